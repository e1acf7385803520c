/*
 * Gives one shared single-thread scheduler. The holder class builds it on the first getInstance
 * call.
 */
package com.zenratra.t.task;

public class SingelTaskService extends BaseTaskServices {
    static class SingelTaskHolder {
        static SingelTaskService instance = new SingelTaskService(1);
    }

    public static SingelTaskService getInstance(){
        return SingelTaskHolder.instance;
    }

    protected SingelTaskService(int coreSize) {
        super(coreSize);
    }
}

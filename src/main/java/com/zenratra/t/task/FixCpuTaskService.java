/*
 * Gives one shared scheduler with a core thread per available processor. The holder class builds
 * it on the first getInstance call.
 */
package com.zenratra.t.task;

public class FixCpuTaskService extends BaseTaskServices {

    static class FixCpuTaskHolder {
        static int processorCount = Runtime.getRuntime().availableProcessors();
        static FixCpuTaskService instance = new FixCpuTaskService(processorCount);
    }

    public static FixCpuTaskService getInstance(){
        return FixCpuTaskHolder.instance;
    }

    protected FixCpuTaskService(int coreSize) {
        super(coreSize);
    }
}

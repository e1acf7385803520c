/*
 * Wraps one ScheduledExecutorService, sized when the object is built, and passes one-shot,
 * fixed-rate, fixed-delay and immediate tasks to it. Each method catches any exception the
 * executor throws, logs it with DLog and carries on. The scheduling methods then return null, so
 * callers must check the future before cancelling it.
 */
package com.zenratra.t.task;

import com.zenratra.utils.DLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BaseTaskServices {

    protected ScheduledExecutorService mExecutorService;

    protected BaseTaskServices(int coreSize) {
        // A core size of 1 gets a single-thread executor, so tasks run one at a time in order. Any
        // other value, for example 8 processors, builds a pool with that many core threads.
        if (coreSize == 1) {
            mExecutorService = Executors.newSingleThreadScheduledExecutor();
        }else {
            mExecutorService = Executors.newScheduledThreadPool(coreSize);
        }
    }

    public ScheduledFuture scheduleAtFixedRate(Runnable r, long initialDelay,
                                                       long period, TimeUnit unit) {
        ScheduledFuture scheduledFuture = null;
        try{
            scheduledFuture = mExecutorService.scheduleAtFixedRate(r, initialDelay, period, unit);
        }catch (Exception e) {
            DLog.e(e);
        }
        // Stays null when scheduling threw, for example after the executor was shut down.
        return scheduledFuture;
    }

    public ScheduledFuture scheduleTask(Runnable r, long delay, TimeUnit unit) {
        ScheduledFuture scheduledFuture = null;
        try{
            scheduledFuture = mExecutorService.schedule(r, delay, unit);
        }catch (Exception e) {
            DLog.e(e);
        }
        return scheduledFuture;
    }

    public ScheduledFuture scheduleWithFixedDelay(Runnable r, long initialDelay,
                                             long delay, TimeUnit unit) {
        ScheduledFuture scheduledFuture = null;
        try{
            scheduledFuture = mExecutorService.scheduleWithFixedDelay(r, initialDelay, delay, unit);
        }catch (Exception e) {
            DLog.e(e);
        }
        return scheduledFuture;
    }

    public void submitTask(Runnable task){
        try{
            // The Future from submit is dropped, so the caller cannot cancel the task or see an
            // exception thrown inside it.
            mExecutorService.submit(task);
        }catch (Exception e) {
            DLog.e(e);
        }
    }
}

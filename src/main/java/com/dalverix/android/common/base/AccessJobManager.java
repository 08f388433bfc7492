/*
 * Runs background jobs on a lazily built fixed pool of five threads, and repeating jobs on a
 * three-thread scheduled pool kept per timer key, plus one shared scheduled pool for delayed jobs.
 * Scheduled and delayed tasks do not run the job themselves: each run submits it to the fixed
 * pool, waits for its result and passes that result to the callback. All job work is therefore
 * bounded by the fixed pool's five threads. A pool found shut down is replaced on its next use, so
 * later calls keep working after a shutdown.
 */
package com.dalverix.android.common.base;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AccessJobManager {
    //Access行情API日志文件
    public static final String ACCESS_MARKET_LOG = "market_log";

    private static final int DEFAULT_NORMAL_JOB_COUNTS = 5;
    private static ExecutorService executorService;

    private static final int DEFAULT_SCHEDULED_JOB_COUNTS = 3;
    /**
     * One scheduled pool per timer key, so shutDownScheduled for one key leaves the other timers
     * running.
     */
    private static final HashMap<String, ScheduledExecutorService> executorScheduledServiceMap = new HashMap<>();

    private static ScheduledExecutorService scheduledExecutorService;

    public static final String ACCESS_TIMER_KEY_MARKET = "timer_market";
    public static final String ACCESS_TIMER_KEY_MARGIN_MARKET = "timer_margin_market";
    public static final String ACCESS_TIMER_KEY_MARGIN_DETAIL_MARKET = "timer_margin_detail_market";
    public static final String ACCESS_TIMER_KEY_MEMORY = "timer_memory_monitor";

    /**
     * Synchronized so that concurrent first calls build only one pool.
     */
    private static synchronized ExecutorService instance() {
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newFixedThreadPool(DEFAULT_NORMAL_JOB_COUNTS);
        }
        return executorService;
    }

    private static ScheduledExecutorService getScheduledInstance(String timerKey) {
        if (executorScheduledServiceMap.get(timerKey) == null || executorScheduledServiceMap.get(timerKey).isShutdown()) {
            executorScheduledServiceMap.put(timerKey, Executors.newScheduledThreadPool(DEFAULT_SCHEDULED_JOB_COUNTS));
        }
        return executorScheduledServiceMap.get(timerKey);
    }

    private static ScheduledExecutorService getScheduledInstance() {
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
            scheduledExecutorService = Executors.newScheduledThreadPool(DEFAULT_SCHEDULED_JOB_COUNTS);
        }
        return scheduledExecutorService;
    }

    public static void executeJob(Runnable command) {
        // Fire and forget: there is no result and no callback.
        instance().execute(command);
    }

    /**
     * Blocks the calling thread until the job finishes. If the job throws, the exception is
     * printed and the callback is not called; a null callback is skipped.
     */
    public static void executeJob(AccessSingleJob job, JobExecuteCallback callback) {
        Future future = instance().submit(job);
        try {
            Object result = future.get();
            if (callback != null) {
                callback.onCallback(result);
                if (future.isDone()) {
                    if (!future.isCancelled()) {
                        future.cancel(false);
                    }
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void executeScheduledJob(String timerKey, AccessSingleJob job, JobExecuteCallback callback) {
        // Defaults: first run after 1000 ms, then every 1000 ms.
        executeScheduledJob(timerKey, job, callback, 1000L, 1000L);
    }

    public static void executeScheduledJob(String timerKey, AccessSingleJob job, JobExecuteCallback callback,
                                           long initialDelay, long period) {
        // With scheduleAtFixedRate, a run that takes longer than the period delays the next run
        // rather than overlapping it. An exception that escapes this lambda, such as one thrown by
        // the callback, stops all later runs of this task.
        getScheduledInstance(timerKey).scheduleAtFixedRate(() -> {
            Future future = instance().submit(job);
            try {
                Object result = future.get();
                if (callback != null) {
                    callback.onCallback(result);
                    if (future.isDone()) {
                        if (!future.isCancelled()) {
                            future.cancel(false);
                        }
                    }
                }
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    public static void executeDelayedJob(AccessSingleJob job, JobExecuteCallback callback, long delay) {
        // Runs once after delay milliseconds on the shared scheduled pool, then follows the same
        // submit, wait and callback steps.
        getScheduledInstance().schedule(() -> {
            Future future = instance().submit(job);
            try {
                Object result = future.get();
                if (callback != null) {
                    callback.onCallback(result);
                    if (future.isDone()) {
                        if (!future.isCancelled()) {
                            future.cancel(false);
                        }
                    }
                }
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    public static void shutDown() {
        // instance() replaces a pool that is already shut down, so this always leaves the field
        // holding a shut-down pool, and the next job call builds a fresh one. Jobs already queued
        // still run, because shutdown() does not interrupt them.
        if (!instance().isShutdown())
            instance().shutdown();
    }

    public static void shutDownScheduled(String timerKey) {
        // For a key that has no pool yet, getScheduledInstance first creates one, and this call
        // then shuts it down.
        if (!getScheduledInstance(timerKey).isShutdown()) {
            getScheduledInstance(timerKey).shutdown();
        }
    }

    /**
     * Receives the job's result, typed as Object.
     */
    public interface JobExecuteCallback {
        void onCallback(Object objects);
    }
}

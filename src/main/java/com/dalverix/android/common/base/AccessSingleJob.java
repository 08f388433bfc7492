package com.dalverix.android.common.base;

import java.util.concurrent.Callable;

/** One unit of background work run by AccessJobManager; call returns the result for the callback. */
public abstract class AccessSingleJob implements Callable<Object> {
    /** Default work: none, done (subclasses do theirs, then return super.call(), which Kotlin's jobs return as a non-null Any). */
    @Override
    public Object call() throws Exception {
        return Boolean.TRUE;
    }
}

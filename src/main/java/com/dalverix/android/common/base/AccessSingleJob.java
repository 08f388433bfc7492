package com.dalverix.android.common.base;

import java.util.concurrent.Callable;

/** One unit of background work run by AccessJobManager; call returns the result for the callback. */
public abstract class AccessSingleJob implements Callable<Object> {
    /** Default work: none (subclasses do theirs, then return super.call()). */
    @Override
    public Object call() throws Exception {
        return null;
    }
}

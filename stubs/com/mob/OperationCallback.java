/*
 * Stand-in for MobTech MobSDK (com.mob, vendor SDK), which no reachable registry serves: the result of
 * an operation.
 */
package com.mob;

public abstract class OperationCallback<T> {
    public void onComplete(T data) {
    }

    public void onFailure(Throwable t) {
    }
}

/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM:
 * a DataSubscriber that hands results and failures to onNewResultImpl / onFailureImpl and closes the
 * data source once it has finished.
 */
package com.facebook.datasource;

public abstract class BaseDataSubscriber<T> implements DataSubscriber<T> {
    @Override
    public void onNewResult(DataSource<T> dataSource) {
        boolean finished = dataSource.isFinished();
        try {
            onNewResultImpl(dataSource);
        } finally {
            if (finished) {
                dataSource.close();
            }
        }
    }

    @Override
    public void onFailure(DataSource<T> dataSource) {
        try {
            onFailureImpl(dataSource);
        } finally {
            dataSource.close();
        }
    }

    @Override
    public void onCancellation(DataSource<T> dataSource) {
    }

    @Override
    public void onProgressUpdate(DataSource<T> dataSource) {
    }

    protected abstract void onNewResultImpl(DataSource<T> dataSource);

    protected abstract void onFailureImpl(DataSource<T> dataSource);
}

package cn.com.jalnenor.azdome.network;

/**
 * Receives a camera call's reply, or the failure that stopped it, on the main thread.
 */
public abstract class ResultCallback<T> {
    protected abstract void onSuccess(T result);

    protected abstract void onError(Throwable e);
}

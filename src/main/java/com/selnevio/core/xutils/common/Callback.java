package com.selnevio.core.xutils.common;

/**
 * The answers of one request made through {@code lib.app.core.net.HttpClient.getInstance()}:
 * onSuccess with the answer text, or onError; then onFinished. A cancelled request gets
 * onCancelled and onFinished.
 */
public interface Callback {

    /**
     * onFinished comes last whichever of onSuccess, onError or onCancelled came before it.
     */
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    /** A request that also reports the bytes sent: onLoading(total, current, isDownloading). */
    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    /** A request on its way; cancel() stops it and its callback gets onCancelled. */
    interface Cancelable {
        void cancel();

        boolean isCancelled();
    }

    /**
     * Unchecked, so cancelling needs no throws clause; it reaches the request's callback through
     * onCancelled.
     */
    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}

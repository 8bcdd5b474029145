package com.nortevex.lib.net;

import android.content.Context;

import com.nortevex.lib.net.base.ResponseInfo;
import com.nortevex.lib.util.LoadingDialogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs one request off the main thread and hands the business result (the envelope's Data) to an
 * ApiSubscriber on the main thread. An envelope that is not a success, or carries no data, ends in
 * onError with the envelope's message.
 */
public class RtHttp<T> {
    private final Observable<ResponseInfo<T>> observable;
    private boolean showWaitingDialog;
    private Context context;

    private RtHttp(Observable<ResponseInfo<T>> observable) {
        this.observable = observable;
    }

    public static <T> RtHttp<T> setObservable(Observable<ResponseInfo<T>> observable) {
        return new RtHttp<>(observable);
    }

    public RtHttp<T> setShowWaitingDialog(boolean showWaitingDialog, Context context) {
        this.showWaitingDialog = showWaitingDialog;
        this.context = context;
        return this;
    }

    /**
     * The waiting dialog, when asked for, shows until the request completes; on an error the
     * subscriber's onError closes it (ApiSubscriber's default does).
     */
    public void subscriber(ApiSubscriber<T> subscriber) {
        final boolean dialog = showWaitingDialog && context != null;
        if (dialog) {
            LoadingDialogUtils.getInstance().showDialog(context, "");
        }
        observable.map(new Function<ResponseInfo<T>, T>() {
            @Override
            public T apply(ResponseInfo<T> info) throws Exception {
                if (info.getCode() != ResponseInfo.SUCCESS || info.getData() == null) {
                    throw new ApiException(info.getCode(), info.getMsg());
                }
                return info.getData();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        if (dialog) {
                            LoadingDialogUtils.getInstance().closeDialog();
                        }
                    }
                })
                .subscribe(subscriber);
    }

    /**
     * An envelope that reports a failure; the message holds its code, so a 401 (login no longer
     * valid) is recognised the same way as an HTTP 401.
     */
    public static class ApiException extends Exception {
        public ApiException(int code, String msg) {
            super(code + " " + msg);
        }
    }
}

package com.nortevex.lib.net;

import com.nortevex.lib.util.LoadingDialogUtils;
import com.nortevex.lib.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives the business result of one request on the main thread. The default error handler
 * closes the waiting dialog that RtHttp may have opened.
 */
public abstract class ApiSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e("ApiSubscriber", "请求失败：" + e);
        LoadingDialogUtils.getInstance().closeDialog();
    }

    @Override
    public void onComplete() {
    }
}

/*
 * Callback contract with three outcomes: success, failure with a message, or cancellation.
 */
package com.nortevex.ecgtoc.wxapi.wxshare;

public interface OnResponseListener {
    void onSuccess();
    void onFail(String message);
    void onCancel();
}

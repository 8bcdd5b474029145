package com.nortevex.ecgtoc.wxapi.wxshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Shares a web page to WeChat with the system's ACTION_SEND: scene 0 sends it to a chat, scene 1
 * to Moments. The text holds the title, the description and the link; the outcome of handing it
 * to WeChat goes to the listener.
 */
public class WXshare {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private final Activity activity;
    private OnResponseListener listener;

    public WXshare(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    /**
     * The thumbnail is not sent: a text share carries no picture.
     */
    public void shareUrl(int scene, String url, String title, String description, Bitmap thumb) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + description + "\n" + url)
                .setClassName(WECHAT_PACKAGE, scene == 1 ? "com.tencent.mm.ui.tools.ShareToTimeLineUI"
                        : "com.tencent.mm.ui.tools.ShareImgUI")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onFail(e.getMessage());
            }
        }
    }
}

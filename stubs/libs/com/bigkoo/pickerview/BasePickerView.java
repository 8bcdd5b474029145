// Stand-in for Android-PickerView 3.x (base of the pickers), written for this project.
// A bottom dialog with a cancel / title / submit bar above the picker view.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The picker always opens as a bottom Dialog here, while Android-PickerView 3.x attaches it to the
 * activity's decor view unless isDialog(true) is set.
 */
public abstract class BasePickerView {
    protected final View content;
    private final Dialog dialog;

    protected BasePickerView(Builder<?> b, View content) {
        Context c = b.context;
        this.content = content;
        dialog = new Dialog(c);
        LinearLayout bar = new LinearLayout(c);
        bar.setBackgroundColor(b.titleBgColor);
        bar.addView(text(c, b.cancelText, b.cancelColor, v -> dialog.dismiss()));
        bar.addView(text(c, b.titleText, b.titleColor, null), new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(text(c, b.submitText, b.submitColor, v -> {
            onSubmit(v);
            dialog.dismiss();
        }));
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(content);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    private static TextView text(Context c, String s, int color, View.OnClickListener click) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        t.setPadding(40, 30, 40, 30);
        t.setOnClickListener(click);
        return t;
    }

    /** Called with the submit view when the user confirms. */
    protected abstract void onSubmit(View v);

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>> {
        final Context context;
        String titleText = "", cancelText = "Cancel", submitText = "OK";
        int titleBgColor = Color.WHITE, titleColor = Color.BLACK, cancelColor = Color.GRAY, submitColor = Color.BLUE;

        Builder(Context context) {
            this.context = context;
        }

        public B setTitleText(String s) {
            titleText = s;
            return (B) this;
        }

        public B setCancelText(String s) {
            cancelText = s;
            return (B) this;
        }

        public B setSubmitText(String s) {
            submitText = s;
            return (B) this;
        }

        public B setTitleBgColor(int color) {
            titleBgColor = color;
            return (B) this;
        }

        public B setTitleColor(int color) {
            titleColor = color;
            return (B) this;
        }

        public B setCancelColor(int color) {
            cancelColor = color;
            return (B) this;
        }

        public B setSubmitColor(int color) {
            submitColor = color;
            return (B) this;
        }
    }
}

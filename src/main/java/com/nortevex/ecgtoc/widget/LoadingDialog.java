/*
 * Provides a plain Dialog subclass plus a Builder that inflates the loading layout and chooses
 * whether its text and progress bar appear. Both flags default to false, so both views are hidden
 * unless the setters are called. The flags are read only inside create, so they must be set before
 * it is called.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortevex.ecgtoc.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private boolean isVisible;
        private boolean pbVisible;

        public Builder(Context context) {
            this.context = context;
        }


        public boolean isVisible() {
            return isVisible;
        }

        /**
         * 是否显示文本
         */
        public void setVisible(boolean visible) {
            isVisible = visible;
        }

        public boolean isPbVisible() {
            return pbVisible;
        }


        /**
         * @param pbVisible 是否展示 icon
         */
        public void setPbVisible(boolean pbVisible) {
            this.pbVisible = pbVisible;
        }


        public LoadingDialog create() {
            // Each call to create builds a new dialog with the Dialog style, and the Builder keeps
            // no reference to it.
            LoadingDialog dialog = new LoadingDialog(context, R.style.Dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_load_ble, null);
            dialog.addContentView(view, new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(view);

            ProgressBar pbBle = view.findViewById(R.id.pb_ble);
            TextView textView = view.findViewById(R.id.tv_content);
            // Only visibility is decided here. The text view shows whatever text the layout holds.
            if (isVisible()) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
            if (isPbVisible()) {
                pbBle.setVisibility(View.VISIBLE);
            } else {
                pbBle.setVisibility(View.GONE);
            }

            return dialog;
        }
    }
}

/*
 * Wraps a Toolbar and looks up its title, its left image button, its left close image, its right
 * image button and its right text button once, in the constructor. Each init method sets a
 * button's picture or text and its click listener, then makes it visible; hideLeftIb() is the only
 * method that hides one again. The getters expose the raw views for anything the helper does not
 * cover.
 */
package com.nortevex.ecgtoc.widget;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nortevex.ecgtoc.R;

/**
 * Drives the app's title bar (layout include_toolbar): a centred title, a back and a close image
 * button on the left, an image button and a text button on the right. The buttons stay hidden
 * until they are set up.
 */
public class ToolbarHelper {
    /**
     * The toolbar passed in; its child views are found once and are not looked up again.
     */
    private final Toolbar mToolbar;
    private final TextView mToolbarTitle;
    private final ImageButton mToolbarLeftIb;
    private final ImageView mToolbarLeftTextClosed;
    private final ImageButton mToolbarRightIb;
    private final TextView mToolbarRightTextBtn;

    /**
     * The toolbar must contain all five ids; findViewById returns null for a missing one, and the
     * matching set-up method would then fail with a NullPointerException.
     */
    public ToolbarHelper(Toolbar toolbar) {
        mToolbar = toolbar;
        mToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        mToolbarLeftIb = toolbar.findViewById(R.id.toolbar_left_image_btn);
        mToolbarLeftTextClosed = toolbar.findViewById(R.id.toolbar_left_text_closed);
        mToolbarRightIb = toolbar.findViewById(R.id.toolbar_right_image_btn);
        mToolbarRightTextBtn = toolbar.findViewById(R.id.toolbar_right_text_btn);
    }

    public void setTitle(String title) {
        mToolbarTitle.setText(title);
    }

    /**
     * The listener is set before the button is shown, so a visible button always has its handler.
     */
    public void initToolbarLeftIb(int resId, View.OnClickListener listener) {
        mToolbarLeftIb.setImageResource(resId);
        mToolbarLeftIb.setOnClickListener(listener);
        // A repeated call replaces both the image and the listener.
        mToolbarLeftIb.setVisibility(View.VISIBLE);
    }

    public void hideLeftIb() {
        // GONE, not INVISIBLE, so the button stops taking space and the row lays out as if it were
        // absent.
        mToolbarLeftIb.setVisibility(View.GONE);
    }

    /**
     * Only the listener changes; the close image keeps whatever the layout gives it.
     */
    public void initToolbarLeftTextClosed(View.OnClickListener listener) {
        mToolbarLeftTextClosed.setOnClickListener(listener);
        mToolbarLeftTextClosed.setVisibility(View.VISIBLE);
    }

    public void initToolbarRightIb(int resId, View.OnClickListener listener) {
        mToolbarRightIb.setImageResource(resId);
        mToolbarRightIb.setOnClickListener(listener);
        mToolbarRightIb.setVisibility(View.VISIBLE);
    }

    public void initToolbarRightTextBtn(int textResId, View.OnClickListener listener) {
        // textResId is a string resource id, not a literal text; setText(int) resolves it from
        // resources.
        mToolbarRightTextBtn.setText(textResId);
        mToolbarRightTextBtn.setOnClickListener(listener);
        mToolbarRightTextBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Only the bar's background becomes transparent; the title and buttons are left as they are.
     */
    public void enableTransparentToolbar() {
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public TextView getToolbarTitle() {
        return mToolbarTitle;
    }

    public ImageButton getToolbarLeftIb() {
        return mToolbarLeftIb;
    }

    /**
     * The getter keeps the field's m prefix, unlike the other getters.
     */
    public ImageView getmToolbarLeftTextClosed() {
        return mToolbarLeftTextClosed;
    }

    public ImageButton getToolbarRightIb() {
        return mToolbarRightIb;
    }

    public TextView getToolbarRightTextBtn() {
        return mToolbarRightTextBtn;
    }
}

package com.nortevex.ecgtoc.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.ButterKnife;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.wxapi.wxshare.DialogModel;

/**
 * Full-width dialog at the bottom of the screen. On its first show it sets the layout, binds the
 * views, then calls initView, initData and initListener.
 */
public abstract class BaseBottomDialog extends AppCompatDialog {
    protected Context mContext;

    public BaseBottomDialog(Context context, DialogModel data) {
        super(context, R.style.DialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideContentViewId());
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    protected abstract int provideContentViewId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();
}

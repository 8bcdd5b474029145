/*
 * Shows a static screen from the activity_where_qr_code layout with a white toolbar, black title
 * text and a back button that finishes the activity; it loads no data and registers no events.
 */
package com.nortevex.ecgtoc.ui.common;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.widget.ToolbarHelper;

public class WhereQrCodeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_where_qr_code;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    public void initView() {
        initToolBar();
    }

    private void initToolBar(){
        ToolbarHelper toolbarHelper =  new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_259));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black,(view) -> finish());
        // The white background and black title replace the toolbar's default colors on this screen
        // only.
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.white));
        toolbarHelper.getToolbarTitle().setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }
}

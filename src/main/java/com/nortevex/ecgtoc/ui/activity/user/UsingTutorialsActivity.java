/*
 * Tutorial menu screen with a toolbar that finishes on back. Each of three rows opens the same
 * detail activity, passing 1, 2 or 3 under the "type" extra to choose which tutorial it shows.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.widget.ToolbarHelper;

/**
 * 类名称: UsingTutorialsActivity.java<br>
 * 类描述: 使用教程页面<br>
 */
public class UsingTutorialsActivity extends BaseActivity {

    @BindView(R.id.lingganLayout)
    LinearLayout lingganLayout;
    @BindView(R.id.ruiganLayout)
    LinearLayout ruiganLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.ep3Layout)
    LinearLayout ep3Layout;//EP3使用教程

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_using_tutorials;
    }

    @Override
    public void initView() {
        initToolBar();
        // Rows map to fixed type numbers 1, 2 and 3, so changing the order here changes which
        // tutorial each row opens.
        lingganLayout.setOnClickListener(v -> launchDetail(1));
        ruiganLayout.setOnClickListener(v -> launchDetail(2));
        ep3Layout.setOnClickListener(v -> launchDetail(3));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    private void launchDetail(int type) {
        // The type is sent as an int extra named "type"; the detail screen has to read it with
        // that key and type.
        startActivity(new Intent(this, UsingTutorialsDetailActivity.class).putExtra("type", type));
    }

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_751));
        // The back icon just finishes this screen, returning to the previous one.
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, view -> {
            finish();
        });
    }
}

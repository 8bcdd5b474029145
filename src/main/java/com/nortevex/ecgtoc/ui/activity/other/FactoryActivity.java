/*
 * Lets the user choose between two version modes, stored as the boolean preference
 * "project_version", and marks the chosen one with a check image. The project row stays hidden
 * unless that mode is already stored or the user reveals it by tapping the toolbar title quickly.
 * The tap counter lives in lastClickTime and clickCount, which only the title listener changes.
 * Picking either row stores the choice and closes the page.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.widget.ToolbarHelper;

/**
 * @desc [版本类型设置页]
 */
public class FactoryActivity extends BaseActivity {

    private static final String TAG = "FactoryActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_version_type_easy)
    LinearLayout llVersionTypeEasy;
    @BindView(R.id.iv_version_type_easy)
    ImageView ivVersionTypeEasy;
    @BindView(R.id.iv_version_type_project)
    ImageView ivVersionTypeProject;
    @BindView(R.id.ll_version_type_project)
    LinearLayout llVersionTypeProject;

    /**
     * With lastClickTime starting at 0, the first tap's gap is huge, so that tap resets the count
     * to 1.
     */
    long lastClickTime = 0;
    long clickCount = 1;

    public static void startMe(Context context) {
        Intent intent = new Intent(context, FactoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_factory;
    }


    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The stored mode decides both which check image shows and whether the project row is
        // visible at all.
        boolean projectVersion = PreferencesManager.getInstance().getBoolean("project_version");
        if (projectVersion){
            ivVersionTypeEasy.setVisibility(View.GONE);
            ivVersionTypeProject.setVisibility(View.VISIBLE);

            llVersionTypeProject.setVisibility(View.VISIBLE);
        }else{
            ivVersionTypeEasy.setVisibility(View.VISIBLE);
            ivVersionTypeProject.setVisibility(View.GONE);

            llVersionTypeProject.setVisibility(View.GONE);
        }

        initToolBar();
    }

    private void initToolBar() {
        ToolbarHelper helper = new ToolbarHelper(toolbar);
        helper.setTitle(getString(R.string.tip_69));
        helper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        helper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
        helper.getToolbarTitle().setTextColor(getResources().getColor(R.color.colorBlack));
        // Ten quick taps on the title reveal the project version option
        helper.getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap less than 500 ms after the previous one extends the run, and a slower
                // tap restarts it at 1. Taps every 300 ms reach 10 on the tenth tap. A 600 ms
                // pause anywhere restarts the run.
                long sub = System.currentTimeMillis() - lastClickTime;
                if (sub < 500) {
                    clickCount++;
                } else {
                    clickCount = 1;
                }
                lastClickTime = System.currentTimeMillis();
                LogUtils.d(TAG, "当前点击次数：" + clickCount +" "+sub);
                // Once shown, the row stays visible for the life of this screen. Further quick
                // taps only set it visible again.
                if (clickCount >= 10){
                    llVersionTypeProject.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initEvent() {
    }

    @OnClick({R.id.ll_version_type_easy, R.id.ll_version_type_project})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_version_type_easy://精简版
                // The check images are updated before finish, and the screen closes right after
                // saving either choice.
                PreferencesManager.getInstance().putBoolean("project_version", false);
                ivVersionTypeEasy.setVisibility(View.VISIBLE);
                ivVersionTypeProject.setVisibility(View.GONE);
                finish();
                break;
            case R.id.ll_version_type_project://项目版
                PreferencesManager.getInstance().putBoolean("project_version", true);
                ivVersionTypeEasy.setVisibility(View.GONE);
                ivVersionTypeProject.setVisibility(View.VISIBLE);
                finish();
                break;
        }
    }
}

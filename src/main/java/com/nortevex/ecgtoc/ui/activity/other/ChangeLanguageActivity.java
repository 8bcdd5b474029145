/*
 * Lets the user pick the app language from three rows: Simplified Chinese (id 2), English (id 3)
 * and Czech (id 4). It then restarts the app so the choice takes effect. initProData reads the
 * saved choice from PreferencesManager, maps the follow-system values -1 and 1 onto a row, ticks
 * that row and builds the list adapter. Tapping an unticked row opens a confirmation dialog;
 * confirming moves the tick, stores the new id, passes it to LanguageUtils.setLanguage and
 * relaunches the app. dataList and selectLanguageType are the shared state, and the tick flags in
 * dataList drive both the row icons and the guard that ignores taps on the current language.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.bean.entity.ChangeLanguageBean;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.utils.LanguageUtils;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmSpecialDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.net.interceptor.HeaderInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 切换语言类型
 */
public class ChangeLanguageActivity extends BaseActivity {

    private final static String TAG = "ChangeLanguageActivity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_change_language)
    RecyclerView recyclerChangeLanguage;

    //下面这个是语言集合
    private List<ChangeLanguageBean> dataList = new ArrayList<>();
    //适配器
    private RecyclerCommonAdapter<ChangeLanguageBean> mAdapter;
    /**
     * Id of the ticked language; -1 until initProData assigns it, and afterwards changed only when
     * a switch is confirmed in the dialog.
     */
    private int selectLanguageType = -1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_change_language;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void initView() {
        initToolBar();
    }

    @Override
    public void initData() {
        initProData();
    }

    /**
     * 初始化 toolbar
     */

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_474));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * 切换语言类型
     *
     * @param id 语言id
     */
    private void changeLanguageType(int id) {
        // Applies the locale to both the activity and the application resources, and sets the
        // language sent in request headers. Ids -1 and 1 use the system locale, with the Chinese
        // header for Chinese, the Czech one for Czech and English for any other language. Other
        // ids change nothing.
        switch (id) {
            case -1:
            case 1: {//默认跟随系统
                Locale locale = Locale.getDefault();
                LanguageUtils.updateAppResource(mActivity, locale);
                LanguageUtils.updateAppResource(LocalApplication.getInstance(), locale);
                //当前语言
                if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    HeaderInterceptor.setCurrentLanguage(HeaderInterceptor.LANGUAGE_CN);
                } else if (locale.getLanguage().equals("cs")) {
                    HeaderInterceptor.setCurrentLanguage(HeaderInterceptor.LANGUAGE_CS);
                } else {
                    HeaderInterceptor.setCurrentLanguage(HeaderInterceptor.LANGUAGE_EN);
                }
            }
            break;
            case 2: {//简体中文

                LanguageUtils.updateAppResource(mActivity, Locale.SIMPLIFIED_CHINESE);
                LanguageUtils.updateAppResource(LocalApplication.getInstance(), Locale.SIMPLIFIED_CHINESE);
                HeaderInterceptor.setCurrentLanguage(HeaderInterceptor.LANGUAGE_CN);
            }
            break;
            case 3: {//english
                LanguageUtils.updateAppResource(mActivity, Locale.ENGLISH);
                LanguageUtils.updateAppResource(LocalApplication.getInstance(), Locale.ENGLISH);
                HeaderInterceptor.setCurrentLanguage(HeaderInterceptor.LANGUAGE_EN);
            }
            break;
            case 4: {//捷克语
                // Built from language and country codes, because Locale has no ready-made Czech
                // constant.
                Locale locale = new Locale("cs", "CZ");
                LanguageUtils.updateAppResource(mActivity, locale);
                LanguageUtils.updateAppResource(LocalApplication.getInstance(), locale);
                HeaderInterceptor.setCurrentLanguage(HeaderInterceptor.LANGUAGE_CS);
            }
            break;
        }
    }

    /**
     * 初始化数据
     */
    private void initProData() {
        int selectLanguage = PreferencesManager.getInstance().getSelectLanguage();
        // Stored values -1 and 1 both mean follow the system, but only ids 2 to 4 have rows, so
        // they are mapped to one. An English system locale ticks English (3). Any other locale,
        // for example German or even Czech, ticks Simplified Chinese (2).
        if (selectLanguage == -1 || selectLanguage == 1) {
            //默认跟随系统，如果是默认语言，使用当前系统语言
            //判断当前系统语言是否是英文
            if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                //当前系统语言是英文不是中文
                selectLanguage = 3;
            } else {
                selectLanguage = 2;
            }
            putSelectTypeName();
        }
        // With an id of 2, 3 or 4 exactly one row starts ticked; any other stored value leaves all
        // three rows unticked.
        selectLanguageType = selectLanguage;
        dataList.add(new ChangeLanguageBean(2, selectLanguage == 2, "简体中文"));
        dataList.add(new ChangeLanguageBean(3, selectLanguage == 3, "English"));
        dataList.add(new ChangeLanguageBean(4, selectLanguage == 4, "Čeština"));
        mAdapter = new RecyclerCommonAdapter<ChangeLanguageBean>(mContext, R.layout.item_set_select_language, dataList) {
            @Override
            protected void convert(ViewHolder holder, final ChangeLanguageBean bean, final int position) {
                ImageView iv_language_type_selected = holder.getView(R.id.iv_language_type_selected);
                TextView tv_language_name = holder.getView(R.id.tv_language_name);
                View view_line = holder.getView(R.id.view_line);
                tv_language_name.setText(bean.getCategoryName());
                // INVISIBLE rather than GONE keeps the icon's space reserved, so names line up
                // whether a row is ticked or not.
                if (bean.isSelect()) {
                    iv_language_type_selected.setVisibility(View.VISIBLE);
                } else {
                    iv_language_type_selected.setVisibility(View.INVISIBLE);
                }
                // The divider is hidden only under the last row, which with three rows is position
                // 2.
                if (position == dataList.size() - 1) {
                    view_line.setVisibility(View.INVISIBLE);
                } else {
                    view_line.setVisibility(View.VISIBLE);
                }
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the language already in use does nothing, so the dialog and the
                        // restart only happen for a real change.
                        if (bean.isSelect()) {
                            return;
                        }
                        //切换语言
                        int selectId = dataList.get(position).getId();
                        showChangeLanguageDialog(selectId);
                    }
                });
            }
        };
        // A plain vertical list; the three rows are fixed, so the adapter's data never grows after
        // this.
        recyclerChangeLanguage.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerChangeLanguage.setAdapter(mAdapter);
    }

    /**
     * 保存选择语言类型
     */
    private void putSelectTypeName() {
        // Persists selectLanguageType exactly as it is, so callers must update that field first.
        PreferencesManager.getInstance().setSelectLanguage(selectLanguageType);
    }

    /**
     * 是否切换语言
     *
     * @param selectId 待选择语言id
     */
    private void showChangeLanguageDialog(final int selectId) {
        // Each row id has its own prompt text; only ids 2, 3 and 4 reach here from the rows, so
        // the prompt is always filled.
        String tip = "";
        switch (selectId) {
            case 2:
                tip = getString(R.string.tip_500);
                break;
            case 3:
                tip = getString(R.string.tip_501);
                break;
            case 4:
                tip = getString(R.string.tip_800);
                break;
        }

        CustomCommonConfirmSpecialDialog dialog = new CustomCommonConfirmSpecialDialog(mActivity, getString(R.string.tip_499), tip,
                R.color.black,//内容颜色
                true,//是否显示标题
                false, //是否可点击返回和空白处
                -1
        );
        dialog.setCancel(false, false);
        //取消点击事件
        dialog.setCancelClickListener(new CustomCommonConfirmSpecialDialog.CancelClickListener() {
            @Override
            public void cancelClick() {

            }
        });
        //确认点击事件
        dialog.setConfirmClickListener(new CustomCommonConfirmSpecialDialog.ConfirmClickListener() {
            @Override
            public void confirmClick() {
                //确认切换语言
                for (int i = 0; i < dataList.size(); i++) {
                    ChangeLanguageBean languageBean = dataList.get(i);
                    if (selectId == languageBean.getId()) {
                        selectLanguageType = languageBean.getId();
                        languageBean.setSelect(true);
                    } else {
                        languageBean.setSelect(false);
                    }
                }

                mAdapter.notifyDataSetChanged();
                // Saved before restartApp, which ends the process, so the choice is already stored
                // when the app comes back.
                putSelectTypeName();

                LanguageUtils.setLanguage(ChangeLanguageActivity.this, selectLanguageType);

                restartApp();
            }
        });
        dialog.showDialog();
    }

    /**
     * 重启app
     */
    public void restartApp() {
        // Starts the package's launch activity with CLEAR_TOP, then System.exit(0) ends this
        // process, so the app comes back in a fresh process under the new language setting.
        Intent intent = mContext.getPackageManager().
                getLaunchIntentForPackage(mContext.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        System.exit(0);
    }
}

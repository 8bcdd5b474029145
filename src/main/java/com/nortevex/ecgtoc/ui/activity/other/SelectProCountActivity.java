/*
 * Lists selectable product models with a check mark on those already chosen, reading the chosen
 * codes from PreferencesManager as a JSON string list. initData builds one fixed entry for code
 * TER011, marks it selected when that code is in the stored list, and shows it through a
 * RecyclerCommonAdapter with a vertical linear layout. The toolbar shows a title and a back arrow
 * that closes the screen.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.bean.entity.HomeSelectProBean;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectProCountActivity extends BaseActivity {
    private static final String TAG = "SelectProCountActivity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_select_pro)
    RecyclerView recyclerSelectPro;

    /**
     * Backing list for the adapter, filled in initProData.
     */
    private List<HomeSelectProBean> dataList = new ArrayList<>();
    private RecyclerCommonAdapter<HomeSelectProBean> mAdapter;
    /**
     * Codes decoded from preferences. An entry's selected flag comes from whether this list
     * contains its code.
     */
    private List<String> spList = new ArrayList<>();

    /**
     * Starts this screen with no extras, using the caller's context.
     */
    public static void startMe(Context startContext) {
        Intent intent = new Intent(startContext, SelectProCountActivity.class);
        startContext.startActivity(intent);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_pro_count;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Not registered with the event bus, because this screen has no subscriber methods.
        return false;
    }

    @Override
    public void initView() {
        // Binds the @BindView fields before initToolBar uses the toolbar.
        ButterKnife.bind(this);
        initToolBar();
    }

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_132));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        initProData();
    }

    @Override
    public void initEvent() {

    }

    private void initProData() {

        // The preference holds a JSON array of codes, which GsonUtils.getObjectList turns into
        // strings. For example, a stored ["TER011"] makes the entry below selected.
        spList = GsonUtils.getObjectList(PreferencesManager.getInstance().getSelectProTypeName(), String.class);

        // The selected flag is computed from spList when the entry is built, so the check mark
        // matches the saved choice.
        dataList.add(new HomeSelectProBean(2, spList.contains("TER011"), getString(R.string.tip_133), "TER011", "TER011"));
        mAdapter = new RecyclerCommonAdapter<HomeSelectProBean>(mContext, R.layout.item_set_select_pro, dataList) {
            @Override
            protected void convert(ViewHolder holder, final HomeSelectProBean item, final int position) {
                ImageView ivProTypeSelected = holder.getView(R.id.iv_pro_type_selected);
                TextView tvCategoryName = holder.getView(R.id.tv_category_name);
                TextView tvModelName = holder.getView(R.id.tv_model_name);

                // The category text is cleared on every bind so a recycled row never shows stale
                // text; only the model name is displayed.
                tvCategoryName.setText("");
                tvModelName.setText(item.getModelName());

                // The selection mark follows the item's selected flag (its code is in the saved list).
                ivProTypeSelected.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        };
        // A vertical LinearLayoutManager is set before the adapter so the list can lay out its
        // rows.
        recyclerSelectPro.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerSelectPro.setAdapter(mAdapter);

    }

    private void putSelectTypeName() {
        if (spList != null && spList.size() != 0) {
            //用GSON序列化后保存
            PreferencesManager.getInstance().setSelectProTypeName(GsonUtils.GsonString(spList));
        }

    }

}

/*
 * Shows a centered single-choice list dialog: a RecyclerView from dlg_common_recycler whose rows
 * show a name, a selected mark and a divider. The constructor creates the Dialog first and then
 * binds an adapter to the recyclerDataList field, so later addData calls append to that same list
 * and refresh the adapter. Tapping a row reports its position to the optional listener, moves the
 * selection to every item with that row's id, redraws the list and dismisses the dialog.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.bean.entity.CommonRecyclerItemData;
import com.nortevex.ecgtoc.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomCommonRecyclerDialog {
    private static final String TAG = "CustomCommonRecyclerDialog";
    /**
     * Assigned once in initDialog from the constructor, so it is non-null from then on.
     */
    private Dialog commonDialog;
    private RecyclerView dlgRecycler;
    private Activity mContext;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    private onItemClickListener mListener;
    private RecyclerCommonAdapter<CommonRecyclerItemData> recyclerListAdapter;
    /**
     * Starts empty and is shared by reference with the adapter; rows appear only after addData.
     */
    private List<CommonRecyclerItemData> recyclerDataList = new ArrayList<>();


    public interface onItemClickListener {
        void onClick(int position);
    }

    public CustomCommonRecyclerDialog(Activity context) {
        this.mContext = context;
        initDialog();
        initView();
    }


    private void initDialog() {
        if (commonDialog == null) {
            // The Dialog is configured once: cancelable, centered, with no title feature, and
            // sized by the screen width.
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            // Android requires requestWindowFeature before setContentView.
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.dlg_common_recycler);
            Window window = commonDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(window);
            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Subtracts 200 raw pixels from the screen width. For example, a 1080 px screen gives
            // an 880 px list dialog, and the height wraps the rows.
            layoutParams.width = dm.widthPixels - 200;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }


    private void initView() {
        // The view must be looked up after initDialog has set the content view, or it would not be
        // found.
        dlgRecycler = commonDialog.findViewById(R.id.dlg_recycler);
        showRecycleView();
    }


    /**
     * 展示
     */
    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    /**
     * 隐藏
     */
    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }


    /**
     * 设置取消配置项
     *
     * @param cancelAble          是否可取消
     * @param cancelOnOutSideAble 点击外面是否能够消失
     */
    public void setCancel(boolean cancelAble, boolean cancelOnOutSideAble) {
        if (commonDialog != null) {
            commonDialog.setCancelable(cancelAble);
            commonDialog.setCanceledOnTouchOutside(cancelOnOutSideAble);
        }
    }


    private void showRecycleView() {
        //初始化适配器
        recyclerListAdapter = new RecyclerCommonAdapter<CommonRecyclerItemData>(mContext, R.layout.item_dlg_common_recycler, recyclerDataList) {
            @Override
            protected void convert(ViewHolder holder, final CommonRecyclerItemData item, final int position) {
                holder.setText(R.id.tv_name, item.getName());
                ImageView ivSelected = holder.getConvertView().findViewById(R.id.iv_selected);
                // INVISIBLE rather than GONE keeps the mark's space, so names line up whether or
                // not a row is selected.
                if (item.isSelected()) {
                    ivSelected.setVisibility(View.VISIBLE);
                } else {
                    ivSelected.setVisibility(View.INVISIBLE);
                }
                // Only the final row hides its divider. Because addData refreshes the whole set,
                // the previous last row is rebound and gets its divider back.
                if (position == (recyclerDataList.size() - 1)) {
                    holder.getView(R.id.tv_driver).setVisibility(View.GONE);
                }else {
                    holder.getView(R.id.tv_driver).setVisibility(View.VISIBLE);
                }
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // The listener receives the position before the selection is updated.
                            mListener.onClick(position);
                        }
                        // Selection goes by id, not position: every item sharing the clicked
                        // item's id becomes selected, and all others are cleared. For example,
                        // with ids 3, 5 and 5, tapping either 5 selects both 5s.
                        int select = recyclerDataList.get(position).getId();
                        for (CommonRecyclerItemData commonRecyclerItemData : recyclerDataList) {
                            if (commonRecyclerItemData.getId() == select) {
                                commonRecyclerItemData.setSelected(true);
                            } else {
                                commonRecyclerItemData.setSelected(false);
                            }
                        }
                        notifyDataSetChanged();
                        // Closes the dialog right after a choice, so each tap selects once and
                        // dismisses.
                        dismissDialog();
                    }
                });
            }
        };
        //设置布局管理器
        dlgRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        dlgRecycler.setNestedScrollingEnabled(false);
        //设置适配器
        dlgRecycler.setAdapter(recyclerListAdapter);
    }

    public void addData(List<CommonRecyclerItemData> dataList) {
        // Null or empty input returns early, so nothing is refreshed.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        // Items are appended, never replaced; calling this twice with the same list shows each
        // item twice.
        recyclerDataList.addAll(dataList);
        recyclerListAdapter.notifyDataSetChanged();
    }

    public boolean isShowing() {
        if (commonDialog != null) {
            // Reports false only when no Dialog exists; otherwise it returns the Dialog's own
            // state.
            return commonDialog.isShowing();
        }
        return false;
    }
}

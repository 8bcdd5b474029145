/*
 * Shows a full-width dialog at the bottom of the screen where the user picks a delivery day from a
 * left list and a time slot from a right list. The constructor builds the Dialog and both adapters
 * at once, before any data arrives, so callers only fill the lists: addLeftData for days, then
 * addRightData or refreshRightData for slots. Both adapters draw straight from the two list
 * fields, which the getters also expose, so any change to them shows only after a notify. Clicks
 * go out through OnExpectDoorItemClickListener. The dialog itself only moves the selected flags,
 * and it closes on a slot pick or on the close button.
 */
package com.nortevex.ecgtoc.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.lib.bean.api.DeliveryQueryTimeResultBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomExpectToDoorDialog implements View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = CustomExpectToDoorDialog.class.getSimpleName();
    private Dialog commonDialog;
    private RecyclerView dlgRecyclerLeft;
    private RecyclerView dlgRecyclerRight;
    private LinearLayout llClose;
    private RecyclerCommonAdapter<DeliveryQueryTimeResultBean> recyclerLeftListAdapter;
    private RecyclerCommonAdapter<DeliveryQueryTimeResultBean.TimeListBean> recyclerRightListAdapter;
    /**
     * This same instance is handed to the left adapter at construction, so it must be changed in
     * place with clear and addAll, never replaced; the getter returns this live list.
     */
    private List<DeliveryQueryTimeResultBean> recyclerLeftDataList = new ArrayList<>();
    /**
     * refreshRightData fills this list with references to a day's own TimeListBean objects, so
     * selected flags set here also change the beans held by that day in the left list.
     */
    private List<DeliveryQueryTimeResultBean.TimeListBean> recyclerRightDataList = new ArrayList<>();
    private Activity mContext;
    public OnExpectDoorItemClickListener onExpectDoorItemClickListener;

    /**
     * The order matters: initDialog must create commonDialog and set its content before initView
     * looks up views inside it.
     */
    public CustomExpectToDoorDialog(Activity context) {
        mContext = context;
        initDialog();
        initView();
    }

    /**
     * 获取左侧列表数据
     *
     * @return List<DeliveryQueryTimeResultBean>
     */
    public List<DeliveryQueryTimeResultBean> getRecyclerLeftDataList() {
        return recyclerLeftDataList;
    }

    /**
     * 获取右侧数据
     *
     * @return List<DeliveryQueryTimeResultBean.TimeListBean>
     */
    public List<DeliveryQueryTimeResultBean.TimeListBean> getRecyclerRightDataList() {
        return recyclerRightDataList;
    }

    /**
     * 设置点击回调
     *
     * @param onExpectDoorItemClickListener onExpectDoorItemClickListener
     */
    public void setOnExpectDoorItemClickListener(OnExpectDoorItemClickListener onExpectDoorItemClickListener) {
        this.onExpectDoorItemClickListener = onExpectDoorItemClickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close view is registered with this class as its click listener; the callback
        // runs before the dialog is dismissed.
        if (id == R.id.ll_close) {
            if (onExpectDoorItemClickListener != null) {
                onExpectDoorItemClickListener.onCloseListener();
            }
            dismissDialog();
        }
    }

    private void initDialog() {
        // The null guard keeps a single Dialog per instance.
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            //点击外部是否取消
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.dlg_expect_to_door_time);
            Window window = commonDialog.getWindow();
            // Bottom gravity plus a width equal to the default display's pixel width and
            // wrap-content height makes the dialog span the screen at the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            CommonUtil.resetStatusColor(window);
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);//得到当前屏幕的像素尺寸
            WindowManager.LayoutParams params = window.getAttributes();  //获取对话框当前的参数值
            params.width = dm.widthPixels; //设置宽度
            params.height = WindowManager.LayoutParams.WRAP_CONTENT; // -2  wrap_content
            window.setAttributes(params);//将属性设置给窗体
        }
    }


    private void initView() {
        dlgRecyclerLeft = commonDialog.findViewById(R.id.dlg_recycler_left);
        dlgRecyclerRight = commonDialog.findViewById(R.id.dlg_recycler_right);
        llClose = commonDialog.findViewById(R.id.ll_close);
        llClose.setOnClickListener(this);
        // Both adapters are bound here to the still-empty lists, so the add and refresh methods
        // only need to notify them.
        showLeftRecycleView();
        showRightRecycleView();
    }

    /**
     * show Dialog
     */
    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    /**
     * dismiss Dialog
     */
    public void dismissDialog() {
        if (commonDialog != null) {
            // Checking isShowing makes dismissing a dialog that is not shown do nothing; this is
            // reached both from the close button and after a slot pick.
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
    }

    /**
     * 设置取消项
     *
     * @param cancelAble    cancelAble
     * @param cancelOutSide cancelOutSide
     */
    public void setCancel(boolean cancelAble, boolean cancelOutSide) {
        if (commonDialog != null) {
            //点击外部是否取消
            commonDialog.setCancelable(cancelAble);
            commonDialog.setCanceledOnTouchOutside(cancelOutSide);
        }
    }

    /**
     * 显示左侧
     */
    private void showLeftRecycleView() {
        recyclerLeftListAdapter = new RecyclerCommonAdapter<DeliveryQueryTimeResultBean>(mContext, R.layout.item_dlg_expect_to_door_left_recycler, recyclerLeftDataList) {
            @Override
            protected void convert(ViewHolder holder, final DeliveryQueryTimeResultBean data, final int position) {
                TextView tvName = holder.getConvertView().findViewById(R.id.tv_name);
                String date = data.getDate();
                // A non-empty date is parsed with DEFAULT_DATE_SDF and reformatted with
                // DEFAULT_DATE_SDF2, then appended after the title with a space; an empty date
                // shows the title alone.
                if (StringUtils.isNotEmpty(date)) {
                    Date d = TimeUtils.string2Date(date, TimeUtils.DEFAULT_DATE_SDF);
                    tvName.setText(data.getTitle() + " " + TimeUtils.date2String(d, TimeUtils.DEFAULT_DATE_SDF2));
                } else {
                    tvName.setText(data.getTitle());
                }
                // The selected day is drawn on white with dark bold text, and the other days on
                // gray with lighter normal text.
                if (data.isSelected()) {
                    tvName.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    tvName.setTextColor(mContext.getResources().getColor(R.color.color_gray_333333));
                    tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    tvName.setBackgroundColor(mContext.getResources().getColor(R.color.color_gray_FFF2F4F7));
                    tvName.setTextColor(mContext.getResources().getColor(R.color.color_gray_969696));
                    tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position captured at bind time stays current because
                        // notifyDataSetChanged rebinds every row and sets a fresh listener.
                        if (CommonUtil.isEmptyList(recyclerLeftDataList)) {
                            return;
                        }
                        // The listener runs before the flags move, so inside onLeftItemClick the
                        // previously chosen day still reports isSelected true. This click does not
                        // reload the right list; that is left to the caller, for example through
                        // refreshRightData.
                        if (onExpectDoorItemClickListener != null) {
                            onExpectDoorItemClickListener.onLeftItemClick(position, recyclerLeftDataList.get(position));
                        }
                        // Exactly one day ends up selected: with three days and a click on
                        // position 2, the flags become false, false, true.
                        for (int i = 0; i < recyclerLeftDataList.size(); i++) {
                            DeliveryQueryTimeResultBean mapBean = recyclerLeftDataList.get(i);
                            if (i == position) {
                                mapBean.setSelected(true);
                            } else {
                                mapBean.setSelected(false);
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        };
        dlgRecyclerLeft.setLayoutManager(new LinearLayoutManager(mContext));
        dlgRecyclerLeft.setNestedScrollingEnabled(false);
        dlgRecyclerLeft.setAdapter(recyclerLeftListAdapter);
    }

    /**
     * 显示右侧
     */
    private void showRightRecycleView() {
        recyclerRightListAdapter = new RecyclerCommonAdapter<DeliveryQueryTimeResultBean.TimeListBean>(mContext, R.layout.item_dlg_expect_to_door_right_recycler, recyclerRightDataList) {
            @Override
            protected void convert(ViewHolder holder, final DeliveryQueryTimeResultBean.TimeListBean data, final int position) {
                TextView tvName = holder.getConvertView().findViewById(R.id.tv_name);
                TextView tvHasExpired = holder.getConvertView().findViewById(R.id.tv_has_expired);
                tvName.setText(data.getStartTime() + "-" + data.getEndTime());
                ImageView ivSelected = holder.getConvertView().findViewById(R.id.iv_selected);
                // A slot has three looks: not selectable shows gray text and the expired label;
                // selectable and selected shows the check icon and orange bold text; selectable
                // and unselected shows plain dark text with neither icon nor label.
                boolean selectable = data.isSelectable();
                if (selectable) {
                    if (data.isSelected()) {
                        ivSelected.setVisibility(View.VISIBLE);
                        tvHasExpired.setVisibility(View.INVISIBLE);
                        tvName.setTextColor(mContext.getResources().getColor(R.color.nortevexOrange));
                        tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        tvName.setTextColor(mContext.getResources().getColor(R.color.color_gray_333333));
                        tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        ivSelected.setVisibility(View.INVISIBLE);
                        tvHasExpired.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tvName.setTextColor(mContext.getResources().getColor(R.color.color_gray_999999));
                    tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    ivSelected.setVisibility(View.INVISIBLE);
                    tvHasExpired.setVisibility(View.VISIBLE);
                }
                // The divider is hidden only on the last row; with four slots, position 3 hides
                // it.
                if (position == recyclerRightDataList.size() - 1) {
                    holder.getView(R.id.tv_driver).setVisibility(View.INVISIBLE);
                } else {
                    holder.getView(R.id.tv_driver).setVisibility(View.VISIBLE);
                }
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (CommonUtil.isEmptyList(recyclerRightDataList)) {
                            return;
                        }
                        // A slot that is not selectable ignores taps entirely, so no callback
                        // fires.
                        if (!data.isSelectable()) {
                            return;
                        }
                        // The callback fires before any flags change, so the listener still sees
                        // the old selection.
                        if (onExpectDoorItemClickListener != null) {
                            onExpectDoorItemClickListener.onRightItemClick(position, recyclerRightDataList.get(position));
                        }
                        // Clears the selected flag on every slot of every day, so only one slot
                        // across all days can remain selected once the loop below marks the
                        // clicked one.
                        if (recyclerLeftDataList != null && !recyclerLeftDataList.isEmpty()) {
                            for (DeliveryQueryTimeResultBean bean : recyclerLeftDataList) {
                                List<DeliveryQueryTimeResultBean.TimeListBean> timeList = bean.getTimeList();
                                if (timeList == null) {
                                    continue;
                                }
                                for (DeliveryQueryTimeResultBean.TimeListBean listBean : timeList) {
                                    listBean.setSelected(false);
                                }
                            }
                        }
                        // Marks only the clicked slot in the visible list. With slots taken from a
                        // day through refreshRightData, these are the same objects that were just
                        // cleared.
                        for (int i = 0; i < recyclerRightDataList.size(); i++) {
                            DeliveryQueryTimeResultBean.TimeListBean mapBean = recyclerRightDataList.get(i);
                            if (i == position) {
                                mapBean.setSelected(true);
                            } else {
                                mapBean.setSelected(false);
                            }
                        }
                        notifyDataSetChanged();
                        // A valid slot pick closes the dialog right after repainting.
                        dismissDialog();
                    }
                });
            }
        };
        dlgRecyclerRight.setLayoutManager(new LinearLayoutManager(mContext));
        dlgRecyclerRight.setNestedScrollingEnabled(false);
        dlgRecyclerRight.setAdapter(recyclerRightListAdapter);
    }

    /**
     * 添加左侧数据
     *
     * @param dataList dataList
     */
    @SuppressLint("NotifyDataSetChanged")
    public void addLeftData(List<DeliveryQueryTimeResultBean> dataList) {
        // Clearing first means a null or empty input leaves the left list empty. Otherwise the
        // first day is marked selected as the default.
        recyclerLeftDataList.clear();
        if (!CommonUtil.isEmptyList(dataList)) {
            recyclerLeftDataList.addAll(dataList);
            if (!CommonUtil.isEmptyList(recyclerLeftDataList)) {
                recyclerLeftDataList.get(0).setSelected(true);
            }
        }
        recyclerLeftListAdapter.notifyDataSetChanged();
        // appearDefaultName is called only for non-empty input, after the adapter has been told to
        // redraw.
        if (onExpectDoorItemClickListener != null && dataList != null && !dataList.isEmpty()) {
            onExpectDoorItemClickListener.appearDefaultName(dataList);
        }
    }

    /**
     * 添加右侧数据
     */
    @SuppressLint("NotifyDataSetChanged")
    public void addRightData(List<DeliveryQueryTimeResultBean.TimeListBean> dataList) {
        // Replaces the slots and marks the first one selected, without checking isSelectable.
        recyclerRightDataList.clear();
        if (!CommonUtil.isEmptyList(dataList)) {
            recyclerRightDataList.addAll(dataList);
        }
        if (!CommonUtil.isEmptyList(recyclerRightDataList)) {
            recyclerRightDataList.get(0).setSelected(true);
        }
        recyclerRightListAdapter.notifyDataSetChanged();
    }

    /**
     * 点击左侧某个时刷新右侧对应的数据
     *
     * @param position position
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshRightData(int position) {
        // Only negative positions are screened out; callers must pass an index inside the left
        // list.
        if (position < 0) {
            return;
        }
        recyclerRightDataList.clear();
        DeliveryQueryTimeResultBean deliveryQueryTimeResultBean = recyclerLeftDataList.get(position);
        List<DeliveryQueryTimeResultBean.TimeListBean> timeList = deliveryQueryTimeResultBean.getTimeList();
        // Unlike addRightData, no default selection is set here; the day's slots keep whatever
        // selected flags they already carry.
        if (!CommonUtil.isEmptyList(timeList)) {
            recyclerRightDataList.addAll(timeList);
        }
        recyclerRightListAdapter.notifyDataSetChanged();
    }

    /**
     * 更新默认第一个的右侧集合
     */
    public void refreshDefaultRightData() {
        // Redraws the right list without changing its contents, for flags that were changed
        // directly on the beans, for example through getRecyclerRightDataList.
        if (recyclerRightListAdapter != null) {
            recyclerRightListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callbacks for list clicks, closing, and for showing the default after the day list is
     * loaded.
     */
    public interface OnExpectDoorItemClickListener {
        /**
         * 左侧显示默认的集合
         */
        void appearDefaultName(List<DeliveryQueryTimeResultBean> dataList);

        void onRightItemClick(int position, DeliveryQueryTimeResultBean.TimeListBean data);

        void onLeftItemClick(int position, DeliveryQueryTimeResultBean data);

        void onCloseListener();
    }


}

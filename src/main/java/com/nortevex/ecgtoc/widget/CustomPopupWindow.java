/*
 * Shows a popup list of CommonPopItemData names, either placed relative to an anchor view or at
 * the bottom of the activity. The constructor inflates the layout and builds the adapter once,
 * picking the row layout from popType; addPopData then appends rows, and tapping a row reports its
 * position and dismisses the popup. While the popup is shown, the host window's alpha is lowered,
 * to 0.5 when anchored and 0.7 at the bottom, and the dismiss listener sets it back to 1.
 * showPopupWindow measures the content first and turns the requested vertical and horizontal
 * placement into pixel offsets.
 */
package com.nortevex.ecgtoc.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.bean.entity.CommonPopItemData;
import com.nortevex.ecgtoc.utils.CommonUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class CustomPopupWindow extends PopupWindow {

    private View mView;
    private onItemClickListener mListener;
    private Activity mActivity;
    private List<CommonPopItemData> popDataList = new ArrayList<>();
    private RecyclerCommonAdapter<CommonPopItemData> popListAdapter;
    private RecyclerView popRecycler;
    private WindowManager.LayoutParams params;
    /**
     * The value 2 selects the notification-setting row layout and draws each item's image; any
     * other value uses the default row. The layout is chosen once, when the adapter is built in
     * the constructor.
     */
    private int popType = 1;

    public CustomPopupWindow(Activity context) {
        this.mActivity = context;
        init(context);
    }

    /**
     * popType is assigned before init because init builds the adapter and picks its row layout
     * from it.
     */
    public CustomPopupWindow(Activity context, int popType) {
        this.mActivity = context;
        this.popType = popType;
        init(context);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    private void init(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_common_layout, null);
        popRecycler = mView.findViewById(R.id.recycler_pop);
        showPopRecycleView();
        // 设置外部可点击
        this.setOutsideTouchable(true);
        // 设置弹出窗口的布局界面
        this.setContentView(mView);
        // 设置弹出窗口的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗口的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗口可获取焦点
        this.setFocusable(true);
        // 设置弹出窗口的背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Every dismissal sets the activity window's alpha back to 1, whichever show method
        // lowered it.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                CustomPopupWindow.this.backgroundAlpha(mActivity, 1f);
            }
        });
    }


    /**
     * Sets the alpha of the activity's own window, not the popup's, and adds FLAG_DIM_BEHIND
     * before writing the attributes back.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        Window window = context.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
        CommonUtil.resetStatusColor(window);
    }

    public void showBottom(Activity activity) {
        this.showAtLocation(
                (View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The alpha is written directly here rather than through backgroundAlpha, so
        // FLAG_DIM_BEHIND is not added on this path.
        params = activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
    }

    @SuppressLint("RtlHardcoded")
    public void showPopupWindow(Activity activity, View anchor,
                                @VerticalPosition int vertPos, @HorizontalPosition int horizPos,
                                int x, int y, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        View contentView = getContentView();
        // The content is measured before showing so the offsets below can use its size; with the
        // wrap-content width and height set in init, both specs are unspecified.
        contentView.measure(makeDropDownMeasureSpec(this.getWidth()),
                makeDropDownMeasureSpec(this.getHeight()));

        int measuredW = contentView.getMeasuredWidth();
        int measuredH = contentView.getMeasuredHeight();

        int off_x = x;
        int off_y = y;

        //不适配屏幕时使用 showAtLocation，偏移量需换算为以锚点左下角为起点的窗口坐标
        if (fitInScreen == false) {
            int[] anchorLoc = new int[2];
            anchor.getLocationInWindow(anchorLoc);  //获取锚点坐标

            off_x += anchorLoc[0];
            off_y += anchorLoc[1] + anchor.getHeight();

        }


        // For example, a popup 200 high with an anchor 40 high: CENTER subtracts 120, lining up
        // the two middles; ABOVE subtracts 240, putting the popup's bottom at the anchor's top;
        // ALIGN_BOTTOM subtracts 200; ALIGN_TOP subtracts 40.
        switch (vertPos) {
            case VerticalPosition.CENTER:
                off_y -= (measuredH / 2 + anchor.getHeight() / 2);
                break;
            case VerticalPosition.ABOVE:
                off_y -= (measuredH + anchor.getHeight());
                break;
            case VerticalPosition.ALIGN_BOTTOM:
                off_y -= measuredH;
                break;
            case VerticalPosition.ALIGN_TOP:
                off_y -= anchor.getHeight();
                break;
            case VerticalPosition.BELOW:
                break;
        }

        // For example, an anchor 100 wide with a popup 60 wide: CENTER adds 20; LEFT subtracts 60;
        // RIGHT adds 100; ALIGN_RIGHT subtracts 60 - 100, that is, adds 40 so the right edges line
        // up.
        switch (horizPos) {
            case HorizontalPosition.CENTER:
                off_x += anchor.getWidth() / 2 - measuredW / 2;
                break;
            case HorizontalPosition.LEFT:
                off_x -= measuredW;
                break;
            case HorizontalPosition.RIGHT:
                off_x += anchor.getWidth();
                break;
            case HorizontalPosition.ALIGN_LEFT:
                break;
            case HorizontalPosition.ALIGN_RIGHT:
                off_x -= (measuredW - anchor.getWidth());
                break;

        }

        // With fitting on, clipping is enabled and the drop-down call lets the system keep the
        // popup on screen; otherwise the popup is placed at the computed position with no
        // adjustment.
        if (fitInScreen) {
            PopupWindowCompat.showAsDropDown(this, anchor, off_x, off_y, Gravity.NO_GRAVITY);
        } else {
            this.showAtLocation(anchor, Gravity.NO_GRAVITY, off_x, off_y);
        }
        // The host window is dimmed after showing, on both paths.
        backgroundAlpha(mActivity, 0.5f);
    }

    //根据弹窗的宽高参数生成测量规格
    private static int makeDropDownMeasureSpec(int measureSpec) {
        // Keeps the size bits of the given value and picks the mode through
        // getDropDownMeasureSpecMode, so a fixed pixel size is measured as EXACTLY.
        int mode = getDropDownMeasureSpecMode(measureSpec);
        return View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(measureSpec), mode);
    }

    /**
     * 初始化弹窗列表
     */
    private void showPopRecycleView() {
        // The adapter is built only once, so the layout choice made here sticks for the life of
        // the popup.
        if (popListAdapter == null) {
            int layId = R.layout.item_pop_content;
            if (popType == 2) {
                layId = R.layout.item_pop_notification_setting;
            }
            popListAdapter = new RecyclerCommonAdapter<CommonPopItemData>(mActivity, layId, popDataList) {
                @Override
                protected void convert(ViewHolder holder, final CommonPopItemData data, final int position) {
                    TextView view = holder.getView(R.id.tv_name);
                    view.setText(data.getName());
                    if (popType == 2) {
                        CommonUtil.setDrawable(mContext, view, data.getImageRes(), 1);
                    }
                    // The divider is removed with GONE on the last row only.
                    if (position == popDataList.size() - 1) {
                        holder.getView(R.id.tv_driver).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.tv_driver).setVisibility(View.VISIBLE);
                    }
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onClick(position);
                            }
                            // Every tap closes the popup, which also triggers the alpha restore in
                            // the dismiss listener.
                            dismiss();
                        }
                    });

                }
            };
            popRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
            popRecycler.setNestedScrollingEnabled(false);
            popRecycler.setAdapter(popListAdapter);
        }
    }

    /**
     * 设置显示类型
     *
     * @param popType popType
     */
    public void setPopType(int popType) {
        this.popType = popType;
    }

    /**
     * 添加弹窗数据
     *
     * @param popDataList popDataList
     */
    public void addPopData(List<CommonPopItemData> popDataList) {
        // A null or empty list is ignored. Items are appended rather than replaced, so repeated
        // calls add up.
        if (popDataList == null || popDataList.size() == 0) {
            return;
        }
        this.popDataList.addAll(popDataList);
        popListAdapter.notifyDataSetChanged();
    }

    /**
     * Source-retention integer constants that let lint check the placement arguments of
     * showPopupWindow.
     */
    @IntDef({HorizontalPosition.LEFT, HorizontalPosition.RIGHT, HorizontalPosition.ALIGN_LEFT,
            HorizontalPosition.ALIGN_RIGHT, HorizontalPosition.CENTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HorizontalPosition {
        int CENTER = 0;
        int LEFT = 1;
        int RIGHT = 2;
        int ALIGN_LEFT = 3;
        int ALIGN_RIGHT = 4;
    }

    @IntDef({VerticalPosition.ABOVE, VerticalPosition.BELOW, VerticalPosition.ALIGN_TOP,
            VerticalPosition.ALIGN_BOTTOM, VerticalPosition.CENTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerticalPosition {
        int CENTER = 0;
        int ABOVE = 1;
        int BELOW = 2;
        int ALIGN_TOP = 3;
        int ALIGN_BOTTOM = 4;
    }

    /**
     * Only WRAP_CONTENT gets an unspecified mode; any other value is treated as an exact size.
     */
    private static int getDropDownMeasureSpecMode(int measureSpec) {
        switch (measureSpec) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                // WRAP_CONTENT 时不限制尺寸
                return View.MeasureSpec.UNSPECIFIED;
            default:
                return View.MeasureSpec.EXACTLY;
        }
    }


    public interface onItemClickListener {
        void onClick(int position);
    }
}

/*
 * Shows a list of named items in a popup with a transparent background, either pinned to the
 * bottom of the activity or placed relative to an anchor view, and lowers the host window's alpha
 * while it is visible. The constructor inflates the content and wires a RecyclerView adapter over
 * popDataList. Callers then append rows with addPopData, can mark one id as selected, and show the
 * popup. Tapping a row reports its position to the listener, records that row's id as the new
 * selection, rebinds the rows and dismisses. The dismiss listener then restores the window alpha
 * to 1.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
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

public class CustomRemindPopupWindow extends PopupWindow {

    private Activity mActivity;
    private RecyclerView popRecycler;
    private RecyclerCommonAdapter<CommonPopItemData> popListAdapter;
    /**
     * Passed to the adapter and read again in the row click handler to look up the tapped row's
     * id; addPopData only ever appends to it.
     */
    private List<CommonPopItemData> popDataList = new ArrayList<>();
    /**
     * Only written by showBottom, which uses it to lower the window alpha.
     */
    private WindowManager.LayoutParams params;
    private onItemClickListener mListener;
    /**
     * Id of the highlighted row. It starts at -1, so no row is highlighted unless an item's id is
     * itself -1. It is changed by setSelectId and by row taps.
     */
    private int selectId = -1;

    //Popup offset position
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VerticalPosition.CENTER, VerticalPosition.ABOVE, VerticalPosition.BELOW, VerticalPosition.ALIGN_TOP,
            VerticalPosition.ALIGN_BOTTOM})
    public @interface VerticalPosition {
        /**
         * Place at center
         */
        int CENTER = 0;
        /**
         * Place on top
         */
        int ABOVE = 1;
        /**
         * Place under
         */
        int BELOW = 2;
        /**
         * Align top
         */
        int ALIGN_TOP = 3;

        /**
         * Align bottom
         */
        int ALIGN_BOTTOM = 4;
    }

    /**
     * Horizontal placement relative to the anchor, used by showPopupWindow. ALIGN_LEFT has no case
     * there and falls to the default offset of 0, which already lines up the left edges.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({HorizontalPosition.CENTER, HorizontalPosition.LEFT, HorizontalPosition.RIGHT, HorizontalPosition.ALIGN_LEFT, HorizontalPosition.ALIGN_RIGHT})
    public @interface HorizontalPosition {
        /**
         * Place at center
         */
        int CENTER = 0;
        /**
         * Place on the left
         */
        int LEFT = 1;
        /**
         * Place on the right
         */
        int RIGHT = 2;

        /**
         * Align left
         */
        int ALIGN_LEFT = 3;

        /**
         * Align right
         */
        int ALIGN_RIGHT = 4;
    }

    /**
     * Inflated root of the popup, installed as its content view in init.
     */
    private View mView;

    public CustomRemindPopupWindow(Activity activity) {
        super();
        // Assigned before init because showPopRecycleView passes mActivity to the adapter and
        // reads its resources when rows are bound.
        this.mActivity = activity;
        init(activity);
    }

    /**
     * Only stores the id; rows pick it up the next time the adapter binds them, for example after
     * addPopData notifies.
     */
    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    /**
     * The listener is called with the tapped row's adapter position, before the selection changes
     * and the popup closes.
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    //Initialize the view of the popup
    private void init(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout size attributes are not applied; the
        // WRAP_CONTENT width and height set below decide the popup's size.
        mView = inflater.inflate(R.layout.pop_remind_common_layout, null);
        popRecycler = mView.findViewById(R.id.recycler_pop);
        showPopRecycleView();
        this.setOutsideTouchable(true);

        setContentView(mView);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);

        // A non-null background, here fully transparent, works with the outside-touchable and
        // focusable flags so that outside touches and the back key dismiss the popup.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing, whether a row tap, an outside touch or the back key,
                // brings mActivity's window back to full opacity, undoing showBottom and
                // showPopupWindow.
                backgroundAlpha(mActivity, 1f);
            }
        });

    }

    /**
     * Set the transparency of the window when the pop-up window appears
     * @param bgAlpha 0-1 0 is transparent, 1 is full opacity
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        // Alpha applies to the whole activity window, content included. FLAG_DIM_BEHIND is added
        // on every call, even when restoring to 1, and is never cleared here.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
        CommonUtil.resetStatusColor(window);
    }

    //Set the location of the pop window
    public void showBottom(Activity activity) {
        //On the bottom
        this.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //Set the layout parameter properties
        params = activity.getWindow().getAttributes();
        //Set transparency
        params.alpha = 0.7f;
        // Unlike showPopupWindow, this path sets alpha 0.7 directly instead of going through
        // backgroundAlpha, so FLAG_DIM_BEHIND is not added.
        activity.getWindow().setAttributes(params);
    }

    /**
     * x and y are extra offsets; vertPos and horizPos choose which popup edge meets which anchor
     * edge. With fitInScreen true the popup is shown as a drop-down with clipping enabled. With
     * false, clipping is disabled and it is placed with showAtLocation in window coordinates.
     */
    public void showPopupWindow(Activity activity, View anchor, @VerticalPosition int vertPos,
                                @HorizontalPosition int horizPos, int x, int y, boolean fitInScreen) {
        this.setClippingEnabled(fitInScreen);
        View contentView = getContentView();
        // The content is measured before showing because the offsets need its size. With the
        // WRAP_CONTENT width and height from init, both specs become UNSPECIFIED, so the list
        // reports its natural size.
        contentView.measure(makeDropDownMeasureSpec(getWidth()), makeDropDownMeasureSpec(getHeight
                ()));
        final int offsetX, offsetY;

        final int popWidth = contentView.getMeasuredWidth();
        final int popHeight = contentView.getMeasuredHeight();
        final int anchorWidth = anchor.getWidth();
        final int anchorHeight = anchor.getHeight();
        // showAtLocation takes window coordinates, so the anchor's bottom-left corner is added to
        // x and y. That is the same origin a drop-down uses, so the offsets below mean the same
        // thing in both modes.
        if (!fitInScreen) {
            int[] anchorLocation = new int[2];
            anchor.getLocationInWindow(anchorLocation);
            x += anchorLocation[0];
            y += (anchorLocation[1] + anchorHeight);
        }

        // Center the pop up horizontally and vertically
        switch (vertPos) {
            case VerticalPosition.CENTER:
                // Example: an anchor 40 px tall and a popup 100 px tall give offsetY = -(20 + 50)
                // = -70. The popup's top then sits 70 px above the anchor's bottom, and both
                // centres share one line; integer division can leave a 1 px shift for odd heights.
                offsetY = -(anchorHeight / 2 + popHeight / 2);

                break;
            case VerticalPosition.ABOVE:
                // Moves up by both heights so the popup's bottom meets the anchor's top.
                offsetY = -(popHeight + anchorHeight);
                break;
            case VerticalPosition.ALIGN_TOP:
                // Popup top lines up with anchor top.
                offsetY = -anchorHeight;
                break;
            case VerticalPosition.ALIGN_BOTTOM:
                // Popup bottom lines up with anchor bottom.
                offsetY = -popHeight;
                break;
            // BELOW and any unknown value keep the popup's top at the anchor's bottom.
            default:
                offsetY = 0;
                break;
        }

        switch (horizPos) {
            case HorizontalPosition.CENTER:
                // Example: an anchor 200 px wide and a popup 120 px wide give 100 - 60 = 40, so
                // the popup starts 40 px right of the anchor's left edge and the centres match.
                offsetX = anchorWidth / 2 - popWidth / 2;
                break;
            case HorizontalPosition.LEFT:
                // Popup's right edge meets the anchor's left edge.
                offsetX = -popWidth;
                break;
            case HorizontalPosition.RIGHT:
                // Popup's left edge meets the anchor's right edge.
                offsetX = anchorWidth;
                break;
            case HorizontalPosition.ALIGN_RIGHT:
                // Right edges line up; with a popup of 120 px and an anchor of 200 px this gives
                // +80.
                offsetX = -(popWidth - anchorWidth);
                break;
            // ALIGN_LEFT and unknown values keep the left edges aligned.
            default:
                offsetX = 0;
                break;
        }
        if (fitInScreen) {
            PopupWindowCompat.showAsDropDown(this, anchor, x + offsetX, y + offsetY, Gravity.NO_GRAVITY);
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, x + offsetX, y + offsetY);
        }
        // The 0.5 alpha is applied to mActivity's window, the same window the dismiss listener
        // restores.
        backgroundAlpha(mActivity, 0.5f);
    }

    /**
     * Turns a PopupWindow width or height setting into a measure spec, taking the size part from
     * the value and the mode from getDropDownMeasureSpecMode.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(measureSpec), getDropDownMeasureSpecMode(measureSpec));
    }

    //Display RecycleView
    private void showPopRecycleView() {
        // Guarded so the adapter and layout manager are set up only once.
        if (null == popListAdapter) {
            popListAdapter = new RecyclerCommonAdapter<CommonPopItemData>(mActivity, R.layout.item_remind_pop_content,
                    popDataList) {
                @Override
                protected void convert(ViewHolder viewHolder, final CommonPopItemData commonPopItemData,
                                       final int position) {
                    TextView tv = viewHolder.getView(R.id.tv_name);
                    tv.setText(commonPopItemData.getName());
                    // The row whose id equals selectId is drawn in the accent blue, and every
                    // other row in gray.
                    if (commonPopItemData.getId() == selectId) {
                        tv.setTextColor(mActivity.getResources().getColor(R.color.nortevexBlue));
                    } else {
                        tv.setTextColor(mActivity.getResources().getColor(R.color.color_gray_4E4E4E));
                    }
                    // position is captured when the row is bound. notifyDataSetChanged below
                    // rebinds all rows, so each captured position is refreshed.
                    viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mListener) {
                                mListener.onClick(position);//Use interface callback for event processing
                            }
                            // Kept so that, if the popup is shown again, the tapped row is
                            // highlighted.
                            selectId = popDataList.get(position).getId();
                            popListAdapter.notifyDataSetChanged();
                            dismiss();
                        }
                    });
                }
            };
            popRecycler.setLayoutManager(new LinearLayoutManager(mActivity));// Set the layout management to linear layout
            // Nested scrolling is off so the list does not pass scroll events to an enclosing
            // scrolling parent.
            popRecycler.setNestedScrollingEnabled(false);
            popRecycler.setAdapter(popListAdapter);
        }
    }

    /**
     * Null or empty input is ignored. Otherwise items are appended after the existing rows, with
     * no duplicate check, and all rows are rebound.
     */
    public void addPopData(List<CommonPopItemData> dataList) {
        if (null == dataList || dataList.size() == 0)
            return;
        popDataList.addAll(dataList);
        popListAdapter.notifyDataSetChanged();
    }

    /**
     * MATCH_PARENT maps to EXACTLY and WRAP_CONTENT to UNSPECIFIED. Any other value is treated as
     * a fixed pixel size and also maps to EXACTLY.
     */
    private static int getDropDownMeasureSpecMode(int measureSpec) {
        switch (measureSpec) {
            case ViewGroup.LayoutParams.MATCH_PARENT:
                return MeasureSpec.EXACTLY;
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                return MeasureSpec.UNSPECIFIED;
            default:
                return MeasureSpec.EXACTLY;
        }

    }

    /**
     * Implemented by callers to learn which row was tapped; i is the row's position in the list,
     * not its id.
     */
    public interface onItemClickListener {
        void onClick(int i);
    }

}

/*
 * Shows the signed-in member's logistics records in a pull-to-refresh list, ten per page, and
 * opens a detail screen when a row is tapped. A refresh resets the page to 1 and clears the shared
 * list. A load-more moves to the next page and appends to it. Both go through
 * getLogisticsManagerList, which sends the request and, on success, fills dataList, the list the
 * adapter draws from. It then swaps between the list and an empty-state view. mDataStatus and
 * mPage carry the mode and page from the gesture or onResume into that request and its callbacks.
 */
package com.nortevex.ecgtoc.ui.common;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.XLinearLayoutManager;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.ExpressListRequestBean;
import com.nortevex.lib.bean.api.LogisticsManagerResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LogisticsManagerActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recycler_list_logistics)
    SwipeRecyclerView recyclerListLogistics;

    @BindView(R.id.iv_empty_data)
    ImageView ivEmptyData;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;
    @BindView(R.id.refresh_list_logistics)
    TwinklingRefreshLayout  refreshListLogistics;
    @BindView(R.id.layout_order_empty)
    View mEmptyView;

    /**
     * Built once in initLogisticsManagerListData over dataList. The adapter keeps reading that
     * same list object, so every load or removal changes dataList in place and then notifies the
     * adapter, rather than assigning a new list.
     */
    private RecyclerCommonAdapter<LogisticsManagerResultBean> mAdapter;
    private List<LogisticsManagerResultBean> dataList = new ArrayList<>();
    /**
     * The mode flag decides what the next request does before it is sent: clear the list or keep
     * it. onError also reads it to decide whether to roll the page back.
     */
    private static final int STATUS_REFRESH = 0x01;
    private static final int STATUS_LOAD = 0x02;
    private int mDataStatus = STATUS_REFRESH;
    /**
     * Page number sent as pageNum, starting at 1. It is reset to 1 for each refresh, incremented
     * before a load-more request, and decremented again if that request fails.
     */
    private int mPage = 1;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_logistics_manager;
    }


    @Override
    public void initView() {
        initToolBar();
    }

    @Override
    public void initData() {
        initLogisticsManagerListData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one, so coming back from the detail screen
        // shows current data. It always rebuilds the list from page 1.
        mDataStatus = STATUS_REFRESH;
        mPage = 1;
        getLogisticsManagerList(false);
    }

    @Override
    public void initEvent() {
        // Pull-down header with custom arrow and labels, and a loading footer for pull-up. Both
        // gestures end up in getLogisticsManagerList with showing the dialog disabled.
        SinaRefreshView headerView = new SinaRefreshView(this);
        headerView.setArrowResource(R.drawable.icon_refresh);
        headerView.setPullDownStr(getString(R.string.tip_586));
        headerView.setReleaseRefreshStr(getString(R.string.tip_587));
        headerView.setRefreshingStr(getString(R.string.tip_588));
        refreshListLogistics.setHeaderView(headerView);

        LoadingView bottomView=new LoadingView(this);
        refreshListLogistics.setBottomView(bottomView);
        refreshListLogistics.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout
            ) {
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                getLogisticsManagerList(false);
            }
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                mDataStatus = STATUS_LOAD;
                // The page is advanced before the call so the request carries the next page. For
                // example, after page 1 a pull-up sends pageNum 2.
                mPage++;
                getLogisticsManagerList(false);
            }

        });
    }


    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_209));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finish();
            }
        });
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.white));
    }


    private void initLogisticsManagerListData() {
        // Each row shows the device number in the status slot, plus order and custody numbers
        // after their label strings. The bean is captured per bind, so a tap always opens
        // LogisticsDetailActivity with that row's order id and account id.
        mAdapter = new RecyclerCommonAdapter<LogisticsManagerResultBean>(mContext, R.layout.layout_item_logistics_info, dataList) {
            @Override
            protected void convert(ViewHolder holder, final LogisticsManagerResultBean bean, final int positions) {
                 ImageView ivLogo = holder.getView(R.id.iv_logo);
                 TextView tvLogisticsStatus = holder.getView(R.id.tv_logistics_status);
                 TextView tvExpressNo = holder.getView(R.id.tv_express_no);
                 TextView tvMonitorNo = holder.getView(R.id.tv_monitor_no);
                 ivLogo.setImageResource(R.drawable.img_logitics_info_item_logo);
                 tvLogisticsStatus.setText(bean.getDeviceNo());
                 tvExpressNo.setText(getString(R.string.tip_210) + bean.getOrderId());
                 tvMonitorNo.setText(getString(R.string.tip_180)  + bean.getCustodyNo());
                 holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         Intent intent = new Intent(mActivity, LogisticsDetailActivity.class);
                         intent.putExtra(LogisticsDetailActivity.ORDER_ID_KEY, bean.getOrderId());
                         intent.putExtra(LogisticsDetailActivity.CN_ACCOUNT_ID, bean.getCnAccountId());
                         startActivity(intent);
                     }
                 });
            }
        };
        recyclerListLogistics.setLayoutManager(new XLinearLayoutManager(mContext));
        recyclerListLogistics.setAdapter(mAdapter);
    }

    /**
     * The pull indicator is stopped here, before the request is sent and not when it returns. In
     * refresh mode the list is emptied at this point, and the adapter is notified of that at once.
     */
    private void getLogisticsManagerList(boolean isDialog) {
        // Only the two mode values are handled. Any other value would skip both the indicator stop
        // and the clear.
        switch (mDataStatus) {
            case STATUS_REFRESH:
                refreshListLogistics.finishRefreshing();
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                break;
            case STATUS_LOAD:
                refreshListLogistics.finishLoadmore();
                break;
        }
        final ExpressListRequestBean requestBean = new ExpressListRequestBean();
        // The member id comes from the current account. The page size is fixed at 10, and it has
        // to match the step that mPage takes per load-more.
        requestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        requestBean.setPageNum(mPage);
        requestBean.setPageSize(10);
        // Every caller in this class passes false, so no waiting dialog is shown for these
        // requests.
        RtHttp.setObservable(MobileApi.ExpressList(requestBean))
                .setShowWaitingDialog(isDialog, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<List<LogisticsManagerResultBean>>>() {
                    @Override
                    public void onNext(BaseBean<List<LogisticsManagerResultBean>> lastResultBean) {
                        // A business code of 0 means success. Any other code shows the server's
                        // message in a dialog, and the list is left unchanged.
                        if (lastResultBean.getBussinessCode() == 0) {
                            // Rows are appended only while the list is shorter than the server's
                            // total count. For example, with a total of 25 and 25 rows already
                            // loaded, a further page is not appended even if it holds data.
                            if (lastResultBean.getBussinessData() != null && lastResultBean.getBussinessData().size() > 0 && dataList.size() < lastResultBean.getTotalCount()) {
                                dataList.addAll(lastResultBean.getBussinessData());
                            }
                            // An empty result replaces the whole refresh layout with the white
                            // empty-state view. A non-empty result restores it.
                            if (dataList.isEmpty()) {
                                ivEmptyData.setImageResource(R.drawable.patient_list_no_data);
                                tvEmptyMsg.setText(getString(R.string.tip_47));
                                mEmptyView.setVisibility(View.VISIBLE);
                                mEmptyView.setBackgroundColor(getResources().getColor(R.color.white));
                                refreshListLogistics.setVisibility(View.GONE);
                            }else {
                                mEmptyView.setVisibility(View.GONE);
                                refreshListLogistics.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showCommonDialog(false, getString(R.string.tip_48), lastResultBean.getBussinessMsg(), "", getString(R.string.set_psw_button_save));
                        }
                        // Runs on both success and business failure, so the adapter always matches
                        // dataList after a response.
                        mAdapter.notifyDataSetChanged();
                    }


                    @Override
                    public void onError(Throwable t) {
                        // Closes any loading dialog left open. A failed load-more puts mPage back,
                        // so the next pull-up asks for the same page again; for example, a failure
                        // on page 3 sets it back to 2, and the retry sends 3. A failed refresh
                        // leaves the list as it was cleared.
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (mDataStatus == STATUS_LOAD) {
                            mPage--;
                        }
                        // The toast text depends on whether the device has a connection at all: no
                        // network versus a general request error.
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * Adds one right-hand swipe item per row, using the delete background and white text. It is
     * dp_110 wide and fills the row height.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_110);
            SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity)
                    .setBackground(R.drawable.img_patient_delete_bg)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };
    /**
     * Removes the row from the local list only. No request is sent here.
     */
    private void deletePatientItem(LogisticsManagerResultBean bean, int position) {
        ToastUtils.showToast(mActivity, getString(R.string.tip_49));
        dataList.remove(position);
        // notifyItemRemoved animates the removal. The range change then rebinds the rows from that
        // position on, so the position each row was bound with matches the shortened list.
        mAdapter.notifyItemRemoved(position);
        mAdapter.notifyItemRangeChanged(position, dataList.size());

        // Applies the same empty-state toggle as the request callback, so deleting the last row
        // shows the empty view.
        if (dataList.isEmpty()) {
            ivEmptyData.setImageResource(R.drawable.patient_list_no_data);
            mEmptyView.setBackgroundColor(getResources().getColor(R.color.white));
            tvEmptyMsg.setText(getString(R.string.tip_47));
            mEmptyView.setVisibility(View.VISIBLE);
            refreshListLogistics.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            refreshListLogistics.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

}

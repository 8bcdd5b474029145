/*
 * Shows a paged list of the signed-in member's ECG monitoring orders, with a status filter,
 * pull-to-refresh and load-more, and opens the log detail screen for a tapped order. initEvent
 * issues the first query and attaches the filter and refresh listeners. CustodyOrderQuery builds
 * each request from the shared fields custodyStatus, mPage and mDataStatus, and its callback
 * either replaces or extends mProductList and then tells the adapter built in showDataRecycleView
 * to redraw. A tap on an eligible row stores it in curentProductBean and runs the permission
 * check, whose success callback opens LogInfoActivity for that order.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.ImageViewAnimationHelper;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.ScreenUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.MonitorRequesBean;
import com.nortevex.lib.bean.api.MonitorResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 日志列表
 */
public class LogListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "LogListActivity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rb_all)
    RadioButton rbAll;
    @BindView(R.id.rb_not_report)
    RadioButton rbNotReport;
    @BindView(R.id.rb_reported)
    RadioButton rbReported;
    @BindView(R.id.rg_monitor)
    RadioGroup rgMonitor;
    @BindView(R.id.rv_monitor)
    RecyclerView rvMonitor;
    @BindView(R.id.refresh_monitor)
    TwinklingRefreshLayout refreshMonitor;
    @BindView(R.id.layout_order_empty)
    View mEmptyView;
    @BindView(R.id.iv_driver)
    View ivDriver;

    ImageViewAnimationHelper helper;
    //默认所有
    private int custodyStatus = -1;
    private RecyclerCommonAdapter<MonitorResultBean> mMallAdapter;
    //历史监测记录（90：未开始，30：监测中， 99：已完成）
    private List<MonitorResultBean> mProductList = new ArrayList<>();
    private static final int STATUS_REFRESH = 1;//下拉刷新
    private static final int STATUS_LOAD = 2;//上拉加载
    /**
     * Tells the response callback whether to replace the list or append to it, and which refresh
     * indicator to close.
     */
    private int mDataStatus = STATUS_REFRESH;
    /**
     * Page number starting at 1. It is reset to 1 on refresh or on a filter change, raised before
     * a load-more, and lowered again if that load fails.
     */
    private int mPage = 1;

    /**
     * Row chosen by the last tap, kept so the permission callback, which may run later, knows
     * which order's log to open.
     */
    private MonitorResultBean curentProductBean;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_log_list;
    }

    @Override
    public void initView() {
        // The helper gets the driver view, a count of 3 tabs and a step width of one third of the
        // screen width minus dp_50; for example, with a 1080 px screen and a 150 px dimension,
        // each step is 310 px.
        helper = new ImageViewAnimationHelper(this, ivDriver, 3, (ScreenUtils.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.dp_50)) / 3);
        initToolBar();
    }

    @Override
    public void initData() {
        showDataRecycleView();
    }

    @Override
    public void initEvent() {
        // Loads page 1 with the default filter of -1 in refresh mode before any listener is
        // attached.
        CustodyOrderQuery();
        rgMonitor.setOnCheckedChangeListener(this);
        SinaRefreshView headerView = new SinaRefreshView(this);
        headerView.setArrowResource(R.drawable.icon_refresh);
        headerView.setPullDownStr(getString(R.string.tip_586));
        headerView.setReleaseRefreshStr(getString(R.string.tip_587));
        headerView.setRefreshingStr(getString(R.string.tip_588));
        refreshMonitor.setHeaderView(headerView);

        LoadingView bottomView = new LoadingView(this);
        refreshMonitor.setBottomView(bottomView);

        refreshMonitor.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh starts again from page 1, and the callback clears the list so the new
                // first page replaces what was shown.
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                CustodyOrderQuery();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                mDataStatus = STATUS_LOAD;
                // A load-more asks for the next page; after two successful pages, mPage goes from
                // 2 to 3 and the result is appended.
                mPage++;
                CustodyOrderQuery();
            }
        });
    }

    private void initToolBar() {
        ToolbarHelper helper = new ToolbarHelper(toolbar);
        helper.setTitle(getString(R.string.tip_574));
        helper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        helper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
        helper.getToolbarTitle().setTextColor(getResources().getColor(R.color.colorBlack));
    }


    /**
     * 心电监测列表
     */
    private void CustodyOrderQuery() {
        // Each request carries the member id, the current page, a fixed page size of 10 and the
        // current status filter.
        MonitorRequesBean monitorRequesBean = new MonitorRequesBean();
        monitorRequesBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        monitorRequesBean.setPageNum(mPage);
        monitorRequesBean.setPageSize(10);
        monitorRequesBean.setCustodyStatus(custodyStatus);
        RtHttp
                .setObservable(MobileApi.SysMemberCustodyOrderCustodyOrderQuery(monitorRequesBean))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<List<MonitorResultBean>>>() {
                    @Override
                    public void onNext(BaseBean<List<MonitorResultBean>> listBaseBean) {
                        try {
                            // The indicator matching the mode is closed first, so the spinner
                            // stops whatever the business code turns out to be; only refresh mode
                            // clears the old rows.
                            switch (mDataStatus) {
                                case STATUS_REFRESH:
                                    refreshMonitor.finishRefreshing();
                                    mProductList.clear();
                                    break;
                                case STATUS_LOAD:
                                    refreshMonitor.finishLoadmore();
                                    break;
                            }

                            int bussinessCode = listBaseBean.getBussinessCode();
                            List<MonitorResultBean> products = listBaseBean.getBussinessData();
                            // A business code of 0 means success; any other code shows the
                            // server's message as a toast.
                            if (bussinessCode == 0) {//成功
                                if (products != null && products.size() > 0) {
                                    mProductList.addAll(products);
                                }
                                // The accumulated list is checked, not just this page, so a
                                // load-more that returns no rows keeps the existing rows visible
                                // instead of showing the empty view.
                                if (mProductList.size() == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    rvMonitor.setVisibility(View.GONE);
                                } else {
                                    mEmptyView.setVisibility(View.GONE);
                                    rvMonitor.setVisibility(View.VISIBLE);
                                }
                                // mMallAdapter is assigned in showDataRecycleView, and this line
                                // needs it to exist by the time a response arrives.
                                mMallAdapter.notifyDataSetChanged();
                            } else {//失败
                                ToastUtils.showToast(mActivity, listBaseBean.getBussinessMsg());
                            }
                        } catch (Exception e) {
                            // Any exception while applying the response is printed and swallowed,
                            // so the screen stays as it was.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        switch (mDataStatus) {
                            case STATUS_REFRESH:
                                refreshMonitor.finishRefreshing();
                                break;
                            case STATUS_LOAD:
                                refreshMonitor.finishLoadmore();
                                // A failed load-more undoes its page increment, so the next
                                // attempt asks for the same page again; if a load of page 3 fails,
                                // mPage returns to 2 and the next load-more requests 3.
                                mPage--;
                                break;
                        }
                        // The message depends on connectivity: one text when there is no network,
                        // a generic network error otherwise.
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {  //其他错误
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }
                    }
                });
    }

    private void showDataRecycleView() {
        // The adapter is built over mProductList and binds each row with item_monitor_log; the
        // response callback changes that list and then calls notifyDataSetChanged.
        mMallAdapter = new RecyclerCommonAdapter<MonitorResultBean>(mActivity, R.layout.item_monitor_log, mProductList) {
            @Override
            protected void convert(ViewHolder holder, MonitorResultBean productBean, final int position) {
                LinearLayout llItemContent = holder.getView(R.id.ll_item_content);
                TextView tvStatus = holder.getView(R.id.tv_status);
                TextView tvEndTime = holder.getView(R.id.tv_end_time);
                TextView tvMonitorTime = holder.getView(R.id.tv_monitor_time);
                TextView tvRealTime = holder.getView(R.id.tv_real_time);
                TextView tvValidDataTime = holder.getView(R.id.tv_valid_data_time);
                TextView tvSeeLog = holder.getView(R.id.tv_see_log);
                holder.setText(R.id.tv_no, getString(R.string.tip_86) + productBean.getCustodyNo());
                holder.setText(R.id.tv_start_time, getString(R.string.tip_87) + productBean.getStartTime());
                tvEndTime.setText(getString(R.string.tip_88) + productBean.getEndTime());
                // Each branch sets the visibility of every optional view it uses, because row
                // views are reused and would otherwise keep the state left by a row with another
                // status.
                switch (productBean.getCustodyStatus()) {
                    case 1:
                        tvRealTime.setVisibility(View.GONE);
                        tvValidDataTime.setVisibility(View.GONE);
                        llItemContent.setBackgroundResource(R.drawable.item_monitor_green_bg);
                        tvStatus.setText(getString(R.string.tip_93));
                        tvEndTime.setVisibility(View.GONE);
                        tvMonitorTime.setVisibility(View.INVISIBLE);
                        tvStatus.setBackgroundResource(R.drawable.btn_top_shape_green);
                        tvSeeLog.setText(getString(R.string.tip_573));
                        tvSeeLog.setVisibility(View.VISIBLE);
                        tvSeeLog.setBackgroundResource(R.drawable.btn_blue_bg_small);
                        break;
                    case 90:// 90/未开始
                        tvRealTime.setVisibility(View.GONE);
                        tvValidDataTime.setVisibility(View.GONE);
                        tvStatus.setText(getString(R.string.tip_92));
                        tvEndTime.setVisibility(View.VISIBLE);
                        tvMonitorTime.setVisibility(View.INVISIBLE);
                        llItemContent.setBackgroundResource(R.drawable.item_monitor_blue_bg);
                        tvStatus.setBackgroundColor(getResources().getColor(R.color.nortevexBlue));
                        tvSeeLog.setVisibility(View.GONE);
                        break;
                    case 99:// 99/已完成
                        tvRealTime.setVisibility(View.VISIBLE);
                        tvMonitorTime.setVisibility(View.VISIBLE);
                        tvValidDataTime.setVisibility(View.VISIBLE);
                        // Duration is end minus start in milliseconds; for a 10:00 start and a
                        // 12:00 end this gives 7,200,000 ms.
                        long monitorDuration = TimeUtils.string2Milliseconds(productBean.getEndTime()) - TimeUtils.string2Milliseconds(productBean.getStartTime());
                        String formatTimeByMillions = CommonUtil.getFormatTimeByMillions(monitorDuration);
                        tvMonitorTime.setText(getString(R.string.tip_89) + formatTimeByMillions);
                        //监测数据上传总时长
                        long uploadMonitorTime = PreferencesUtils.getLong(mActivity, "uploadMonitorTime" + productBean.getCustodyNo(), 0);
                        // Continuing the example, an upload total of 600,000 ms leaves 6,600,000
                        // ms of actual monitoring.
                        long realMonitorTime = monitorDuration - uploadMonitorTime;
                        tvRealTime.setText("实际监测时长(监测时长减去上传数据时长):" + CommonUtil.getFormatTimeByMillions(realMonitorTime));
                        //有效数据时长：实际监测时长减去蓝牙断连总时长
                        long validMonitorTime = realMonitorTime - PreferencesUtils.getLong(LocalApplication.getInstance(), "totalDisAndConnectTime_" + productBean.getCustodyNo(), 0);
                        tvValidDataTime.setText("有效数据时长(实际监测时长减去蓝牙断连总时长):" + CommonUtil.getFormatTimeByMillions(validMonitorTime));
                        llItemContent.setBackgroundResource(R.drawable.item_monitor_blue_bg);
                        tvStatus.setText(getString(R.string.tip_91));
                        tvStatus.setBackgroundResource(R.drawable.btn_top_shape_blue);
                        tvEndTime.setVisibility(View.VISIBLE);
                        tvSeeLog.setText(getString(R.string.tip_573));
                        tvSeeLog.setVisibility(View.VISIBLE);
                        tvSeeLog.setBackgroundResource(R.drawable.btn_blue_bg_small);
                        break;
                    case 30:// 30/监测中
                        tvRealTime.setVisibility(View.VISIBLE);
                        tvValidDataTime.setVisibility(View.VISIBLE);
                        tvMonitorTime.setVisibility(View.VISIBLE);
                        tvEndTime.setVisibility(View.VISIBLE);
                        // These locals are declared in the 99 branch but share the scope of the
                        // switch block, so this branch assigns them without declaring them again;
                        // the figures match the 99 case and only the orange styling differs.
                        monitorDuration = TimeUtils.string2Milliseconds(productBean.getEndTime()) - TimeUtils.string2Milliseconds(productBean.getStartTime());
                        formatTimeByMillions = CommonUtil.getFormatTimeByMillions(monitorDuration);
                        tvMonitorTime.setText(getString(R.string.tip_89) + formatTimeByMillions);
                        //监测数据上传总时长
                        uploadMonitorTime = PreferencesUtils.getLong(mActivity, "uploadMonitorTime" + productBean.getCustodyNo(), 0);
                        realMonitorTime = monitorDuration - uploadMonitorTime;
                        tvRealTime.setText("实际监测时长(监测时长减去上传数据时长):" + CommonUtil.getFormatTimeByMillions(realMonitorTime));
                        //有效数据时长：实际监测时长减去蓝牙断连总时长
                        validMonitorTime = realMonitorTime - PreferencesUtils.getLong(LocalApplication.getInstance(), "totalDisAndConnectTime_" + productBean.getCustodyNo(), 0);
                        tvValidDataTime.setText("有效数据时长(实际监测时长减去蓝牙断连总时长):" + CommonUtil.getFormatTimeByMillions(validMonitorTime));
                        tvStatus.setText(getString(R.string.tip_90));
                        llItemContent.setBackgroundResource(R.drawable.item_monitor_orange_bg);
                        tvStatus.setBackgroundResource(R.drawable.btn_top_shape_orange);
                        tvSeeLog.setBackgroundResource(R.drawable.btn_orange_bg_small);
                        tvSeeLog.setText(getString(R.string.tip_573));
                        tvSeeLog.setVisibility(View.VISIBLE);
                        break;
                }

                llItemContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only rows with status 30, 1 or 99 open the log screen; rows with status
                        // 90 or -1 ignore the tap.
                        switch (productBean.getCustodyStatus()) {
                            case 30:// 30/监测中
                            case 1:
                            case 99:// 99/已完成
                                // The position captured when the row was bound is used to choose
                                // the entry from mProductList.
                                curentProductBean = mProductList.get(position);
                                checkPermission();
                                break;
                            case -1://全部
                            case 90:// 90/未开始
                                break;
                        }
                    }
                });
            }
        };
        rvMonitor.setLayoutManager(new LinearLayoutManager(mActivity));
        rvMonitor.setNestedScrollingEnabled(false);
        rvMonitor.setAdapter(mMallAdapter);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab moves the indicator animation to its index, sets the filter, and reloads from
        // page 1 in refresh mode.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_all:
                helper.startAnimation(0);
                DebugLog.e(getString(R.string.tip_286));
                custodyStatus = -1;
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                CustodyOrderQuery();
                break;
            case R.id.rb_not_report:
                helper.startAnimation(1);
                DebugLog.e(getString(R.string.tip_90));
                custodyStatus = 30;
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                CustodyOrderQuery();
                break;
            case R.id.rb_reported:
                helper.startAnimation(2);
                DebugLog.e(getString(R.string.tip_91));
                custodyStatus = 99;
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                CustodyOrderQuery();
                break;
        }
    }

    /**
     * On a grant, the log for curentProductBean opens; on a denial, the check runs again.
     */
    PermissionsUtil.IPermissionsResult permissionsResult = new PermissionsUtil.IPermissionsResult() {
        @Override
        public void passPermissons() {
            showLogInfo();
        }

        @Override
        public void forbitPermissons() {
            checkPermission();
        }
    };

    private void checkPermission() {
        // When the Android 11 permission check asks for it, a settings dialog is shown and the
        // method returns, so the log does not open on this tap.
        if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
            PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, true, getString(R.string.tip_575));
            return;
        }
        PermissionsUtil.getInstance().chekPermissions(this, getNeedPermissions(), permissionsResult);
    }

    protected String[] getNeedPermissions() {
        // An empty list of permissions is passed to the check here; because the method is
        // protected, a subclass can return its own list.
        return new String[]{};
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionsUtil, which passes a tip message along with it.
        PermissionsUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults, getString(R.string.tip_95));
    }


    private void showLogInfo() {
        // Does nothing if no row has been tapped yet.
        if (curentProductBean != null) {
            String custodyOrderId = curentProductBean.getCustodyOrderId();
            String custodyNo = curentProductBean.getCustodyNo();
            LogInfoActivity.startMe(mActivity, custodyOrderId, custodyNo);
        }
    }

    /**
     * 是否注册事件分发
     *
     * @return true 注册；false 不注册
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }
}

/*
 * Shows the signed-in member's monitoring orders in a paged, pull-to-refresh list, filtered by a
 * three-tab radio group. A tap opens an ECG screen or a PDF report. initData builds the adapter
 * over mProductList, and initEvent runs the first query and wires the tabs and refresh layout.
 * Each refresh, load-more or tab change sets mDataStatus and mPage before calling
 * CustodyOrderQuery. Its response handler uses mDataStatus to decide whether to clear the shared
 * list before appending the page, then calls notifyDataSetChanged. Tapping a report item stores it
 * in curentProductBean and runs checkPermission, and prePdf reads that field once the permission
 * callback passes.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.content.Intent;
import android.text.TextUtils;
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
import com.nortevex.ecgtoc.base.recycler.MultiItemTypeAdapter;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.ui.activity.singleecg.SingleChannelECGActivity;
import com.nortevex.ecgtoc.ui.activity.threeecg.ThreeChannelECGActivity;
import com.nortevex.ecgtoc.ui.common.PDFViewActivity;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.ImageViewAnimationHelper;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.ScreenUtils;
import com.nortevex.ecgtoc.utils.StringUtils;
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
 * 监护中心界面
 */
public class MonitorActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    /**
     * Log tag used by the item click handler.
     */
    private static final String TAG = MonitorActivity.class.getSimpleName();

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
    @BindView(R.id.iv_driver)
    View ivDriver;
    /**
     * Status filter sent with every query: -1 for the "all" tab, 30 and 99 for the other two tabs,
     * as set in onCheckedChanged.
     */
    private int custodyStatus = -1;
    /**
     * Backing list handed to mMallAdapter once. It is cleared on a refresh response and appended
     * to on success, but never replaced, so the adapter always reads this same instance.
     */
    private List<MonitorResultBean> mProductList = new ArrayList<>();
    private RecyclerCommonAdapter<MonitorResultBean> mMallAdapter;     //商品Adapter
    @BindView(R.id.layout_order_empty)
    View mEmptyView;    //没有数据view的状态

    private static final int STATUS_REFRESH = 1;
    private static final int STATUS_LOAD = 2;
    /**
     * Tells the response handlers which indicator to stop and whether to clear the list, so it
     * must be set before each CustodyOrderQuery call.
     */
    private int mDataStatus = STATUS_REFRESH;  //分页的用

    /**
     * Moves ivDriver under the selected tab. It is built in initView and driven by
     * onCheckedChanged with the tab index 0, 1 or 2.
     */
    ImageViewAnimationHelper helper;


    /**
     * Item picked for a PDF report, kept across the asynchronous permission check so prePdf can
     * read it afterwards.
     */
    private MonitorResultBean curentProductBean;

    /**
     * 1-based page number sent to the server. It is reset to 1 on refresh or tab change, raised by
     * load-more, and lowered again when a load-more request errors.
     */
    private int mPage = 1;

    @Override
    public void initView() {

        // Given the count 3 and one third of the screen width, matching the three radio buttons;
        // on a 1080 px wide screen that segment is 360 px.
        helper = new ImageViewAnimationHelper(MonitorActivity.this, ivDriver,
                3, ScreenUtils.getScreenWidth(MonitorActivity.this) / 3);

        initToolBar();

    }

    @Override
    public void initData() {
        // Creates mMallAdapter, which the query's response handler calls notifyDataSetChanged on.
        showDataRecycleView();
    }

    @Override
    public void initEvent() {
        // Loads page 1 of all orders, because the fields start at mPage 1, custodyStatus -1 and
        // STATUS_REFRESH.
        CustodyOrderQuery();    //监护订单查询

        rgMonitor.setOnCheckedChangeListener(this);


        // Pull-down header with an arrow icon and separate texts for the pull, release and
        // refreshing states.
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
                // Pull-down starts again from page 1, so the response clears the old rows before
                // adding new ones.
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                CustodyOrderQuery();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Asks for the next page, which the response appends; e.g. after pages 1 and 2
                // with 10 rows each the list holds 20 and this requests page 3.
                mDataStatus = STATUS_LOAD;
                mPage++;
                CustodyOrderQuery();
            }
        });

    }

    /*初始化toolbar*/
    private void initToolBar() {
        ToolbarHelper helper = new ToolbarHelper(toolbar);
        helper.setTitle(getString(R.string.tip_84));
        helper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        helper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
        helper.getToolbarTitle().setTextColor(getResources().getColor(R.color.colorBlack));
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // This screen does not subscribe to the event bus.
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_monitor;
    }


    /**
     * 监护订单查询
     */
    private void CustodyOrderQuery() {
        // One page of 10 orders for the current account, filtered by custodyStatus, where -1 asks
        // for all statuses.
        MonitorRequesBean requesBean = new MonitorRequesBean();
        requesBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        requesBean.setPageNum(mPage);
        requesBean.setPageSize(10);
        requesBean.setCustodyStatus(custodyStatus);
        // A waiting dialog stays up while the request runs.
        RtHttp.setObservable(MobileApi.SysMemberCustodyOrderCustodyOrderQuery(requesBean))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<List<MonitorResultBean>>>() {
                    @Override
                    public void onNext(BaseBean<List<MonitorResultBean>> response) {

                        try {
                            // Runs before the business code is checked, so the refresh or load
                            // indicator stops whatever the server answers, and a refresh drops the
                            // old rows here.
                            switch (mDataStatus) {
                                case STATUS_REFRESH:
                                    refreshMonitor.finishRefreshing();
                                    mProductList.clear();
                                    break;

                                case STATUS_LOAD:
                                    refreshMonitor.finishLoadmore();
                                    break;

                                default:
                                    break;

                            }

                            // Business code 0 means success; any other code only shows the
                            // server's message as a toast.
                            int status = response.getBussinessCode();
                            List<MonitorResultBean> data = response.getBussinessData();
                            if (status == 0) { //请求成功

                                // A null or empty page adds nothing, so load-more leaves the list
                                // as it was and a refresh leaves it empty.
                                if (data != null && data.size() > 0) {
                                    mProductList.addAll(data);
                                }

                                // Chooses between the empty view and the list from the whole
                                // accumulated list, not just this page, so an empty last page
                                // during load-more keeps the rows visible.
                                if (mProductList.size() == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    rvMonitor.setVisibility(View.GONE);
                                } else {
                                    mEmptyView.setVisibility(View.GONE);
                                    rvMonitor.setVisibility(View.VISIBLE);
                                }
                                mMallAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToast(mActivity, response.getBussinessMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(final Throwable t) {
                        // A failed load-more steps mPage back so the next load-more asks for the
                        // same page; e.g. page 3 fails, mPage goes from 3 to 2, and the next pull
                        // asks for 3 again.
                        if (mDataStatus == STATUS_LOAD) {
                            refreshMonitor.finishLoadmore();
                            mPage--;
                        } else {
                            refreshMonitor.finishRefreshing();
                        }
                        // Picks the message by whether the device has a connection at all.
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }

                    }
                });

    }

    /**
     * 显示数据列表
     */
    private void showDataRecycleView() {
        // Each row gets its name, number, start and end time, then is styled by custody status.
        mMallAdapter = new RecyclerCommonAdapter<MonitorResultBean>(mActivity, R.layout.item_user_monitor, mProductList) {
            @Override
            protected void convert(ViewHolder holder, final MonitorResultBean productBean, final int position) {

                LinearLayout llDatail = holder.getView(R.id.ll_item_content);
                TextView tvStatus = holder.getView(R.id.tv_status);
                TextView tvEndTime = holder.getView(R.id.tv_end_time);
                TextView tvMonitorTime = holder.getView(R.id.tv_monitor_time);
                TextView tvEcgReport = holder.getView(R.id.tv_see_report);

                // An empty real name leaves only the label text.
                holder.setText(R.id.tv_patient_name, getString(R.string.tip_85) + (StringUtils.isEmpty(productBean.getRealName()) ? "" : productBean.getRealName()));
                holder.setText(R.id.tv_no, getString(R.string.tip_86) + productBean.getCustodyNo());
                holder.setText(R.id.tv_start_time, getString(R.string.tip_87) + productBean.getStartTime());
                tvEndTime.setText(getString(R.string.tip_88) + productBean.getEndTime());


                // Statuses 99, 90 and 30 follow their comments, and 1 gets a green style with an
                // entry button. Any other status changes no visibility or style, so a reused row
                // view keeps what the previous item set.
                switch (productBean.getCustodyStatus()) {

                    case 99:    //已生成报告
                        tvMonitorTime.setVisibility(View.VISIBLE);
                        // Shows the duration between the start and end times, both parsed from
                        // strings into dates, after a label.
                        String time = CommonUtil.getTimeDifference(TimeUtils.string2Date(productBean.getStartTime()), TimeUtils.string2Date(productBean.getEndTime()));
                        tvMonitorTime.setText(getString(R.string.tip_89) + time);
                        llDatail.setBackgroundResource(R.drawable.item_monitor_blue_bg);
                        tvStatus.setText(getString(R.string.tip_91));
                        tvStatus.setBackgroundResource(R.drawable.btn_top_shape_blue);
                        tvEndTime.setVisibility(View.VISIBLE);
                        break;
                    case 90:    //90-监护结束
                        tvStatus.setText(getString(R.string.tip_92));
                        tvEndTime.setVisibility(View.VISIBLE);
                        tvMonitorTime.setVisibility(View.GONE);
                        llDatail.setBackgroundResource(R.drawable.item_monitor_blue_bg);
                        tvStatus.setBackgroundColor(getResources().getColor(R.color.nortevexBlue));
                        tvEcgReport.setVisibility(View.GONE);
                        break;
                    case 1:
                        llDatail.setBackgroundResource(R.drawable.item_monitor_green_bg);
                        tvStatus.setText(getString(R.string.tip_93));
                        tvEndTime.setVisibility(View.GONE);
                        tvMonitorTime.setVisibility(View.GONE);
                        tvStatus.setBackgroundResource(R.drawable.btn_top_shape_green);
                        tvEcgReport.setBackgroundResource(R.drawable.btn_green_bg_small);
                        tvEcgReport.setText(getString(R.string.tip_94));


                        // the entry button is shown only while a device is connected
                        String deviceName = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_NAME", "");
                        // The button is INVISIBLE rather than GONE, so it still takes its space in
                        // the row.
                        if (TextUtils.isEmpty(deviceName)) {
                            tvEcgReport.setVisibility(View.INVISIBLE);
                        } else {
                            tvEcgReport.setVisibility(View.VISIBLE);
                        }


                        break;
                    case 30:    //30-监护中
                        tvMonitorTime.setVisibility(View.VISIBLE);
                        String time2 = CommonUtil.getTimeDifference(TimeUtils.string2Date(productBean.getStartTime()), TimeUtils.string2Date(productBean.getEndTime()));
                        tvMonitorTime.setText(getString(R.string.tip_89) + time2);

                        tvStatus.setText(getString(R.string.tip_90));
                        llDatail.setBackgroundResource(R.drawable.item_monitor_orange_bg);
                        tvStatus.setBackgroundResource(R.drawable.btn_top_shape_orange);
                        tvEcgReport.setBackgroundResource(R.drawable.btn_orange_bg_small);

                        // In-progress orders show no button text, and the button is hidden.
                        tvEcgReport.setText("");
                        tvEcgReport.setVisibility(View.INVISIBLE);
                        tvEndTime.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }


            }
        };
        // Nested scrolling is turned off for the list inside the refresh layout.
        rvMonitor.setLayoutManager(new LinearLayoutManager(mActivity));
        rvMonitor.setNestedScrollingEnabled(false);
        rvMonitor.setAdapter(mMallAdapter);

        mMallAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                DebugLog.e(TAG, "===onItemClick===");

                // Handles taps by status: 99 opens the report after the permission check, 1 opens
                // an ECG screen chosen by device type number, and any other status does nothing.
                MonitorResultBean productBean = mProductList.get(position);
                switch (productBean.getCustodyStatus()) {

                    case 99:    //  99-已生成报告

                        curentProductBean = mProductList.get(position);
                        checkPermission();
                        break;
                    case 1:

                        // "02" or "07" opens the single-channel screen and "03" the three-channel
                        // screen; any other type number opens nothing.
                        if (productBean.getDeviceTypeNo().equals("02")
                                || productBean.getDeviceTypeNo().equals("07")) {//type=02:心电系统(单导联),type=07:常规单导心电
                            startActivity(new Intent(mActivity, SingleChannelECGActivity.class));
                        }
                        if (productBean.getDeviceTypeNo().equals("03")) {//type=03:心电系统(三导联)
                            startActivity(new Intent(mActivity, ThreeChannelECGActivity.class));
                        }

                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id rather than the checkedId argument. Each tab moves the
        // indicator, sets its status filter, resets to page 1 in refresh mode and queries again.
        int id = group.getCheckedRadioButtonId();
        switch (id) {
            case R.id.rb_all:   //全部

                helper.startAnimation(0);
                DebugLog.e("全部");
                custodyStatus = -1;
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                CustodyOrderQuery();
                break;
            case R.id.rb_not_report:    //未生成报告

                helper.startAnimation(1);
                DebugLog.e(getString(R.string.tip_90));
                // 30 is the in-progress status that the list styles in orange.
                custodyStatus = 30;
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                CustodyOrderQuery();
                break;
            case R.id.rb_reported:  //已生成报告

                helper.startAnimation(2);
                DebugLog.e(getString(R.string.tip_91));
                custodyStatus = 99;
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                CustodyOrderQuery();
                break;
            default:
                break;

        }
    }

    /**
     * Supplies an empty array of permissions to PermissionsUtil for the report path.
     */
    protected String[] getNeedPermissions() {
        return new String[]{};
    }

    //接口回调
    PermissionsUtil.IPermissionsResult permissionsResult = new PermissionsUtil.IPermissionsResult() {
        @Override
        public void passPermissons() {

            prePdf();

        }

        @Override
        public void forbitPermissons() {


            checkPermission();


        }
    };

    /**
     * When isNeedRequestAndroid11Permission is true, only the settings dialog is shown and the PDF
     * is not opened on this path. Otherwise the check runs with permissionsResult as its callback.
     */
    private void checkPermission() {
        if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
            PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, true, getString(R.string.tip_2));
            return;
        }
        PermissionsUtil.getInstance().chekPermissions(this, getNeedPermissions(), permissionsResult);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results and a tip string to PermissionsUtil, which answers through
        // permissionsResult.
        PermissionsUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults, getString(R.string.tip_95));

    }

    private void prePdf() {

        // Stays null until a report item has been tapped.
        if (curentProductBean != null) {
            String custodyCode = curentProductBean.getCustodyProjectId();
            String custodyNo = curentProductBean.getCustodyNo();
            // The file name is the custody number plus ".pdf", e.g. "A100" gives "A100.pdf", and
            // the project id and number are passed along with it.
            PDFViewActivity.startMe(mActivity, true, 1, "", curentProductBean.getCustodyNo() + ".pdf", custodyCode, custodyNo);
        }

    }
}

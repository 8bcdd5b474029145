/*
 * Shows the logged-in member's custody orders as a paged list fetched from the server, with
 * pull-to-refresh, load-more and three tabs that filter by custody status. Every query reads the
 * shared fields mPage, mDataStatus and custodyStatus when its response arrives, so callers set
 * them before calling CustodyOrderQuery. The response callback rewrites mProductList in place, and
 * the adapter built in showDataRecycleView renders it. Each row's look and actions depend on its
 * custody status: entering an activation code, viewing activation service details, opening warning
 * records, previewing a PDF report or prompting for device return. A successful activation reloads
 * the list and may fetch code details silently to update the locally cached current order.
 */
package com.nortevex.ecgtoc.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.nortevex.ecgtoc.BuildConfig;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseLazyLoadFragment;
import com.nortevex.ecgtoc.base.recycler.MultiItemTypeAdapter;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.event.ChangeHomeTabEvent;
import com.nortevex.ecgtoc.event.RefreshTabDataEvent;
import com.nortevex.ecgtoc.event.RefreshUnReadMsgCountEvent;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.ui.activity.other.DeviceBackActivity;
import com.nortevex.ecgtoc.ui.common.PDFViewActivity;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.StatusBarUtils;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.InputAuthorizeCodeDialog;
import com.nortevex.ecgtoc.widget.InputAuthorizeCodeFailDialog;
import com.nortevex.ecgtoc.widget.NeedDeviceBackDialog;
import com.nortevex.ecgtoc.widget.ShowAuthorizeServiceDialog;
import com.nortevex.lib.bean.api.CustodyActivationRequestBean;
import com.nortevex.lib.bean.api.GetActivationCodeInfoRequestBean;
import com.nortevex.lib.bean.api.GetActivationCodeInfoResultBean;
import com.nortevex.lib.bean.api.MonitorRequesBean;
import com.nortevex.lib.bean.api.MonitorResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lazy-loading fragment that is also the status tab group's change listener. It registers with the
 * event bus so other screens can ask it to reload.
 */
public class MonitorRecordFragment extends BaseLazyLoadFragment implements
        RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "MonitorRecordFragment";

    /*------------------------------------开始请求授权回调参数--------------------------------------*/
    public static final int PERMISSION_CODE_OPEN_PRODUCT_GUIDE = 109;  //开启产品使用指南
    public static final int PERMISSION_CODE_PRE_PDF = 110;  //浏览pdf报告
    /*------------------------------------结束请求授权回调参数--------------------------------------*/
    @BindView(R.id.rl_monitor_tool_bar)
    RelativeLayout rlMonitorToolBar;
    @BindView(R.id.refresh_monitor)
    TwinklingRefreshLayout refreshMonitor;
    @BindView(R.id.rv_monitor)
    RecyclerView rvMonitor;
    @BindView(R.id.layout_order_empty)
    View mEmptyView;
    @BindView(R.id.iv_empty_data)
    ImageView ivEmptyData;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;

    @BindView(R.id.rg_monitor)
    RadioGroup rgMonitor;
    @BindView(R.id.rb_all)
    RadioButton rbAll;
    @BindView(R.id.rb_not_report)
    RadioButton rbNotReport;
    @BindView(R.id.rb_reported)
    RadioButton rbReported;
    @BindView(R.id.iv_show_pro_guide)
    ImageView ivShowProGuide;

    /**
     * Status filter sent with every query. The "all" tab sets -1, and the other two tabs set 30
     * and 99.
     */
    private int custodyStatus = -1;
    /**
     * The adapter is built over this list. The query callback clears or appends to it and then
     * calls notifyDataSetChanged, and row clicks look items up in it by position.
     */
    private List<MonitorResultBean> mProductList = new ArrayList<>();
    private RecyclerCommonAdapter<MonitorResultBean> mMallAdapter;
    /**
     * Set when a returned row is clicked and read by prePdf after permission passes, because the
     * permission callback only carries the request code.
     */
    private MonitorResultBean curentProductBean;

    /**
     * mDataStatus tells the query callback whether to clear the list (refresh) or append to it
     * (load more); mPage is the 1-based page number sent to the server.
     */
    private int mDataStatus = 1;
    private int mPage = 1;
    private static final int STATUS_REFRESH = 1;//刷新
    private static final int STATUS_LOAD = 2;//加载更多

    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_monitor_record;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void initView() {
        try {
            // Above API 19 the toolbar gets a top margin of the status bar height plus dp_10 and a
            // bottom margin of dp_10, so it sits below the status bar. Any failure, such as the
            // layout params not being LinearLayout params, is only printed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlMonitorToolBar.getLayoutParams();
                layoutParams.setMargins(0, StatusBarUtils.getAndroidStatusBarHeight(LocalApplication.getInstance()) + getResources().getDimensionPixelSize(R.dimen.dp_10), 0, getResources().getDimensionPixelSize(R.dimen.dp_10));
                rlMonitorToolBar.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {
        // The adapter is set up before the first query, so the asynchronous response finds
        // mMallAdapter non-null and can notify it.
        showDataRecycleView();
        // The first load uses the field defaults: custodyStatus -1, page 1 and refresh mode.
        CustodyOrderQuery(false);

        int currLang = CommonUtil.getCurrentLanguageType();
        // Picks the guide image by language type; any value other than 3 falls back to the default
        // image.
        if (currLang == 3) {  //英文
            ivShowProGuide.setImageResource(R.drawable.img_monitor_list_pro_show_en);
        } else {
            ivShowProGuide.setImageResource(R.drawable.img_monitor_list_pro_show);
        }

    }

    @Override
    public void onResume() {
        // Only calls super; data loading starts in initData, not here.
        super.onResume();

    }

    @Override
    public void initEvent() {
        //切换状态
        rgMonitor.setOnCheckedChangeListener(this);

        /*----------------------开始下拉刷新ui设置--------------------------*/
        final SinaRefreshView headerView = new SinaRefreshView(getActivity());
        headerView.setArrowResource(R.drawable.icon_refresh);
        headerView.setPullDownStr(getString(R.string.tip_586));
        headerView.setReleaseRefreshStr(getString(R.string.tip_587));
        headerView.setRefreshingStr(getString(R.string.tip_588));
        refreshMonitor.setHeaderView(headerView);

        LoadingView bottomView=new LoadingView(getActivity());
        refreshMonitor.setBottomView(bottomView);
        /*----------------------结束下拉刷新ui设置--------------------------*/

        refreshMonitor.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A pull-down always restarts from page 1, and the callback then clears the list
                // before adding results.
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                CustodyOrderQuery(false);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load more asks for the next page. For example, after page 2 it requests 3; if
                // that request fails, onError steps mPage back to 2 so the next attempt asks for
                // page 3 again.
                mDataStatus = STATUS_LOAD;
                mPage = mPage + 1;
                CustodyOrderQuery(false);
            }
        });
    }

    /**
     * 获取托管订单
     */
    private void CustodyOrderQuery(boolean isShowLoading) {
        MonitorRequesBean bean = new MonitorRequesBean();
        bean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        bean.setPageNum(mPage);
        bean.setPageSize(10);
        bean.setCustodyStatus(custodyStatus);
        RtHttp.setObservable(MobileApi.SysMemberCustodyOrderCustodyOrderQuery(bean))
                .setShowWaitingDialog(isShowLoading, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<List<MonitorResultBean>>>() {
                    @Override
                    public void onNext(BaseBean<List<MonitorResultBean>> data) {
                        try {
                            // Stops the matching refresh or load indicator first, so it stops
                            // whatever the business code is. In refresh mode the list is emptied
                            // here, before the new page is added.
                            switch (mDataStatus) {
                                case STATUS_REFRESH:
                                    refreshMonitor.finishRefreshing();
                                    mProductList.clear();
                                    break;
                                case STATUS_LOAD:
                                    refreshMonitor.finishLoadmore();
                                    break;
                            }

                            int bussinessCode = data.getBussinessCode();
                            List<MonitorResultBean> productBeans = data.getBussinessData();

                            if (bussinessCode == 0) {
                                // Appends only while the list is below the server's total. For
                                // example, with a total of 25 and 20 rows held, the 5 rows of page
                                // 3 are added; once 25 rows are held, later pages are ignored.
                                if (productBeans != null && productBeans.size() > 0 && mProductList.size() < data.getTotalCount()) {
                                    mProductList.addAll(productBeans);
                                }
                                // With no rows at all, the list is hidden and the empty view shows
                                // the no-data image and tip_111.
                                if (mProductList.size() == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    ivEmptyData.setImageResource(R.drawable.patient_list_no_data);
                                    tvEmptyMsg.setText(getString(R.string.tip_111));
                                    rvMonitor.setVisibility(View.GONE);
                                } else {
                                    mEmptyView.setVisibility(View.GONE);
                                    rvMonitor.setVisibility(View.VISIBLE);
                                }
                                // Redraws the rows from mProductList; the null check skips this if
                                // the adapter has not been built yet.
                                if (mMallAdapter != null) {
                                    mMallAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A non-zero business code only shows the server message as a
                                // toast.
                                ToastUtils.showToast(mActivity, data.getBussinessMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A transport error stops the same indicator as onNext, but the list is
                        // left as it was.
                        switch (mDataStatus) {
                            case STATUS_REFRESH:
                                refreshMonitor.finishRefreshing();
                                break;
                            case STATUS_LOAD:
                                refreshMonitor.finishLoadmore();
                                // Undoes the page increment made in onLoadMore, so a failed
                                // load-more does not skip a page.
                                mPage = mPage - 1;
                                break;
                        }
                        // Shows a no-network message when the device is offline and a generic
                        // error otherwise; only the second case logs the throwable's message.
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                            DebugLog.e(TAG, "报错信息:" + t.getMessage());
                        }
                    }
                });
    }


    /**
     * 产品列表
     */
    private void showDataRecycleView() {
        // Binds one custody order per row of item_user_monitor. Every listener is set again on
        // each bind, so it captures the bean of the row being bound.
        mMallAdapter = new RecyclerCommonAdapter<MonitorResultBean>(mActivity, R.layout.item_user_monitor, mProductList) {
            @Override
            protected void convert(ViewHolder holder, final MonitorResultBean productBean, int position) {
                View llItemContent = holder.getView(R.id.ll_item_content);
                TextView tvStatus = holder.getView(R.id.tv_status);
                TextView tvEndTime = holder.getView(R.id.tv_end_time);
                TextView tvMonitorTime = holder.getView(R.id.tv_monitor_time);
                TextView tvSeeReport = holder.getView(R.id.tv_see_report);
                TextView tvEmpowerStart = holder.getView(R.id.tv_empower_start);
                LinearLayout llEmpowerCode = holder.getView(R.id.ll_empower_code);
                LinearLayout llSeeService = holder.getView(R.id.ll_see_service);
                LinearLayout llWarnRecord = holder.getView(R.id.ll_warn_record);

                String patientName = productBean.getRealName();
                // An empty or missing real name is shown as an empty string.
                holder.setText(R.id.tv_patient_name, StringUtils.isEmpty(patientName) ? "" : patientName);
                holder.setText(R.id.tv_no, productBean.getCustodyNo());
                holder.setText(R.id.tv_start_time, productBean.getStartTime());

                //显示授权码
                if (!StringUtils.isEmpty(productBean.getActivationCode())) {
                    tvEmpowerStart.setVisibility(View.VISIBLE);
                    tvEmpowerStart.setText(productBean.getActivationCode());
                    llSeeService.setVisibility(View.VISIBLE);
                    llWarnRecord.setVisibility(View.VISIBLE);
                } else {  //无授权码
                    tvEmpowerStart.setVisibility(View.GONE);
                    llSeeService.setVisibility(View.GONE);
                    llWarnRecord.setVisibility(View.VISIBLE);
                }
                tvEmpowerStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                //输入激活码
                llEmpowerCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignores a tap that CommonUtil treats as too fast after the last one, so
                        // only one dialog opens.
                        if (CommonUtil.isFastClick()) { //防快速点击
                            return;
                        }
                        // Opens the code input dialog for this row's custody number; on confirm
                        // the code goes to custodyActivation.
                        showInputAuthCodeDialog(productBean.getCustodyNo());
                    }
                });
                //查看激活码详情
                llSeeService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (CommonUtil.isFastClick()) { //防快速点击
                            return;
                        }
                        // true asks showActivationService to open the details dialog, unlike the
                        // silent call made after activation.
                        showActivationService(productBean.getCustodyNo(), productBean.getActivationCode(), true);
                    }
                });
                //预警记录
                llWarnRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (CommonUtil.isFastClick()) { //防快速点击
                            return;
                        }

                        // Opens the warning record screen through ARouter, passing the custody
                        // number under CUSTODY_NO_KEY.
                        ARouter.getInstance().build("/app/WarnRecordActivity")
                                .withString("CUSTODY_NO_KEY", productBean.getCustodyNo())
                                .navigation();
                    }
                });

                // Each case sets status text, colour and visibility for its own views. A status
                // outside these four leaves the views as a previously bound row left them.
                switch (productBean.getCustodyStatus()) {
                    case 1:  //待监测
                        tvStatus.setText(getString(R.string.tip_93));
                        tvStatus.setTextColor(getResources().getColor(R.color.nortevex_orange_FF8400));
                        tvEndTime.setText("---");
                        // Placeholder duration of dashes joined by the three unit strings tip_283,
                        // tip_284 and tip_285.
                        tvMonitorTime.setText("--" + getString(R.string.tip_283) + "--" + getString(R.string.tip_284) + "--" + getString(R.string.tip_285));
                        tvMonitorTime.setTextColor(getResources().getColor(R.color.color_gray_959595));
                        tvSeeReport.setText(getString(R.string.tip_94));

                        tvMonitorTime.setVisibility(View.VISIBLE);
                        tvSeeReport.setVisibility(View.VISIBLE);
                        tvEndTime.setVisibility(View.VISIBLE);

                        // The activation entry is offered only on pending rows that have no code
                        // yet.
                        if (StringUtils.isEmpty(productBean.getActivationCode())) {
                            llEmpowerCode.setVisibility(View.VISIBLE);
                        } else {
                            llEmpowerCode.setVisibility(View.GONE);
                        }

                        break;
                    case 30:   //监测中
                        llEmpowerCode.setVisibility(View.GONE);
                        //显示监测时长
                        tvMonitorTime.setVisibility(View.VISIBLE);
                        // The duration is the difference between the parsed start and end time
                        // strings, formatted by CommonUtil.
                        tvMonitorTime.setText(CommonUtil.getTimeDifference2(TimeUtils.string2Date(productBean.getStartTime()), TimeUtils.string2Date(productBean.getEndTime())));
                        tvMonitorTime.setTextColor(getResources().getColor(R.color.color_gray_323232));

                        tvStatus.setText(getString(R.string.tip_90));
                        tvStatus.setTextColor(getResources().getColor(R.color.nortevex_orange_FF8400));
                        tvSeeReport.setVisibility(View.GONE);
                        tvEndTime.setText(productBean.getEndTime());
                        tvEndTime.setVisibility(View.VISIBLE);
                        break;
                    case 99:   //已返回
                        llEmpowerCode.setVisibility(View.GONE);

                        //显示监测时长
                        tvMonitorTime.setVisibility(View.VISIBLE);
                        tvMonitorTime.setText(CommonUtil.getTimeDifference2(TimeUtils.string2Date(productBean.getStartTime()), TimeUtils.string2Date(productBean.getEndTime())));
                        tvMonitorTime.setTextColor(getResources().getColor(R.color.color_gray_323232));

                        tvStatus.setText(getString(R.string.tip_91));
                        tvStatus.setTextColor(getResources().getColor(R.color.color_green_0FCA25));
                        tvSeeReport.setText(getString(R.string.tip_235));
                        tvSeeReport.setVisibility(View.VISIBLE);
                        tvEndTime.setText(productBean.getEndTime());
                        tvEndTime.setVisibility(View.VISIBLE);

                        //在这里实现动态设置item的可点击状态
                        llItemContent.setClickable(true);
                        llItemContent.setEnabled(true);

                        //删除本地的订单数据
                        OrderData orderData = OrderManager.getInstance().getCurOrderDataByCustoryOrderId(productBean.getCustodyOrderId());
                        if (orderData != null) {
                            OrderManager.getInstance().deleteOrderData(orderData);
                            String ecgFilePath = OrderManager.getInstance().getEcgFilePath(orderData);
                            if (!TextUtils.isEmpty(ecgFilePath)) {
                                File curEcgFilePath = new File(ecgFilePath);
                                if (curEcgFilePath.exists()) {
                                    curEcgFilePath.delete();
                                }
                            }
                        }
                        break;
                    // Cancelled rows show placeholders for both end time and duration and offer
                    // neither the report link nor code entry.
                    case 90: //已取消
                        tvStatus.setText(getString(R.string.tip_92));
                        tvEndTime.setText("---");
                        tvStatus.setTextColor(getResources().getColor(R.color.color_gray_959595));
                        tvSeeReport.setVisibility(View.GONE);

                        tvMonitorTime.setVisibility(View.VISIBLE);
                        tvMonitorTime.setText("--" + getString(R.string.tip_283) + "--" + getString(R.string.tip_284) + "--" + getString(R.string.tip_285));
                        tvEndTime.setVisibility(View.VISIBLE);

                        llEmpowerCode.setVisibility(View.GONE);
                        break;
                }
            }
        };

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);

        // With nested scrolling off, the refresh layout handles the pull gestures instead of the
        // list.
        rvMonitor.setNestedScrollingEnabled(false);
        rvMonitor.setLayoutManager(manager);
        rvMonitor.setAdapter(mMallAdapter);

        mMallAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                DebugLog.e(TAG, "===onItemClick===");
                // The position indexes mProductList directly, so it must match the rows the
                // adapter last drew.
                MonitorResultBean productBean = mProductList.get(position);
                switch (productBean.getCustodyStatus()) {
                    case 1:  //待监测
                        // A pending row does nothing unless a current local order exists. With
                        // one, device type "02", "07" or "03" posts a tab change event with index
                        // 1, and any other type does nothing.
                        if (OrderManager.getInstance().getCurOrderData() == null) {  //没有当前订单时不处理
                            return;
                        }
                        if (productBean.getDeviceTypeNo() != null && (productBean.getDeviceTypeNo().equals("02") || productBean.getDeviceTypeNo().equals("07"))) {
                            //切换首页tab
                            sendData(C.EventCode.CHANGE_BOTTOM_TAB_EVENT, new ChangeHomeTabEvent(1));
                        }
                        if (productBean.getDeviceTypeNo() != null && productBean.getDeviceTypeNo().equals("03")) {
                            //切换首页tab
                            sendData(C.EventCode.CHANGE_BOTTOM_TAB_EVENT, new ChangeHomeTabEvent(1));
                        }
                        break;
                    case 30:  //监测中
                        break;
                    case 99: //已返回
                        // The clicked bean is kept for prePdf. If isSendBack equals 1, the return
                        // dialog is shown instead of the report; a null isSendBack goes to the PDF
                        // path.
                        curentProductBean = mProductList.get(position);
                        if (curentProductBean.getIsSendBack() != null && curentProductBean.getIsSendBack() == 1) {
                            showNeedDeviceBackDialog(curentProductBean.getCustodyNo(), curentProductBean.getDeviceNo(), curentProductBean.getDeviceModelNo());
                        } else {
                            checkPermission(PERMISSION_CODE_PRE_PDF);  //预览pdf
                        }
                        break;
                    case 90: //已取消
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
        // Reads the group's checked id rather than checkedId. Each branch sets the filter, resets
        // to page 1 in refresh mode and reloads. It then passes 4 to setDrawable for the checked
        // tab and -1 for the others, and makes only the checked tab bold.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_all:
                // Logs the tab's label string, not a tag.
                DebugLog.e(getString(R.string.tip_286));
                custodyStatus = -1;
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                CustodyOrderQuery(false);

                CommonUtil.setDrawable(mActivity, rbAll, R.drawable.img_monitor_list_top_line, 4);
                CommonUtil.setDrawable(mActivity, rbNotReport, R.drawable.img_monitor_list_top_line, -1);
                CommonUtil.setDrawable(mActivity, rbReported, R.drawable.img_monitor_list_top_line, -1);

                rbAll.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                rbNotReport.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                rbReported.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case R.id.rb_not_report:
                DebugLog.e(getString(R.string.tip_90));
                // The not-report tab filters the server query by status 30.
                custodyStatus = 30;  //30是监测中
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                CustodyOrderQuery(false);

                CommonUtil.setDrawable(mActivity, rbAll, R.drawable.img_monitor_list_top_line, -1);
                CommonUtil.setDrawable(mActivity, rbNotReport, R.drawable.img_monitor_list_top_line, 4);
                CommonUtil.setDrawable(mActivity, rbReported, R.drawable.img_monitor_list_top_line, -1);

                rbAll.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                rbNotReport.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                rbReported.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case R.id.rb_reported:
                DebugLog.e(getString(R.string.tip_91));
                // The reported tab filters the server query by status 99.
                custodyStatus = 99; //99是已返回
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                CustodyOrderQuery(false);

                CommonUtil.setDrawable(mActivity, rbAll, R.drawable.img_monitor_list_top_line, -1);
                CommonUtil.setDrawable(mActivity, rbNotReport, R.drawable.img_monitor_list_top_line, -1);
                CommonUtil.setDrawable(mActivity, rbReported, R.drawable.img_monitor_list_top_line, 4);

                rbAll.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                rbNotReport.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                rbReported.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
    }

    /**
     * 检查授权
     */
    private void checkPermission(final int type) {
        //Android11权限判断
        if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
            // When PermissionsUtil says the Android 11 permission must be requested, it only shows
            // the settings dialog with the description for this request and returns. Neither the
            // PDF nor the guide opens on that tap.
            if (type == PERMISSION_CODE_PRE_PDF) {
                String permisssionDesc = getString(R.string.tip_2);
                PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, true, permisssionDesc);
            }
            if (type == PERMISSION_CODE_OPEN_PRODUCT_GUIDE) {
                String permisssionDesc = getString(R.string.tip_279);
                PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, true, permisssionDesc);
            }
            return;
        }

        //请求所需权限
        PermissionsUtil.getInstance().setmRequestCode(type);
        PermissionsUtil.getInstance().chekPermissions(getActivity(), getNeedPermissions(), new PermissionsUtil.IPermissionsResult() {
            @Override
            public void passPermissons() {
                if (type == PERMISSION_CODE_PRE_PDF) {
                    prePdf();
                }
                if (type == PERMISSION_CODE_OPEN_PRODUCT_GUIDE) {
                    // Opens the product guide in PDFViewActivity with flag false, type 2, content
                    // from CommonUtil and tip_280 as the title argument.
                    PDFViewActivity.startMe(mActivity, false, 2, CommonUtil.getProGuideContent(), getString(R.string.tip_280));
                }
            }

            @Override
            public void forbitPermissons() {
            }
        });
    }

    /**
     * Returns an empty array, so the permission check is given no permissions to request. The
     * method is protected, so a subclass may return a different list.
     */
    protected String[] getNeedPermissions() {
        return new String[0];
    }


    /**
     * pdf 在线查看
     */
    private void prePdf() {
        // Does nothing when no returned row has been clicked. Otherwise the file name is the
        // custody number plus ".pdf", so custody number AB1 gives "AB1.pdf", and project id and
        // custody number are passed for the online report.
        if (curentProductBean != null) {
            String projectId = curentProductBean.getCustodyProjectId();
            String custodyNo = curentProductBean.getCustodyNo();
            PDFViewActivity.startMe(mActivity, true, 1, "", curentProductBean.getCustodyNo() + ".pdf", projectId, custodyNo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent customEvent) {
        // Handles only REFRESH_TAB_FRAGMENT_DATA, whose data must be a RefreshTabDataEvent or the
        // cast throws. For type 2 it marks tab index 2 on whichever home fragment
        // BuildConfig.newVersion selects, then reloads page 1 with the current status filter.
        if (customEvent != null) {
            switch (customEvent.getCode()) {
                case C.EventCode.REFRESH_TAB_FRAGMENT_DATA:  //刷新tab页数据
                    RefreshTabDataEvent refreshTabDataEvent = (RefreshTabDataEvent) customEvent.getData();
                    if (refreshTabDataEvent.getType() == 2) {  //2是MonitorRecordFragment
                        if (BuildConfig.newVersion) {
                            HomeFragment_New.currentTabIndex = 2;
                        } else {
                            HomeFragment.currentTabIndex = 2;
                        }
                        DebugLog.e(TAG, "REFRESH_TAB_FRAGMENT_DATA MonitorRecordFragment===");
                        mDataStatus = STATUS_REFRESH;
                        mPage = 1;
                        CustodyOrderQuery(false);
                    }
                    break;
            }
        }
    }

    /**
     * 刷新未读的消息条数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUnReadMsgCountEvent(RefreshUnReadMsgCountEvent refreshUnReadMsgCountEvent) {

    }

    @OnClick({R.id.iv_show_pro_guide})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_show_pro_guide:
                // The guide opens only after checkPermission passes, through the
                // PERMISSION_CODE_OPEN_PRODUCT_GUIDE branch.
                checkPermission(PERMISSION_CODE_OPEN_PRODUCT_GUIDE);  //产品使用指南
                break;
        }
    }


    /**
     * 弹出当前托管返回设备，请尽快归还的对话框
     */
    private void showNeedDeviceBackDialog(String custodyNo, String deviceNo, String deviceModelNo) {
        // Uses the EP-3 header image when the model contains "EP-3" ignoring case; for example,
        // "ep-3x" upper-cases to "EP-3X" and matches. An empty or null model keeps the default
        // image.
        int topBgResId = R.drawable.dlg_device_send_back_top_bg;
        if (!TextUtils.isEmpty(deviceModelNo) && deviceModelNo.toUpperCase().contains("EP-3")) {
            topBgResId = R.drawable.dlg_device_send_back_top_bg_ep3;
        }
        // The message is tip_276 followed by the device number; a null device number is
        // concatenated as the text "null".
        NeedDeviceBackDialog backDialog = new NeedDeviceBackDialog(mActivity, getString(R.string.tip_267), getString(R.string.tip_276) + deviceNo, R.color.color_gray_646464, false, topBgResId);
        backDialog.setCancelBtnText(getString(R.string.tip_269));
        backDialog.setCancel(true, true);
        backDialog.showDialog();
        // The cancel button, labelled tip_269, opens DeviceBackActivity. Device and custody
        // numbers are passed only when the custody number is non-empty; otherwise the screen opens
        // with no extras.
        backDialog.setCancelClickListener(() -> {
            Intent intent = new Intent(mActivity, DeviceBackActivity.class);
            if (!TextUtils.isEmpty(custodyNo)) {
                intent.putExtra(DeviceBackActivity.DEVICE_NO_KEY, deviceNo);
                intent.putExtra(DeviceBackActivity.CUSTODY_NO_KEY, custodyNo);
            }
            startActivity(intent);
        });
    }


    /**
     * 显示输入激活码Dialog
     */
    private void showInputAuthCodeDialog(String custodyNo) {
        // The dialog cannot be dismissed by back or an outside touch; the confirmed code is sent
        // with this custody number.
        InputAuthorizeCodeDialog inputAuthorizeCodeDialog = new InputAuthorizeCodeDialog(mActivity);
        inputAuthorizeCodeDialog.setCancel(false, false);
        inputAuthorizeCodeDialog.setConfirmClickListener(new InputAuthorizeCodeDialog.ConfirmClickListener() {
            @Override
            public void confirmClick(String authCode) {
                DebugLog.e(TAG, "authCode===" + authCode);
                custodyActivation(custodyNo, authCode);
            }
        });
        inputAuthorizeCodeDialog.showDialog();
    }

    /**
     * 显示激活码输入错误提示
     */
    private void showInputAuthCodeFailDialog(String msg) {
        // Shows the failure message in a dialog that cannot be dismissed by back or an outside
        // touch; its confirm listener adds no action.
        InputAuthorizeCodeFailDialog inputAuthorizeCodeFailDialog = new InputAuthorizeCodeFailDialog(mActivity, msg);
        inputAuthorizeCodeFailDialog.setCancel(false, false);
        inputAuthorizeCodeFailDialog.setConfirmClickListener(new InputAuthorizeCodeFailDialog.ConfirmClickListener() {
            @Override
            public void confirmClick() {

            }
        });
        inputAuthorizeCodeFailDialog.showDialog();
    }

    /**
     * 显示授权码详情Dialog
     */
    private void showAuthCodeServiceDialog(String msg) {
        // Shows the built text or a server or network message in a dialog that cannot be dismissed
        // by back or an outside touch.
        ShowAuthorizeServiceDialog showAuthorizeServiceDialog = new ShowAuthorizeServiceDialog(mActivity, msg);
        showAuthorizeServiceDialog.setCancel(false, false);
        showAuthorizeServiceDialog.showDialog();
    }

    /**
     * 输入激活码
     */
    private void custodyActivation(String custodyNo, String activationCode) {
        // Success needs business code 0 and a true result. A null result throws while being
        // unboxed, and the catch then shows the generic tip_516 failure.
        CustodyActivationRequestBean bean = new CustodyActivationRequestBean();
        bean.setCustodyNo(custodyNo);
        bean.setActivationCode(activationCode);
        RtHttp.setObservable(MobileApi.CustodyActivation(bean))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> data) {
                        // Any loading dialog is closed before the result is handled, on success
                        // and on error alike.
                        LoadingDialogUtils.getInstance().closeDialog();
                        try {
                            int bussinessCode = data.getBussinessCode();
                            if (bussinessCode == 0 && data.getBussinessData()) {
                                //刷新托管列表
                                mDataStatus = STATUS_REFRESH;
                                mPage = 1;
                                // The list is reloaded from page 1 so the row shows its new code
                                // and hides the entry link.
                                CustodyOrderQuery(false);

                                //当前订单尚无授权码有效期时, 获取授权码详情并更新本地缓存
                                OrderData orderData = OrderManager.getInstance().getCurOrderData();
                                if (orderData != null) {
                                    if (orderData.getActivationCodeValidTime() == null) {
                                        showActivationService(custodyNo, activationCode, false);
                                    }
                                }
                            } else {
                                // A rejected code shows the server's message in the failure
                                // dialog.
                                showInputAuthCodeFailDialog(data.getBussinessMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showInputAuthCodeFailDialog(getString(R.string.tip_516));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        // Any transport error shows the generic failure text, whatever the network
                        // state.
                        showInputAuthCodeFailDialog(getString(R.string.tip_516));
                    }
                });
    }


    /**
     * 获取授权码使用详情, isShowActivityService 为 true 时弹出详情对话框
     */
    private void showActivationService(String custodyNo, String activationCode, boolean isShowActivityService) {
        // Fetches the package items for a custody number and code. It always checks whether the
        // cached current order should be updated, and shows a dialog only when
        // isShowActivityService is true, except on transport errors.
        GetActivationCodeInfoRequestBean bean = new GetActivationCodeInfoRequestBean();
        bean.setCustodyNo(custodyNo);
        bean.setActivationCode(activationCode);
        RtHttp.setObservable(MobileApi.GetActivationCodeInfo(bean))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<GetActivationCodeInfoResultBean>>() {
                    @Override
                    public void onNext(BaseBean<GetActivationCodeInfoResultBean> data) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        try {
                            int bussinessCode = data.getBussinessCode();
                            if (bussinessCode == 0) {
                                // Builds HTML text only from a non-empty package list: the tip_577
                                // header, then one numbered line per item.
                                if (data.getBussinessData() != null && data.getBussinessData().getPackageItem() != null && data.getBussinessData().getPackageItem().size() > 0) {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    String tempString = getString(R.string.tip_577) + "<br/>";
                                    stringBuffer.append(tempString);
                                    List<GetActivationCodeInfoResultBean.PackageItemDTO> packageItemDTOList = data.getBussinessData().getPackageItem();
                                    for (int i = 0; i < packageItemDTOList.size(); i++) {
                                        GetActivationCodeInfoResultBean.PackageItemDTO packageItemDTO = packageItemDTOList.get(i);
                                        // The cache update runs only for an item with package code
                                        // "01", a positive value and a non-empty activation time.
                                        // It also requires that the current local order has status
                                        // 1 and the same custody number.
                                        if (packageItemDTO.getPackageCode().equals("01") && !StringUtils.isEmpty(data.getBussinessData().getActivationTime()) && packageItemDTO.getPackageValue() > 0) {
                                            //更新缓存到本地的授权码信息
                                            OrderData orderData = OrderManager.getInstance().getCurOrderData();
                                            if (orderData != null && orderData.getStatus() == 1 && orderData.getCustodyNo().equals(custodyNo)) {
                                                //重新计算有效截止时间并保存(有效时长单位为小时)
                                                long effectiveTimeLong = (long) (packageItemDTO.getPackageValue() * 60 * 60 * 1000);
                                                long activationBeginTime = TimeUtils.string2Milliseconds(data.getBussinessData().getActivationTime());
                                                long activationCodeValidTime = activationBeginTime + effectiveTimeLong;
                                                orderData.setActivationCodeValidTime(activationCodeValidTime);
                                                //保存激活码
                                                orderData.setActivationCode(activationCode);
                                                // The code and expiry are saved through OrderManager
                                                // and also set as the application's current order
                                                // data.
                                                OrderManager.getInstance().updateOrderData(orderData);
                                                //更新最新订单数据
                                                LocalApplication.getInstance().setCurrentOrderData(orderData);
                                            }
                                        }
                                        // The value is cut to an int for display. For example, the
                                        // first item named N with value 72.9 gives "1.N(72" plus
                                        // tip_283 plus ")<br/><br/>".
                                        tempString = (i + 1) + "." + packageItemDTO.getPackageName() + "(" + (new Float(packageItemDTO.getPackageValue()).intValue()) + getString(R.string.tip_283) + ")<br/><br/>";
                                        stringBuffer.append(tempString);
                                    }
                                    //显示查看授权码详情
                                    if (isShowActivityService) {
                                        if (stringBuffer.toString().length() > 0) {
                                            showAuthCodeServiceDialog(stringBuffer.toString());
                                        }
                                    }
                                } else {
                                    // An empty package list or a non-zero code shows the server
                                    // message, but only in visible mode.
                                    if (isShowActivityService) {
                                        showAuthCodeServiceDialog(data.getBussinessMsg());
                                    }
                                }
                            } else {
                                if (isShowActivityService) {
                                    showAuthCodeServiceDialog(data.getBussinessMsg());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Transport errors show the dialog even for the silent call made after
                        // activation.
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            showAuthCodeServiceDialog(getResources().getString(R.string.network_is_not_available));
                        } else {
                            showAuthCodeServiceDialog(getResources().getString(R.string.network_error));
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Only calls super; no listener or event bus cleanup is done here.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Only calls super.
        super.onDestroy();

    }
}

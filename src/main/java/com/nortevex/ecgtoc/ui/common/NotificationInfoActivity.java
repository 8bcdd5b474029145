package com.nortevex.ecgtoc.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.base.recycler.DividerItemDecoration;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.XLinearLayoutManager;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.bean.dao.LocalNotificationMsg;
import com.nortevex.ecgtoc.bean.entity.CommonPopItemData;
import com.nortevex.ecgtoc.bean.entity.NotificationInfoEntity;
import com.nortevex.ecgtoc.event.ReloadUnReadMsgDataEvent;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.utils.DateUtils;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.DisplayUtil;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.NotificationsUtils;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.StatusBarUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.notification.NotificationUtils;
import com.nortevex.ecgtoc.widget.CustomPopupWindow;
import com.nortevex.ecgtoc.widget.NotificationSettingMenuDialog;
import com.nortevex.lib.bean.api.DeleteMessageRequestBean;
import com.nortevex.lib.bean.api.GetUnreadCountRequestBean;
import com.nortevex.lib.bean.api.NoticeListMessageRequestBean;
import com.nortevex.lib.bean.api.NoticeListMessageResultBean;
import com.nortevex.lib.bean.api.ReadAllMessageRequestBean;
import com.nortevex.lib.bean.api.ReadMessageRequestBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息中心
 * <p>
 * 消息列表页面，包括本地通知和服务器推送的消息。
 */

public class NotificationInfoActivity extends BaseActivity {

    private static final String TAG = "NotificationInfoActivity";
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_top_tool_bar)
    LinearLayout llTopToolBar;
    @BindView(R.id.ll_open_setting_content)
    LinearLayout llOpenSettingContent;
    @BindView(R.id.fl_service_notice)
    FrameLayout flServiceNotice;
    @BindView(R.id.fl_system_notice)
    FrameLayout flSystemNotice;
    @BindView(R.id.ll_service_notice)
    LinearLayout llServiceNotice;
    @BindView(R.id.ll_system_notice)
    LinearLayout llSystemNotice;
    @BindView(R.id.ll_notification_setting)
    LinearLayout llNotificationSetting;
    @BindView(R.id.tv_service_notice)
    TextView tvServiceNotice;
    @BindView(R.id.tv_system_notice)
    TextView tvSystemNotice;
    @BindView(R.id.tv_service_notice_line)
    ImageView tvServiceNoticeLine;
    @BindView(R.id.tv_system_notice_line)
    ImageView tvSystemNoticeLine;
    @BindView(R.id.tfl_notice_info)
    TwinklingRefreshLayout tflNoticeInfo;
    @BindView(R.id.recycler_notice_info)
    SwipeRecyclerView recyclerNoticeInfo;
    @BindView(R.id.iv_service_notice)
    ImageView ivServiceNotice;
    @BindView(R.id.iv_system_notice)
    ImageView ivSystemNotice;
    @BindView(R.id.layout_notification_empty)
    View mEmptyView;
    @BindView(R.id.iv_empty_data)
    ImageView ivEmptyData;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;
    public static final String IS_OFF_LINE_MSG_ENTER = "IS_OFF_LINE_MSG_ENTER";
    private boolean isOffLineMsgEnter = false;
    private List<NotificationInfoEntity> noticeInfoList = new ArrayList<>();
    public RecyclerCommonAdapter<NotificationInfoEntity> noticeInfoAdapter;
    private final static int STATUS_REFRESH = 1;
    private final static int STATUS_LOAD = 2;
    private int mDataStatus = STATUS_REFRESH;
    private int mPage = 1;
    private int mPageSize = 10;
    public static final String SELECT_MENU_TYPE_KEY = "SELECT_MENU_TYPE_KEY";
    // 1：系统通知（本地），2：服务通知（服务器推送）
    private int selectMenuType = 1;
    private int totalNoReadMsgCount = 0;
    // 系统通知未读数
    private int systemNoticeNoReadMsgCount = 0;
    // 服务通知未读数
    private int serviceNoticeNoReadMsgCount = 0;
    private NotificationSettingMenuDialog notificationSettingMenuDialog;

    public static void startMe(Activity mCtx) {
        mCtx.startActivity(new Intent(mCtx, NotificationInfoActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_notification_info;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        if (getIntent().hasExtra(IS_OFF_LINE_MSG_ENTER)) {
            isOffLineMsgEnter = getIntent().getBooleanExtra(IS_OFF_LINE_MSG_ENTER, false);
        }
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llTopToolBar.getLayoutParams();
                layoutParams.setMargins(0, StatusBarUtils.getAndroidStatusBarHeight(LocalApplication.getInstance()), 0, 0);
                llTopToolBar.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPopUpWindow();

    }

    private void checkNoticeSettingContent() {
        if (!NotificationsUtils.isNotificationEnabled(this)) {
            llOpenSettingContent.setVisibility(View.VISIBLE);
        } else {
            llOpenSettingContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        if (getIntent().hasExtra(SELECT_MENU_TYPE_KEY)) {
            selectMenuType = getIntent().getIntExtra(SELECT_MENU_TYPE_KEY, 1);
            boolean isService = selectMenuType == 2;
            tvSystemNotice.setTextColor(getResources().getColor(isService ? R.color.color_gray_B3B3B3 : R.color.colorBlack));
            tvSystemNoticeLine.setVisibility(isService ? View.INVISIBLE : View.VISIBLE);
            tvServiceNotice.setTextColor(getResources().getColor(isService ? R.color.colorBlack : R.color.color_gray_B3B3B3));
            tvServiceNoticeLine.setVisibility(isService ? View.VISIBLE : View.INVISIBLE);
            tvSystemNotice.setTypeface(Typeface.defaultFromStyle(isService ? Typeface.NORMAL : Typeface.BOLD));
            tvServiceNotice.setTypeface(Typeface.defaultFromStyle(isService ? Typeface.BOLD : Typeface.NORMAL));
        }
        initNoticeRecyclerData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkNoticeSettingContent();
        mDataStatus = STATUS_REFRESH;
        mPage = 1;
        getNotificationData(false);
    }

    @Override
    public void initEvent() {
        SinaRefreshView headerView = new SinaRefreshView(this);
        headerView.setArrowResource(R.drawable.icon_refresh);
        headerView.setPullDownStr(getString(R.string.tip_586));
        headerView.setReleaseRefreshStr(getString(R.string.tip_587));
        headerView.setRefreshingStr(getString(R.string.tip_588));
        tflNoticeInfo.setHeaderView(headerView);

        LoadingView footerView = new LoadingView(this);
        tflNoticeInfo.setBottomView(footerView);
        tflNoticeInfo.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                getNotificationData(false);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                mDataStatus = STATUS_LOAD;
                mPage += 1;
                getNotificationData(false);
            }
        });

    }

    private void clearAllNoReadMsgStatus() {
        if (serviceNoticeNoReadMsgCount > 0) {
            clearAllServiceNoticeNoReadMsgData();
        } else {
            clearLocalMsgCount();
        }
    }

    private void clearLocalMsgCount() {
        //TODO 清除本地未读
        List<LocalNotificationMsg> localNoticeNoReadMsgList = OrderManager.getInstance().getLocalNoticeNoReadMsgList();
        if (localNoticeNoReadMsgList != null && localNoticeNoReadMsgList.size() > 0) {
            for (LocalNotificationMsg item : localNoticeNoReadMsgList) {
                item.setMessageStatus(1);
            }
            OrderManager.getInstance().updateBatchLocalNotificationMsgData(localNoticeNoReadMsgList);
        }
        for (NotificationInfoEntity item : noticeInfoList) {
            item.setMessageStatus(1);
        }
        recyclerNoticeInfo.smoothCloseMenu();
        noticeInfoAdapter.notifyDataSetChanged();
        //TODO 清除手机通知栏
        NotificationUtils.getInstance().cancelAllNotice(NotificationInfoActivity.this);
        //TODO 重新加载 首页铃铛唯独
        EventBus.getDefault().post(new ReloadUnReadMsgDataEvent());
        //TODO 重新加载 消息中心未读
        initNoReadCountData();
    }

    private void clearAllServiceNoticeNoReadMsgData() {
        ReadAllMessageRequestBean readAllMessageRequestBean = new ReadAllMessageRequestBean();
        readAllMessageRequestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        RtHttp.setObservable(MobileApi.readAllMessage(readAllMessageRequestBean))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> bean) {
                        try {
                            if (bean.getBussinessCode() == 0) {
                                if (bean.getBussinessData()) {
                                    clearLocalMsgCount();
                                } else {
                                    ToastUtils.showToast(mActivity, getString(R.string.tip_217));
                                }
                            } else {
                                ToastUtils.showToast(mActivity, getString(R.string.tip_217));
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast(mActivity, getString(R.string.tip_217));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showToast(mActivity, getString(R.string.tip_217));
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }

    private void deleteSingleServiceNoticeMsg(String noticeId, int position) {
        List<DeleteMessageRequestBean> list = new ArrayList<>();
        DeleteMessageRequestBean deleteMessageRequestBean = new DeleteMessageRequestBean();
        deleteMessageRequestBean.setId(noticeId);
        list.add(deleteMessageRequestBean);

        RtHttp.setObservable(MobileApi.deleteMessage(list))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> bean) {
                        try {
                            if (bean.getBussinessCode() == 0) {
                                if (bean.getBussinessData()) {
                                    DebugLog.e(TAG, getString(R.string.tip_49));
                                    ToastUtils.showToast(mActivity, getString(R.string.tip_49));
                                    noticeInfoList.remove(position);
                                    noticeInfoAdapter.notifyItemRemoved(position);
                                    noticeInfoAdapter.notifyItemRangeChanged(position, noticeInfoList.size());
                                    //TODO 重新加载 首页铃铛唯独
                                    EventBus.getDefault().post(new ReloadUnReadMsgDataEvent());
                                    //TODO 重新加载 消息中心未读
                                    initNoReadCountData();
                                } else {
                                    DebugLog.e(TAG, "删除失败");
                                    ToastUtils.showToast(mActivity, getString(R.string.tip_218));
                                }
                            }
                        } catch (Exception e) {
                            DebugLog.e(TAG, "删除失败");
                            ToastUtils.showToast(mActivity, getString(R.string.tip_218));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }

    private void readSingleServiceNoticeMsg(NotificationInfoEntity info, int position) {
        List<ReadMessageRequestBean> list = new ArrayList<>();
        ReadMessageRequestBean readMessageRequestBean = new ReadMessageRequestBean();
        readMessageRequestBean.setId(info.getNoticeId());
        // 会员Id
        readMessageRequestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        list.add(readMessageRequestBean);
        RtHttp.setObservable(MobileApi.readMessage(list))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> bean) {
                        try {
                            if (bean.getBussinessCode() == 0) {
                                if (bean.getBussinessData()) {
                                    DebugLog.e(TAG, "清除未读成功");
                                    //TODO 重新加载 首页铃铛唯独
                                    EventBus.getDefault().post(new ReloadUnReadMsgDataEvent());
                                    if (info.getMessageStatus() == 0) {
                                        info.setMessageStatus(1);
                                    }
                                    noticeInfoAdapter.notifyItemChanged(position);
                                    //TODO 重新加载 消息中心未读
                                    initNoReadCountData();
                                } else {
                                    DebugLog.e(TAG, "清除未读失败");
                                }
                            }
                        } catch (Exception e) {
                            DebugLog.e(TAG, "清除未读失败");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }

    @OnClick({R.id.fl_system_notice, R.id.fl_service_notice, R.id.ll_back, R.id.ll_notification_setting, R.id.iv_close, R.id.tv_open_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_service_notice:
                selectMenuType = 2;
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                tvSystemNotice.setTextColor(getResources().getColor(R.color.color_gray_B3B3B3));
                tvSystemNoticeLine.setVisibility(View.INVISIBLE);
                tvServiceNotice.setTextColor(getResources().getColor(R.color.colorBlack));
                tvServiceNoticeLine.setVisibility(View.VISIBLE);
                tvSystemNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvServiceNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                getNotificationData(false);
                break;
            case R.id.fl_system_notice:
                mDataStatus = STATUS_REFRESH;
                selectMenuType = 1;
                mPage = 1;
                tvSystemNotice.setTextColor(getResources().getColor(R.color.colorBlack));
                tvSystemNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvServiceNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvSystemNoticeLine.setVisibility(View.VISIBLE);
                tvServiceNotice.setTextColor(getResources().getColor(R.color.color_gray_B3B3B3));
                tvServiceNoticeLine.setVisibility(View.INVISIBLE);
                getNotificationData(false);
                break;
            case R.id.ll_back:
                if (isOffLineMsgEnter) {
                    HomeActivity.start(this);
                }
                finish();
                break;
            case R.id.ll_notification_setting:
                showNotificationMenuDialog();
                break;
            case R.id.iv_close:
                llOpenSettingContent.setVisibility(View.GONE);
                break;
            case R.id.tv_open_setting:
                //跳转到手机通知设置页面
                NotificationsUtils.gotoNotificationSetting(mActivity);
                break;
            default:
                break;
        }
    }

    private void showNotificationMenuDialog() {
        if (notificationSettingMenuDialog == null) {
            notificationSettingMenuDialog = new NotificationSettingMenuDialog(mActivity);
        }
        notificationSettingMenuDialog.showDialog();

        notificationSettingMenuDialog.setCancelClickListener(new NotificationSettingMenuDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                notificationSettingMenuDialog = null;
            }
        });

        notificationSettingMenuDialog.setConfirmClickListener(new NotificationSettingMenuDialog.ConfirmClickListener() {
            @Override
            public void clearAllMsg() {
                clearAllNoReadMsgStatus();
            }

            @Override
            public void gotoNotificationSetting() {
                startActivity(new Intent(mActivity, NotificationInfoSettingActivity.class));
            }
        });
    }


    private void initNoticeRecyclerData() {
        recyclerNoticeInfo.setSwipeMenuCreator(swipeMenuCreator);
        recyclerNoticeInfo.setOnItemMenuClickListener(mMenuItemClickListener);
        noticeInfoAdapter = new RecyclerCommonAdapter<NotificationInfoEntity>(mActivity, R.layout.item_notice_info, noticeInfoList) {
            @Override
            protected void convert(ViewHolder holder, final NotificationInfoEntity item, final int position) {
                TextView tvTitle = holder.getView(R.id.tv_title);
                TextView tvContent = holder.getView(R.id.tv_content);
                TextView tvTime = holder.getView(R.id.tv_create_time);
                ImageView ivStatus = holder.getView(R.id.iv_read_status);
                RelativeLayout rootView = holder.getView(R.id.root_view);
                tvTitle.setText(item.getTitle());
                tvContent.setText(item.getContent());
                tvTime.setText(item.getNoticeTime());

                if (item.getMessageStatus() == 0) {
                    ivStatus.setVisibility(View.VISIBLE);
                    tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    ivStatus.setVisibility(View.INVISIBLE);
                    tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickItem(position);
                    }
                });
            }
        };
        XLinearLayoutManager xLinearLayoutManager = new XLinearLayoutManager(mActivity);
        recyclerNoticeInfo.setLayoutManager(xLinearLayoutManager);
        recyclerNoticeInfo.setNestedScrollingEnabled(false);
        recyclerNoticeInfo.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL, (int) DisplayUtil.dpToPx(mActivity, 1), ContextCompat.getColor(mActivity, R.color.color_gray_FFF6F5FA)));
        recyclerNoticeInfo.setAdapter(noticeInfoAdapter);
    }

    private void clickItem(int position) {
        //TODO 清除手机通知栏
        NotificationUtils.getInstance().cancelAllNotice(NotificationInfoActivity.this);

        NotificationInfoEntity entity = noticeInfoList.get(position);
        if (selectMenuType == 1) {
            LocalNotificationMsg localNotificationMsg = OrderManager.getInstance().getLocalNotificationMsgById(entity.getId());
            if (localNotificationMsg != null) {
                if (localNotificationMsg.getMessageStatus() == 0) {
                    localNotificationMsg.setMessageStatus(1);
                    //TODO 更新Item数据库状态
                    OrderManager.getInstance().updateLocalNotificationMsgData(localNotificationMsg);
                    //TODO 重新加载 消息中心未读
                    initNoReadCountData();
                }
            }
            if (entity.getMessageStatus() == 0) {
                entity.setMessageStatus(1);
                noticeInfoAdapter.notifyItemChanged(position);
            }
            //TODO 重新加载 首页铃铛唯独
            EventBus.getDefault().post(new ReloadUnReadMsgDataEvent());
        } else {
            //服务器推送消息
            if (entity != null && entity.getMessageStatus() == 0) {
                readSingleServiceNoticeMsg(entity, position);
            }
        }

        intentPage(entity);
    }

    private void intentPage(NotificationInfoEntity entity) {
        if (selectMenuType != 1) {
            entity.getNoticeType();
        }
    }

    private void checkExternalPermission(NotificationInfoEntity item) {
        if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
            PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, true, getString(R.string.tip_2));
        } else {
            PermissionsUtil.getInstance().setmRequestCode(1001);
            String[] permissions = new String[0];
            PermissionsUtil.getInstance().chekPermissions(mActivity, permissions, new PermissionsUtil.IPermissionsResult() {
                @Override
                public void passPermissons() {
                    prePdf(item);
                }

                @Override
                public void forbitPermissons() {

                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults, getString(R.string.tip_1));
        }
    }

    private void prePdf(NotificationInfoEntity item) {
        if (item != null) {
            try {
                String detail = item.getDetail();
                if (detail != null && detail.contains("|")) {
                    String[] splitArr = detail.split("\\|");
                    String memebrId = AccountManager.getAccountUserBean().getMemberId();
                    String secondPart = splitArr[1];
                    PDFViewActivity.startMe(mActivity, true, 1, "", splitArr[0] + ".pdf", splitArr[2], splitArr[0]);
                }
            } catch (Exception e) {

            }
        }
    }

    //TODO 获取通知信息
    private void getNotificationData(final boolean isShowLoading) {
        switch (mDataStatus) {
            case STATUS_REFRESH:
                tflNoticeInfo.finishRefreshing();
                noticeInfoList.clear();
                noticeInfoAdapter.notifyDataSetChanged();
                break;
            case STATUS_LOAD:
                tflNoticeInfo.finishLoadmore();
                break;
            default:
                break;
        }
        if (selectMenuType == 1) {
            recyclerNoticeInfo.smoothCloseMenu();
            //TODO 本地通知
            List<LocalNotificationMsg> localNoticeMsgList = OrderManager.getInstance().getLocalNoticeMsgListByPageIndex(mPage);
            if (localNoticeMsgList != null && localNoticeMsgList.size() > 0) {
                for (LocalNotificationMsg item : localNoticeMsgList) {
                    NotificationInfoEntity entity = new NotificationInfoEntity();
                    entity.setId(item.getId());
                    entity.setNotificationId(item.getNoticeId());
                    entity.setTitle(item.getNoticeTitle());
                    entity.setContent(item.getNoticeContent());
                    entity.setNoticeType(item.getNoticeType());
                    entity.setMessageStatus(item.getMessageStatus());
                    entity.setNoticeTime(DateUtils.toFormatDate2(item.getNoticeCreateTimeStr()));
                    entity.setOrderId(item.getOrderId());
                    entity.setOrderNo(item.getOrderNo());
                    noticeInfoList.add(entity);
                }
            }
            if (noticeInfoList.size() == 0) {
                ivEmptyData.setImageResource(R.drawable.patient_list_no_data);
                tvEmptyMsg.setText(getString(R.string.tip_47));
                tflNoticeInfo.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                tflNoticeInfo.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
            noticeInfoAdapter.notifyDataSetChanged();
            //TODO 重新加载 消息中心未读
            initNoReadCountData();
        } else {
            NoticeListMessageRequestBean noticeListMessageRequestBean = new NoticeListMessageRequestBean();
            noticeListMessageRequestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
            noticeListMessageRequestBean.setPageNum(mPage);
            noticeListMessageRequestBean.setPageSize(mPageSize);

            RtHttp.setObservable(MobileApi.noticeListMessage(noticeListMessageRequestBean))
                    .setShowWaitingDialog(isShowLoading, this.mActivity)
                    .subscriber(new ApiSubscriber<BaseBean<List<NoticeListMessageResultBean>>>() {
                        @Override
                        public void onNext(BaseBean<List<NoticeListMessageResultBean>> bean) {
                            recyclerNoticeInfo.smoothCloseMenu();
                            try {
                                if (isShowLoading) {
                                    LoadingDialogUtils.getInstance().closeDialog();
                                }

                                if (bean.getBussinessCode() == 0) {
                                    List<NoticeListMessageResultBean> data = bean.getBussinessData();
                                    if (data != null && data.size() > 0 && noticeInfoList.size() < bean.getTotalCount()) {
                                        for (NoticeListMessageResultBean item : data) {
                                            NotificationInfoEntity entity = new NotificationInfoEntity();
                                            entity.setNoticeId(item.getId());
                                            entity.setTitle(item.getMessageTitle());
                                            entity.setContent(item.getMessageBody());
                                            entity.setNoticeType(getNoticeType(item.getMessageTypeCode()));
                                            entity.setMessageStatus(item.getStatus());
                                            entity.setNoticeTime(DateUtils.toFormatDate2(item.getCreateTime()));
                                            entity.setThumbUrl(item.getThumbUrl());
                                            entity.setDetail(item.getDetail());
                                            entity.setMessageContentId(item.getMessageContentId());

                                            noticeInfoList.add(entity);
                                        }
                                    }

                                    if (noticeInfoList.isEmpty()) {
                                        tflNoticeInfo.setVisibility(View.GONE);
                                        mEmptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        tflNoticeInfo.setVisibility(View.VISIBLE);
                                        mEmptyView.setVisibility(View.GONE);
                                    }
                                    noticeInfoAdapter.notifyDataSetChanged();
                                    //TODO 重新加载 消息中心未读
                                    initNoReadCountData();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                        @Override
                        public void onError(Throwable t) {
                            if (noticeInfoList.size() == 0) {
                                tflNoticeInfo.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                tflNoticeInfo.setVisibility(View.VISIBLE);
                                mEmptyView.setVisibility(View.GONE);
                            }
                            if (isShowLoading) {
                                LoadingDialogUtils.getInstance().closeDialog();
                            }
                            recyclerNoticeInfo.smoothCloseMenu();
                            if (!NetworkUtil.isConnected()) {
                                ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                            } else {
                                ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                            }
                        }
                    });
        }
    }

    private int getNoticeType(String messageTypeCode) {
        int noticeType = -1;
        if (messageTypeCode != null) {
            if (messageTypeCode.equalsIgnoreCase("Report")) {
                noticeType = 13;
            }
        }
        return noticeType;
    }


    private void initNoReadCountData() {
        serviceNoticeNoReadMsgCount = 0;
        systemNoticeNoReadMsgCount = 0;
        initServiceNoticeNoReadMsgCount();
    }

    private void initServiceNoticeNoReadMsgCount() {
        getServiceNoticeUnReadCount();
    }

    private void initWenXinWarnNoReadMsgCount() {
        //TODO 本地服务
        List<LocalNotificationMsg> localNoticeNoReadMsgList = OrderManager.getInstance().getLocalNoticeNoReadMsgList();
        if (localNoticeNoReadMsgList != null && localNoticeNoReadMsgList.size() > 0) {
            systemNoticeNoReadMsgCount = localNoticeNoReadMsgList.size();
            ivSystemNotice.setVisibility(View.VISIBLE);
        } else {
            ivSystemNotice.setVisibility(View.INVISIBLE);
        }
        //TODO 服务器推送
        if (serviceNoticeNoReadMsgCount > 0) {
            ivServiceNotice.setVisibility(View.VISIBLE);
        } else {
            ivServiceNotice.setVisibility(View.INVISIBLE);
        }
    }

    private void getServiceNoticeUnReadCount() {
        GetUnreadCountRequestBean unreadCountRequestBean = new GetUnreadCountRequestBean();
        //TODO 获取会员Id
        unreadCountRequestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        RtHttp.setObservable(MobileApi.getUnreadCount(unreadCountRequestBean))
                .setShowWaitingDialog(false, this.mActivity)
                .subscriber(new ApiSubscriber<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> bean) {
                        try {
                            if (bean.getBussinessCode() == 0) {
                                serviceNoticeNoReadMsgCount = Integer.parseInt(bean.getBussinessData());
                                initWenXinWarnNoReadMsgCount();
                            }
                        } catch (Exception e) {
                            initWenXinWarnNoReadMsgCount();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }

    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                deleteItem(position);
            }
        }
    };


    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // 只显示删除
            swipeRightMenu.addMenuItem(new SwipeMenuItem(NotificationInfoActivity.this)
                    .setBackground(R.drawable.img_patient_delete_bg)
                    .setTextColor(Color.WHITE)
                    .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };

    private void deleteItem(int position) {
        //TODO 清除手机通知栏
        NotificationUtils.getInstance().cancelAllNotice(NotificationInfoActivity.this);

        NotificationInfoEntity entity = noticeInfoList.get(position);
        if (selectMenuType == 1) {
            noticeInfoList.remove(position);
            noticeInfoAdapter.notifyItemRemoved(position);
            noticeInfoAdapter.notifyItemRangeChanged(position, noticeInfoList.size());
            //TODO 删除Item数据库数据
            LocalNotificationMsg localNotificationMsg = OrderManager.getInstance().getLocalNotificationMsgById(entity.getId());
            if (localNotificationMsg != null) {
                OrderManager.getInstance().deleteLocalNotificationMsg(localNotificationMsg);
            }
            initNoReadCountData();
            //TODO 重新加载 首页铃铛唯独
            EventBus.getDefault().post(new ReloadUnReadMsgDataEvent());
        } else {
            //服务器推送消息
            deleteSingleServiceNoticeMsg(entity.getNoticeId(), position);
        }

        if (noticeInfoList.size() == 0) {
            tflNoticeInfo.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private CustomPopupWindow customPopupWindow;
    private List<CommonPopItemData> popDataList = new ArrayList<>();

    private void initPopUpWindow() {
        if (customPopupWindow == null) {
            customPopupWindow = new CustomPopupWindow(this, 2);
        }
        popDataList.clear();
        popDataList.add(new CommonPopItemData(1, getString(R.string.tip_219), R.drawable.img_notification_clear_all));
        popDataList.add(new CommonPopItemData(2, getString(R.string.tip_220), R.drawable.img_notification_setting));
        customPopupWindow.addPopData(popDataList);
        customPopupWindow.setOnItemClickListener(new CustomPopupWindow.onItemClickListener() {
            @Override
            public void onClick(int positon) {
                int id = popDataList.get(positon).getId();
                if (id == 1) {//TODO 清除消息
                    clearAllNoReadMsgStatus();
                } else if (id == 2) {
                    startActivity(new Intent(mActivity, NotificationInfoSettingActivity.class));
                }
            }
        });
    }


    //TODO  重新拿角标数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadUnReadMsgDataEvent(ReloadUnReadMsgDataEvent event) {
        mDataStatus = STATUS_REFRESH;
        mPage = 1;
        getNotificationData(false);
    }
}

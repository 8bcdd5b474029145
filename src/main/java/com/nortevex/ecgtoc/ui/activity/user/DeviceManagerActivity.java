/*
 * Shows the signed-in member's bound devices as a paged, pull-to-refresh list, and lets the user
 * bind a newly scanned Bluetooth LE device or delete checked bindings through server calls. Each
 * list load ends by starting a BLE scan that the scan manager is told to stop after 5000 ms; a
 * bound device whose MAC turns up in the scan gets status "1", shown as connected, and after the
 * scan stops the rest get "2". A long press switches from the normal mode, where a tap opens the
 * device detail page, to a delete mode where taps toggle checkboxes. Server replies, scan
 * callbacks and event-bus Bluetooth notifications all write into the same dataList and then
 * refresh the adapter.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.nortevex.ble.scanner.NortevexScanCallBack;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.base.recycler.DividerItemDecoration;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.XLinearLayoutManager;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.bean.entity.DeviceManagerScannedBleDevice;
import com.nortevex.ecgtoc.event.BleConnectChange;
import com.nortevex.ecgtoc.event.UpdateDeviceStatusBean;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;
import com.nortevex.ecgtoc.widget.SearchDeviceDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.DeviceManagerAddRequestBean;
import com.nortevex.lib.bean.api.DeviceManagerListRequestBean;
import com.nortevex.lib.bean.api.DeviceManagerListResultBean;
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
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注释：【设备管理】
 */
public class DeviceManagerActivity extends BaseActivity {
    private static final String TAG = DeviceManagerActivity.class.getSimpleName();
    private ToolbarHelper toolbarHelper;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.layout_order_empty)
    View mEmptyView;
    @BindView(R.id.tv_bind_device_add)
    TextView tvBindDeviceAdd;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.refresh_list_bind_device)
    TwinklingRefreshLayout refreshListBindDevice;
    @BindView(R.id.recycler_list_bind_device)
    SwipeRecyclerView recyclerListBindDevice;
    @BindView(R.id.iv_empty_data)
    ImageView ivEmptyData;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;

    /**
     * Bound devices from the server, across every loaded page; passed to the adapter, and each
     * row's status and checked flags are kept on these beans.
     */
    private List<DeviceManagerListResultBean> dataList = new ArrayList<>();
    private RecyclerCommonAdapter<DeviceManagerListResultBean> mAdapter;

    /**
     * Tells getBindDeviceList whether to clear the list first (refresh) or append the next page
     * (load more).
     */
    private static final int STATUS_REFRESH = 1;//刷新
    private static final int STATUS_LOAD = 2;//加载更多
    private int mDataStatus = STATUS_REFRESH;//1=刷新，2=加载更多

    /**
     * Current server page, starting at 1; pull-down resets it to 1 and load-more raises it by one.
     */
    private int mPage = 1;

    private NortevexScanManager nortevexScanManager;
    private SearchDeviceDialog searchDeviceDialog;
    /**
     * Devices found in the current scan, deduplicated by address; cleared when each scan starts
     * and handed to the search dialog when the scan stops.
     */
    private List<DeviceManagerScannedBleDevice> scannedDeviceList = new ArrayList<>();//扫描到的设备
    private ScheduledExecutorService controlBusinessExecutorService = null;
    /**
     * Set true only when startScan launches a scan, and false on stopScan, on scan end and when a
     * scan is requested.
     */
    private boolean isScanning = false;//是否正在进行设备扫描

    /**
     * Registration is needed so customEvent below receives the Bluetooth and device-status events
     * on the main thread.
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_device_manager;
    }

    @Override
    public void initView() {
        initToolBar();
    }

    @Override
    public void initData() {
        // The adapter must exist before the first load, because the refresh branch of
        // getBindDeviceList calls mAdapter.notifyDataSetChanged.
        initBindDeviceListView();
        getBindDeviceList(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initEvent() {
        //刷新样式
        SinaRefreshView headerView = new SinaRefreshView(DeviceManagerActivity.this);
        headerView.setArrowResource(R.drawable.icon_refresh);
        headerView.setPullDownStr(getString(R.string.tip_586));
        headerView.setReleaseRefreshStr(getString(R.string.tip_587));
        headerView.setRefreshingStr(getString(R.string.tip_588));
        refreshListBindDevice.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(DeviceManagerActivity.this);
        refreshListBindDevice.setBottomView(loadingView);
        // Both handlers are refused in delete mode, since a refresh would clear dataList and with
        // it the checked flags; finishing the indicator right away keeps it from spinning.
        refreshListBindDevice.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                if (operateType == 2) {
                    //删除状态下不支持下拉刷新
                    refreshListBindDevice.finishRefreshing();
                    return;
                }
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                getBindDeviceList(false);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (operateType == 2) {
                    //删除状态下不支持加载更多
                    refreshListBindDevice.finishLoadmore();
                    return;
                }
                mDataStatus = STATUS_LOAD;
                // If this page request fails, onError lowers mPage again so the same page is
                // retried next time.
                mPage += 1;
                getBindDeviceList(false);
            }
        });
    }

    // 更新状态 1表示开启删除功能  2表示置回最初状态
    private void setUpdateState(int state) {
        // State 1 enters delete mode: the right toolbar button becomes "cancel", scanning stops,
        // the delete button appears and every row shows a checkbox.
        if (state == 1) {
            toolbarHelper.getToolbarRightTextBtn().setText(getResources().getString(R.string.cancel));
            stopScan();
            tvDelete.setVisibility(View.VISIBLE);
            if (!dataList.isEmpty()) {
                for (DeviceManagerListResultBean typeBean : dataList) {
                    typeBean.setUpdateState(true);
                    // Only the long-pressed row, whose id was stored in currentSelectItemId,
                    // starts checked; all others are cleared.
                    if (StringUtils.isNotEmpty(currentSelectItemId) && typeBean.getId().equals(currentSelectItemId)) {
                        typeBean.setChecked(true);
                    } else {
                        typeBean.setChecked(false);
                    }
                }
                // This redraw works because operateType is still 1 here; notifyDataChange does
                // nothing once it becomes 2.
                notifyDataChange();
            }
            // From here on, whole-list refreshes are skipped and row changes go through
            // notifyItemChanged instead.
            operateType = 2;

            setDeleteBtnStatus();
        } else {
            // Any other state returns to normal mode: the right button text is blanked and a quiet
            // scan restarts, which returns early if the list is empty.
            toolbarHelper.getToolbarRightTextBtn().setText("");
            startScan(false);
            // Set before notifyDataChange below so the redraw that removes the checkboxes is not
            // skipped.
            operateType = 1;
            tvDelete.setVisibility(View.GONE);
            if (!dataList.isEmpty()) {
                for (DeviceManagerListResultBean typeBean : dataList) {
                    typeBean.setUpdateState(false);
                    typeBean.setChecked(false);
                }
                notifyDataChange();
            }
        }
    }

    private void setDeleteBtnStatus() {
    }

    /**
     * Mode flag read by the refresh handlers, the toolbar button, row clicks and notifyDataChange.
     */
    private int operateType = 1; //1普通状态下的操作  2删除状态下的操作

    /**
     * Id of the row long-pressed to enter delete mode, used to pre-check it.
     */
    private String currentSelectItemId = "";

    private void initToolBar() {
        toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_195));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backPage();
            }
        });

        // The button is set up with the delete label but blanked right away; it reads "cancel"
        // only in delete mode, and a tap there is the only case that acts.
        toolbarHelper.initToolbarRightTextBtn(R.string.btn_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operateType == 2) {    //置回最初
                    setUpdateState(2);
                }
            }
        });
        toolbarHelper.getToolbarRightTextBtn().setText("");
    }

    @Override
    public void onBackPressed() {
        backPage();
    }

    /**
     * 退出页面
     */
    private void backPage() {
        finish();
    }

    private void initBindDeviceListView() {
        // Binds each bean to a row: model number, device number, connection status, and either a
        // checkbox (delete mode) or an arrow.
        mAdapter = new RecyclerCommonAdapter<DeviceManagerListResultBean>(mContext, R.layout.activity_item_device_manager, dataList) {
            @Override
            protected void convert(ViewHolder holder, DeviceManagerListResultBean bean, int position) {
                LinearLayout llContentView = holder.getView(R.id.ll_content_view);
                ImageView ivSelect = holder.getView(R.id.iv_select);
                ImageView ivArrow = holder.getView(R.id.iv_arrow);
                ImageView ivImage = holder.getView(R.id.iv_image);
                TextView tvDeviceType = holder.getView(R.id.tv_device_type);
                ImageView ivDeviceStatusTip = holder.getView(R.id.iv_device_status_tip);
                TextView tvDeviceStatus = holder.getView(R.id.tv_device_status);
                TextView tvDeviceNo = holder.getView(R.id.tv_device_no);

                ivImage.setImageResource(R.drawable.item_device_manager_logo);

                tvDeviceType.setText(bean.getDeviceModelNo());

                // Looks up a live BLE manager for this row's MAC; a null result means no manager,
                // so the row counts as not connected unless its status says so.
                NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(bean.getDeviceHostMac());
                boolean bleConnected = false;
                if (nortevexBleManager != null) {
                    bleConnected = nortevexBleManager.isConnected();
                }
                // Shown as connected when the server or scan status is "1", or when the BLE
                // manager reports a live connection even though the status is not "1".
                if ((bean.getDeviceStatus() != null && bean.getDeviceStatus().equals("1")) || bleConnected) {
                    //连接
                    tvDeviceStatus.setText(getString(R.string.tip_196));
                    tvDeviceStatus.setTextColor(getResources().getColor(R.color.nortevex_orange_FF8400));
                    ivDeviceStatusTip.setImageResource(R.drawable.item_device_manager_online_point_bg);
                } else {
                    //未连接
                    tvDeviceStatus.setTextColor(getResources().getColor(R.color.color_gray_999999));
                    ivDeviceStatusTip.setImageResource(R.drawable.item_device_manager_offline_point_bg);
                    tvDeviceStatus.setText(getString(R.string.tip_197));
                }

                tvDeviceNo.setText(bean.getDeviceNo());

                llContentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (operateType == 1) {     //长按
                            // Only in normal mode; the row id is stored first so setUpdateState
                            // can pre-check this row. Returning true consumes the press so no
                            // click follows.
                            currentSelectItemId = dataList.get(position).getId();
                            setUpdateState(1);
                        }
                        return true;
                    }
                });

                llContentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DebugLog.e(TAG, "setOnClickListener itemClick===" + bean.isChecked());
                        // Type 1 means toggle; checkClickItem decides whether this toggles a
                        // checkbox or opens the detail page, depending on the mode.
                        checkClickItem(1, bean.isChecked(), bean, position);
                    }
                });

                // The select icon and arrow are swapped with INVISIBLE rather than GONE, so the
                // row layout keeps its width in both modes.
                if (bean.isUpdateState()) {
                    ivSelect.setVisibility(View.VISIBLE);
                    ivArrow.setVisibility(View.INVISIBLE);
                    if (bean.isChecked()) {
                        ivSelect.setImageResource(R.drawable.item_device_manager_selected);
                    } else {
                        ivSelect.setImageResource(R.drawable.item_device_manager_unselect);
                    }
                } else {
                    ivArrow.setVisibility(View.VISIBLE);
                    ivSelect.setVisibility(View.INVISIBLE);
                }
            }
        };

        XLinearLayoutManager layoutManager = new XLinearLayoutManager(mContext);
        recyclerListBindDevice.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerListBindDevice.getItemAnimator()).setSupportsChangeAnimations(false);//去除刷新动画效果
        recyclerListBindDevice.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL_LIST, getResources().getDimensionPixelSize(R.dimen.dp_10),
                ContextCompat.getColor(mActivity, R.color.color_gray_FFF2F4F7)));
        recyclerListBindDevice.setAdapter(mAdapter);
    }

    private void notifyDataChange() {
        // Whole-list refreshes are skipped in delete mode; setUpdateState redraws before and after
        // the switch, and checkbox taps use notifyItemChanged.
        if (operateType == 2) {    //编辑状态下不刷新
            return;
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In delete mode, type 1 flips the checked flag and any other type sets it to isChecked;
     * notifyItemChanged redraws the row despite the notifyDataChange guard.
     */
    private void checkClickItem(int type, boolean isChecked, DeviceManagerListResultBean bean, int position) {
        if (operateType == 2) {   //编辑状态下
            /*type==1 点击时切换选中状态*/
            if (type == 1) {
                if (!isChecked) {
                    //未选中替换成选中
                    bean.setChecked(true);
                } else {
                    //选中替换成未选中
                    bean.setChecked(false);
                }
            } else {
                if (isChecked) {
                    bean.setChecked(true);
                } else {
                    bean.setChecked(false);
                }
            }
            setDeleteBtnStatus();
            mAdapter.notifyItemChanged(position);
        } else {    //其他状态下
            // Scanning is stopped before leaving for the detail page, passing the bean at this
            // position under the "EXTRA_DEVICE_INFO" key.
            stopScan();

            DeviceManagerListResultBean resultBean = dataList.get(position);

            Intent intent = new Intent(mActivity, DeviceInfoDetailActivity.class);
            intent.putExtra("EXTRA_DEVICE_INFO", resultBean);
            startActivity(intent);
        }
    }

    /**
     * 获取设备绑定列表
     *
     * @param isShowWaitingDialog 是否显示等待框
     */
    private void getBindDeviceList(boolean isShowWaitingDialog) {
        // The refresh indicator is closed right away, before the request, so a waiting dialog
        // (when asked for) is the only progress shown.
        switch (mDataStatus) {
            case STATUS_REFRESH:
                refreshListBindDevice.finishRefreshing();
                // A refresh empties the list and redraws it before the request, so the reply only
                // appends; on failure the list stays empty.
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                break;
            case STATUS_LOAD:
                refreshListBindDevice.finishLoadmore();
                break;
        }

        DeviceManagerListRequestBean requestBean = new DeviceManagerListRequestBean();
        requestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());

        requestBean.setPageNum(mPage);
        // Pages hold 10 items, so page 3 asks for items 21 to 30.
        requestBean.setPageSize(10);

        RtHttp.setObservable(MobileApi.DeviceInfoList(requestBean))
                .setShowWaitingDialog(isShowWaitingDialog, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<List<DeviceManagerListResultBean>>>() {
                    @Override
                    public void onNext(BaseBean<List<DeviceManagerListResultBean>> entity) {
                        // Business code 0 means success; any other code only shows the server
                        // message and leaves the list and scan alone.
                        if (entity.getBussinessCode() == 0) {
                            if (entity.getBussinessData() != null && entity.getBussinessData().size() > 0) {
                                // A page is appended only while fewer items are loaded than the
                                // server total: with 20 loaded and a total of 20, a further page
                                // is dropped.
                                if (dataList.size() < entity.getTotalCount()) {
                                    dataList.addAll(entity.getBussinessData());
                                }
                            }
                            //处理绑定设备状态
                            checkBindDeviceRecord();
                            //必须放在上面方法执行之后
                            startScan(false);
                        } else {
                            ToastUtils.showToast(mActivity, entity.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        // Rolls back the page raised by onLoadMore: a failed page 3 sets mPage
                        // back to 2. Refresh failures leave it at 1.
                        if (mDataStatus == STATUS_LOAD && mPage > 1) {
                            mPage -= 1;
                        }
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }
                    }
                });
    }

    private void checkBindDeviceRecord() {
        // Switches between the empty-state view and the list, then redraws the list unless delete
        // mode blocks it.
        if (dataList.isEmpty()) {
            ivEmptyData.setImageResource(R.drawable.patient_list_no_data);
            tvEmptyMsg.setText(getString(R.string.tip_111));

            mEmptyView.setVisibility(View.VISIBLE);
            recyclerListBindDevice.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            recyclerListBindDevice.setVisibility(View.VISIBLE);
        }
        notifyDataChange();
    }

    @OnClick(R.id.tv_bind_device_add)
    public void onViewClicked() {
        // Handles the add button: after the BLE checks, opens the search dialog and starts a
        // manual scan, which runs even when no device is bound yet.
        isScanning = false;

        if (!checkBleParam()) {
            return;
        }

        showScanDeviceDialog();
        startScan(true);
    }

    private void showScanDeviceDialog() {
        // One dialog is reused; its type is reset to 1 on every show, while
        // checkDeviceRecordStatus sets it to 2 when Bluetooth is off.
        if (searchDeviceDialog == null) {
            searchDeviceDialog = new SearchDeviceDialog(mActivity);
        }

        searchDeviceDialog.setSearchDeviceType(1);
        searchDeviceDialog.showDialog();
        // The listener is set again on every show, replacing the earlier one.
        searchDeviceDialog.setBtnClickListener(new SearchDeviceDialog.BtnClickListener() {
            @Override
            public void stopSearchDevice() {
                stopScan();
            }

            @Override
            public void connectDevice(DeviceManagerScannedBleDevice scannedDevice) {
                // Binding needs a chosen device and Bluetooth still usable; then addDeviceInfo
                // sends the bind request.
                if (scannedDevice == null) {
                    ToastUtils.showToast(mActivity, getString(R.string.tip_198));
                    return;
                }
                if (!checkBleParam()) {
                    return;
                }

                //新增绑定记录
                addDeviceInfo(scannedDevice);
            }

            @Override
            public void reSearchDevice() {
                if (!checkBleParam()) {
                    return;
                }

                showScanDeviceDialog();
                startScan(true);
            }
        });
    }

    /**
     * Builds one right-swipe item per row: the delete background, white text, 80dp wide and as
     * tall as the row.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_80);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(DeviceManagerActivity.this)
                    .setBackground(R.drawable.img_patient_delete_bg)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.getDirection();
            menuBridge.getPosition();
        }
    };

    /**
     * Deletes the given items, then on success drops the single row at position and closes the
     * open swipe menu; an empty list sends nothing.
     */
    private void removeBindDevice(SwipeMenuBridge menuBridge, int position, List<DeviceManagerListResultBean> selectItemList) {
        if (selectItemList.isEmpty()) {
            return;
        }

        RtHttp.setObservable(MobileApi.DeleteDeviceInfo(selectItemList))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> entity) {
                        if (entity.getBussinessCode() == 0 && entity.getBussinessData()) {
                            dataList.remove(position);
                            mAdapter.notifyItemRemoved(position);
                            // Rows after the removed one change position, so they are rebound to
                            // keep their stored positions in step.
                            mAdapter.notifyItemRangeChanged(position, dataList.size());

                            //closeMenu关闭已经打开的Menu。
                            menuBridge.closeMenu();
                        } else {
                            ToastUtils.showToast(mActivity, entity.getBussinessMsg());
                        }

                        checkBindDeviceRecord();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * Deletes every checked binding in one request; on success, leaves delete mode and reloads the
     * first page.
     */
    private void removeBindDevice(List<DeviceManagerListResultBean> selectItemList) {
        RtHttp.setObservable(MobileApi.DeleteDeviceInfo(selectItemList))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> entity) {
                        String bussinessMsg = entity.getBussinessMsg();
                        // String.split drops trailing empty pieces, so "a\r\nb\r\n" becomes "a"
                        // and "b" and is shown as "a\r\nb" without the trailing break.
                        if (bussinessMsg != null && bussinessMsg.contains("\r\n")) {
                            String[] split = bussinessMsg.split("\\r\\n");

                            StringBuffer stringBuffer = new StringBuffer();
                            if (split.length > 0) {
                                for (int i = 0; i < split.length; i++) {
                                    if (i == split.length - 1) {
                                        stringBuffer.append(split[i]);
                                    } else {
                                        stringBuffer.append(split[i] + "\r\n");
                                    }
                                }
                            }


                            if (StringUtils.isNotEmpty(stringBuffer.toString())) {
                                ToastUtils.showToast(mActivity, stringBuffer.toString());
                            }
                        } else {
                            if (StringUtils.isNotEmpty(entity.getBussinessMsg())) {
                                ToastUtils.showToast(mActivity, entity.getBussinessMsg());
                            }
                        }

                        // mDataStatus and mPage must be reset before the reload, so
                        // getBindDeviceList clears the list instead of appending to it.
                        if (entity.getBussinessCode() == 0) {
                            mDataStatus = STATUS_REFRESH;
                            mPage = 1;

                            setUpdateState(2);
                            //删除成功，重新获取设备列表
                            getBindDeviceList(true);
                        }

                        // Runs on success and failure alike, so the empty view matches the list.
                        checkBindDeviceRecord();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * 新增绑定记录
     *
     * @param scannedDevice 扫描到的设备
     */
    private void addDeviceInfo(DeviceManagerScannedBleDevice scannedDevice) {

        // Builds the bind request from the scanned device's name and MAC, then reloads the first
        // page when the server accepts it.
        String systemMac = scannedDevice.getDeviceMac();
        String deviceNameSource = scannedDevice.getDeviceName();

        String deviceModelNo = "--";
        String deviceNo = "--";

        // A name like "ab-cd12" gives model "AB" and number "CD12"; in "a-b-c" only the first two
        // pieces count, and a name without "-" sends "--" for both.
        if (deviceNameSource.contains("-")) {
            deviceModelNo = deviceNameSource.split("-")[0];
            deviceModelNo = deviceModelNo.toUpperCase();

            deviceNo = deviceNameSource.split("-")[1];
            deviceNo = deviceNo.toUpperCase();
        }

        DeviceManagerAddRequestBean requestBody = new DeviceManagerAddRequestBean();
        requestBody.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        requestBody.setDeviceModelNo(deviceModelNo);
        requestBody.setDeviceNo(deviceNo);
        // The MAC is sent uppercased; the status checks compare MACs ignoring case, so either form
        // matches.
        requestBody.setDeviceHostMac(systemMac.toUpperCase());

        RtHttp.setObservable(MobileApi.AddDeviceInfo(requestBody))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> entity) {
                        // Success needs business code 0 and a true result; otherwise the server
                        // message is shown.
                        if (entity.getBussinessCode() == 0 && entity.getBussinessData()) {
                            mDataStatus = STATUS_REFRESH;
                            mPage = 1;

                            getBindDeviceList(false);
                        } else {
                            ToastUtils.showToast(mActivity, entity.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * 停止扫描后，统一进行设备状态检查
     */
    private void checkDeviceRecordStatus() {
        // With Bluetooth off, every bound device is marked "2" and the search dialog switched to
        // type 2, without looking at scan results.
        if (!BleCommandUtil.isBlueEnable(mActivity) && !dataList.isEmpty()) {
            for (DeviceManagerListResultBean bindedDevice : dataList) {
                bindedDevice.setDeviceStatus("2");
            }

            notifyDataChange();
            if (searchDeviceDialog != null) {
                searchDeviceDialog.setSearchDeviceType(2);
            }
            return;
        }

        // A bound device is "1" only if some scanned device has the same non-empty MAC, ignoring
        // case: "aa:bb" matches "AA:BB"; all others become "2".
        for (DeviceManagerListResultBean bindedDevice : dataList) {
            boolean isConnected = false;
            for (DeviceManagerScannedBleDevice scannedDevice : scannedDeviceList) {
                if (StringUtils.isNotEmpty(bindedDevice.getDeviceHostMac()) && StringUtils.isNotEmpty(scannedDevice.getDeviceMac()) && bindedDevice.getDeviceHostMac().toUpperCase().equals(scannedDevice.getDeviceMac().toUpperCase())) {
                    isConnected = true;
                    break;
                }
            }
            if (isConnected) {
                //更新为绑定并且连接
                bindedDevice.setDeviceStatus("1");
            } else {
                //仅更新状态为绑定未连接
                bindedDevice.setDeviceStatus("2");
            }
        }

        // Nothing to redraw when no device is bound.
        if (!dataList.isEmpty()) {
            notifyDataChange();
        }
    }

    /**
     * 扫描到新设备时，更新对应绑定设备的状态
     */
    private void checkDeviceRecordStatus(DeviceManagerScannedBleDevice scannedDevice) {
        // Runs for each new scan hit; it only marks a match as "1" and redraws that single row,
        // leaving misses for the full check after the scan stops.
        if (!BleCommandUtil.isBlueEnable(mActivity) && !dataList.isEmpty()) {
            for (DeviceManagerListResultBean bindedDevice : dataList) {
                bindedDevice.setDeviceStatus("2");
            }

            notifyDataChange();
            if (searchDeviceDialog != null) {
                searchDeviceDialog.setSearchDeviceType(2);
            }
            return;
        }

        // Stays -1 when no bound device matches, so no row is redrawn; only the first match is
        // updated.
        int position = -1;

        for (int i = 0; i < dataList.size(); i++) {
            DeviceManagerListResultBean bindedDevice = dataList.get(i);

            if (StringUtils.isNotEmpty(bindedDevice.getDeviceHostMac()) && StringUtils.isNotEmpty(scannedDevice.getDeviceMac()) && bindedDevice.getDeviceHostMac().toUpperCase().equals(scannedDevice.getDeviceMac().toUpperCase())) {
                //更新为绑定并且连接
                bindedDevice.setDeviceStatus("1");

                position = i;
                break;
            }
        }

        if (position != -1) {
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Handles three event codes on the main thread; any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent event) {
        if (event != null) {
            switch (event.getCode()) {
                case C.EventCode.BLE_ACTION_CONNECT_CHANGE:  //刷新蓝牙连接状态
                    // On connect, the list is redrawn and a new scan started to read status again;
                    // on disconnect, scanning stops and statuses are rechecked from the last scan
                    // results.
                    BleConnectChange bleConnectChange = (BleConnectChange) event.getData();

                    if (bleConnectChange.isBleConnected()) {
                        //连接了

                        isScanning = false;

                        //刷新当前的设备连接状态
                        notifyDataChange();
                        //重新扫描，以便识别绑定设备的连接状态
                        startScan(false);
                    } else {
                        //断开连接
                        stopScan();
                        //统一进行设备状态检查
                        checkDeviceRecordStatus();
                    }
                    break;
                case C.EventCode.BLE_ACTION_DEVICE_BLE_IS_OPEN:   //刷新扫描状态
                    // The event data is a boolean: true starts a new scan after a redraw, false
                    // stops scanning and rechecks statuses.
                    boolean scanState = (boolean) event.getData();

                    if (scanState) {
                        //扫描中
                        isScanning = false;

                        //刷新当前的设备连接状态
                        notifyDataChange();
                        startScan(false);
                    } else {
                        //停止扫描
                        stopScan();
                        //统一进行设备状态检查
                        checkDeviceRecordStatus();
                    }
                    break;
                case C.EventCode.DEVICE_MANAGER_UPDATE_DEVICE_STATUS: //刷新设备状态
                    UpdateDeviceStatusBean updateDeviceBean = (UpdateDeviceStatusBean) event.getData();
                    DebugLog.e(TAG, "更新设备管理列表对应的设备状态==" + GsonUtils.GsonString(updateDeviceBean));
                    if (updateDeviceBean != null) {
                        for (int i = 0; i < dataList.size(); i++) {
                            DeviceManagerListResultBean bean = dataList.get(i);

                            // Updates the first bound device whose MAC matches the event's MAC,
                            // ignoring case: online gives "1", offline gives "2".
                            if (bean.getDeviceHostMac().toUpperCase().equals(updateDeviceBean.getDeviceMac().toUpperCase())) {
                                if (updateDeviceBean.isOnline()) {
                                    bean.setDeviceStatus("1");
                                } else {
                                    bean.setDeviceStatus("2");
                                }

                                mAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Receives scan hits and the end of each scan from the scan manager; hits feed addScanedDevice
     * and the end of a scan refreshes all statuses.
     */
    private final NortevexScanCallBack scanCallback = new NortevexScanCallBack() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            // On Android 12 (API 31) and later, reading device names needs BLUETOOTH_CONNECT, so
            // results are dropped until it is granted.
            if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Only hits with a name, from the device or its scan record, are passed on;
            // addScanedDevice filters again on the device name.
            if (result.getDevice().getName() != null || (result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null)) {
                addScanedDevice(result.getDevice(), result.getRssi());
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results are all passed on; addScanedDevice does the name, permission and
            // duplicate checks.
            if (results != null && results.size() > 0) {
                for (ScanResult scanResult : results) {
                    addScanedDevice(scanResult.getDevice(), scanResult.getRssi());
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.d(TAG, "onScanFailed===");
        }

        // Called when the scan ends: the dialog gets the full list of devices found, and every
        // bound device is rechecked against it.
        @Override
        public void stopScan() {
            Log.d(TAG, "stopScan===");

            isScanning = false;

            // 扫描结果
            if (searchDeviceDialog != null) {
                searchDeviceDialog.setSearchReachDataList(scannedDeviceList);
            }
            //统一进行设备状态检查
            checkDeviceRecordStatus();
        }

        @Override
        public void checkLocalBleStatus(boolean enable, String message) {
            ToastUtils.showToast(mActivity, message);
        }
    };

    /**
     * 验证BLE相关参数
     */
    private boolean checkBleParam() {
        // Needs BLE hardware and Bluetooth switched on; on either failure a toast is shown,
        // scanning stops and false is returned.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToast(LocalApplication.getInstance(), getString(R.string.tip_142));
            //蓝牙不可用，仅执行停止扫描
            stopScan();
            return false;
        }

        if (!NortevexBleCommandUtil.isBlueEnable(LocalApplication.getInstance())) {
            ToastUtils.showToast(LocalApplication.getInstance(), getResources().getString(R.string.open_blue_tooth_tip));
            //蓝牙不可用，仅执行停止扫描
            stopScan();
            return false;
        }

        return true;
    }

    private void startScan(boolean isHandStartScan) {
        // An automatic scan (isHandStartScan false) is skipped when no device is bound; the add
        // button passes true to scan anyway.
        if ((dataList == null || dataList.isEmpty()) && !isHandStartScan) {
            DebugLog.e(TAG, "设备管理列表数据为空，无需扫描...");
            return;
        }

        if (!checkBleParam()) {
            return;
        }

        //扫描设备之前，必须停止之前的扫描
        stopScan();

        DebugLog.e(TAG, "开始扫描周边设备...");

        if (nortevexScanManager == null) {
            nortevexScanManager = NortevexScanManager.getInstance(mActivity);
        }

        /**开启扫描前重置扫描状态**/
        nortevexScanManager.resetScanStatus(false);
        //多次扫描
        nortevexScanManager.setIsSingleScan(false);
        //扫描5秒后停止
        nortevexScanManager.setStopScanDelayTime(5 * 1000);

        // The callback is set on every start, since the scan manager is obtained through
        // getInstance and may be shared.
        nortevexScanManager.setNortevexScanCallBack(scanCallback);

        if (nortevexScanManager != null) {
            isScanning = true;
            // Results from an earlier scan are cleared so statuses reflect only this scan.
            scannedDeviceList.clear();
            nortevexScanManager.startScan(this);
        }
    }

    /**
     * Safe to call before any scan has started, since a null manager is skipped.
     */
    private void stopScan() {
        if (nortevexScanManager != null) {
            nortevexScanManager.stopScan();
        }

        isScanning = false;
    }

    private void addScanedDevice(BluetoothDevice device, int rssi) {
        // Keeps a scanned device only if its name is non-empty, contains "TER012" and its address
        // is not yet listed, then updates the matching bound row.
        if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (!StringUtils.isNotEmpty(device.getName())) {
            return;
        }
        if (!device.getName().contains("TER012")) {
            return;
        }

        boolean isExist = false;

        // Duplicates are found by address, ignoring case, so repeated hits from one device during
        // a scan are counted once.
        for (DeviceManagerScannedBleDevice scannedDevice : scannedDeviceList) {
            if (scannedDevice.getBluetoothDevice().getAddress().equalsIgnoreCase(device.getAddress())) {
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            // Name and address are stored trimmed; addDeviceInfo later splits this name into model
            // and device number.
            DeviceManagerScannedBleDevice scannedDevice = new DeviceManagerScannedBleDevice(device, rssi, device.getName().trim(), device.getAddress().trim());

            scannedDeviceList.add(scannedDevice);
            //更新该设备对应的绑定状态
            checkDeviceRecordStatus(scannedDevice);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the scan so its callback does not update this activity's list or dialog after it
        // is destroyed.
        stopScan();
    }

    @OnClick(R.id.tv_delete)
    public void onViewClicked(View view) {
        // Gathers every checked row; if none is checked a toast asks for a selection, otherwise
        // the confirm dialog opens.
        switch (view.getId()) {
            case R.id.tv_delete:    //删除
                List<DeviceManagerListResultBean> selectItemList = new ArrayList<>();

                for (DeviceManagerListResultBean bean : dataList) {
                    if (bean.isChecked()) {
                        selectItemList.add(bean);
                    }
                }

                if (selectItemList.isEmpty()) {
                    //请选择您的设备？
                    ToastUtils.showToast(mActivity, getString(R.string.tip_199));
                    return;
                }

                showRemoveDeviceDialog(selectItemList);
                break;
        }
    }

    private CustomCommonConfirmThreeDialog removeDeviceDialog = null;

    private void showRemoveDeviceDialog(List<DeviceManagerListResultBean> selectItemList) {
        // The dialog is built only when the field is null; both buttons clear the field, so the
        // next delete builds a new one.
        if (removeDeviceDialog == null) {

            removeDeviceDialog = new CustomCommonConfirmThreeDialog(mActivity, getString(R.string.tip_192), getString(R.string.tip_200),
                    R.color.color_gray_4E4E4E, true,
                    false, -1);
        }

        removeDeviceDialog.setCancelBtnText(getString(R.string.cancel));
        removeDeviceDialog.setConfirmBtnText(getString(R.string.confirm));
        //<editor-fold desc="关闭提示框默认的隐藏模式">
        removeDeviceDialog.setCancel(false, false);
        //</editor-fold>
        removeDeviceDialog.showDialog();

        removeDeviceDialog.setCancelClickListener(new CustomCommonConfirmThreeDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                removeDeviceDialog = null;
            }
        });
        removeDeviceDialog.setConfirmClickListener(new CustomCommonConfirmThreeDialog.ConfirmClickListener() {
            @Override
            public void confirmClick() {
                removeDeviceDialog = null;

                // The list captured when the dialog was shown is deleted, not a fresh selection.
                removeBindDevice(selectItemList);
            }
        });
    }
}

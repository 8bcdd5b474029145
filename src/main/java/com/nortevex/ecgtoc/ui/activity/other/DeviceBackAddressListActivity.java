/*
 * Shows the member's saved device-return addresses in a paged, pull-to-refresh list. When opened
 * in selection mode, a tapped address is handed back to the caller as the activity result. Every
 * fetch goes through getAddressList, steered by two shared fields: mDataStatus decides whether the
 * fetch replaces dataList or appends to it, and mPage is the page number sent. Resume, pull-down
 * and load-more each set both fields before calling it. The adapter renders dataList directly;
 * edit and add open another screen, while delete calls the server and then removes the row
 * locally.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.ui.activity.user.LoginActivity;
import com.nortevex.ecgtoc.utils.DisplayUtil;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.DeviceBackAddressDeleteRequestBean;
import com.nortevex.lib.bean.api.DeviceBackAddressListRequestBean;
import com.nortevex.lib.bean.api.DeviceBackAddressListResultBean;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 寄回地址列表
 */
public class DeviceBackAddressListActivity extends BaseActivity {
    /**
     * Intent extra read in initView: the value 1 makes a tapped row return its address to the
     * caller, any other value only shows the list.
     */
    public static final String INTENT_TYPE_KEY = "INTENT_TYPE_KEY";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_list_address)
    SwipeRecyclerView recyclerListAddress;
    @BindView(R.id.iv_empty_data)
    ImageView ivEmptyData;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;
    @BindView(R.id.refresh_list_address)
    TwinklingRefreshLayout refreshListAddress;
    @BindView(R.id.ll_address_add)
    LinearLayout llAddressAdd;
    @BindView(R.id.layout_order_empty)
    View mEmptyView;

    private RecyclerCommonAdapter<DeviceBackAddressListResultBean> mAdapter;
    private List<DeviceBackAddressListResultBean> dataList = new ArrayList<>();
    private final static int STATUS_REFRESH = 1;
    private final static int STATUS_LOAD = 2;
    /**
     * Either STATUS_REFRESH or STATUS_LOAD; getAddressList and its callbacks read it to decide
     * whether to clear, append or roll back mPage.
     */
    private int mDataStatus = STATUS_REFRESH;
    /**
     * One-based page number of the last requested page; load-more raises it before the request and
     * failures lower it again.
     */
    private int mPage = 1;

    /**
     * 页面类型 1：选择地址并返回 2：仅仅显示列表
     */
    private int intentType = 1;


    @Override
    public void initView() {
        initToolBar();

        // A missing extra yields 2, so the screen falls back to list-only mode rather than the
        // field's initial 1.
        intentType = getIntent().getIntExtra(INTENT_TYPE_KEY, 2);
    }

    @Override
    public void initData() {
        initAddressListData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page 1 on every resume picks up addresses added or edited on the screens
        // this one opens, once the user comes back.
        mDataStatus = STATUS_REFRESH;
        mPage = 1;
        getAddressList(false);
    }

    @Override
    public void initEvent() {
        SinaRefreshView headerView = new SinaRefreshView(this);
        headerView.setArrowResource(R.drawable.icon_refresh);
        headerView.setPullDownStr(getString(R.string.tip_586));
        headerView.setReleaseRefreshStr(getString(R.string.tip_587));
        headerView.setRefreshingStr(getString(R.string.tip_588));
        refreshListAddress.setHeaderView(headerView);

        LoadingView bottomView = new LoadingView(this);
        refreshListAddress.setBottomView(bottomView);

        refreshListAddress.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                getAddressList(false);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                mDataStatus = STATUS_LOAD;
                // The page is advanced before the request; if the request fails, both callbacks in
                // getAddressList step it back.
                mPage++;
                getAddressList(false);
            }

        });

    }

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_46));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initAddressListData() {
        mAdapter = new RecyclerCommonAdapter<DeviceBackAddressListResultBean>(mContext, R.layout.activity_item_device_back_address_list, dataList) {
            @Override
            protected void convert(ViewHolder holder, final DeviceBackAddressListResultBean bean, final int position) {
                TextView tvEdit = holder.getView(R.id.tv_patient_edit);
                TextView tvDelete = holder.getView(R.id.tv_patient_delete);
                TextView tvSendName = holder.getView(R.id.tv_address_send_name);
                TextView tvSendPhone = holder.getView(R.id.tv_address_send_phone);
                TextView tvSendAddress = holder.getView(R.id.tv_address_send_address);
                tvSendName.setText(bean.getName());
                tvSendPhone.setText(bean.getPhoneNo());
                // Province, city, area and street are joined with no separator between them.
                tvSendAddress.setText(bean.getProvinceName() + bean.getCityName() + bean.getAreaName() + bean.getAddress());

                //编辑
                tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, AddOrUpdateDeviceBackAddressActivity.class);
                        // The edit screen gets the value 2 under the type key plus the row's bean,
                        // while the add button passes no extras at all.
                        intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_TYPE_KEY, 2);
                        intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_DATA_KEY, bean);
                        startActivity(intent);
                    }
                });

                //删除
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // position is the index captured when this row was bound;
                            // deletePatientItem rebinds later rows so their captured indices stay
                            // in step after a removal.
                            deleteItem(position);
                    }
                });

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In list-only mode a row tap does nothing; only mode 1 returns the bean
                        // under SELECT_SEND_ADDRESS_KEY with RESULT_OK and closes the screen.
                        if (intentType == 1) {
                            //将选择的地址返回
                            Intent intent = new Intent();
                            intent.putExtra("SELECT_SEND_ADDRESS_KEY", bean);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }
        };
        recyclerListAddress.setLayoutManager(new XLinearLayoutManager(mContext));
        // Rows are separated by a 10 dp gap drawn in a light gray color.
        recyclerListAddress.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL_LIST, (int) DisplayUtil.dpToPx(mActivity, 10), ContextCompat.getColor(mActivity, R.color.color_gray_FFF2F4F7)));
        recyclerListAddress.setAdapter(mAdapter);
    }

    private void getAddressList(boolean isShowWaitingDialog) {
        // The refresh or load-more indicator is closed right away, before the response arrives. On
        // refresh, dataList is emptied and the adapter notified first, so old rows vanish before
        // the new page arrives; this needs mAdapter to exist already.
        switch (mDataStatus) {
            case STATUS_REFRESH:
                refreshListAddress.finishRefreshing();
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                break;
            case STATUS_LOAD:
                refreshListAddress.finishLoadmore();
                break;
        }

        DeviceBackAddressListRequestBean requestBean = new DeviceBackAddressListRequestBean();
        // Requires a logged-in account whose member id scopes the request; pages hold 10
        // addresses.
        requestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        requestBean.setPageNum(mPage);
        requestBean.setPageSize(10);
        RtHttp.setObservable(MobileApi.DeviceBackAddressList(requestBean)).setShowWaitingDialog(isShowWaitingDialog, mActivity).subscriber(new ApiSubscriber<BaseBean<List<DeviceBackAddressListResultBean>>>() {
            @Override
            public void onNext(BaseBean<List<DeviceBackAddressListResultBean>> data) {
                if (data.getBussinessCode() == 0) {
                    // Rows are appended only when the page is non-empty and fewer rows are held
                    // than the server's total. For example, with a total of 12, page 1 adds 10
                    // rows, page 2 adds 2 to reach 12, and any further page is ignored because 12
                    // < 12 is false.
                    if (data.getBussinessData() != null && data.getBussinessData().size() > 0 && dataList.size() < data.getTotalCount()) {
                        dataList.addAll(data.getBussinessData());
                    }

                    // The empty view and the list swap visibility, so exactly one of them is shown
                    // after each successful response.
                    if (dataList.isEmpty()) {
                        ivEmptyData.setImageResource(R.drawable.patient_list_no_data);
                        tvEmptyMsg.setText(getString(R.string.tip_47));
                        mEmptyView.setVisibility(View.VISIBLE);
                        recyclerListAddress.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        recyclerListAddress.setVisibility(View.VISIBLE);
                    }
                } else {
                    showCommonDialog(false, getString(R.string.tip_437), data.getBussinessMsg(), "", getString(R.string.set_psw_button_save));
                    // Undoing the increment means the next load-more asks for the same page again;
                    // for example, a failed page 3 leaves mPage at 2, and the retry requests 3.
                    if (mDataStatus == STATUS_LOAD) {
                        mPage--;
                    }
                }

                // Notifies even on a business error, so the list stays in sync after the clear
                // done for a refresh.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t) {
                // The waiting dialog is closed explicitly here, and the message shown depends on
                // whether the network is connected.
                LoadingDialogUtils.getInstance().closeDialog();
                if (mDataStatus == STATUS_LOAD) {
                    mPage--;
                }
                if (NetworkUtil.isConnected()) {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                } else {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                }
            }
        });
    }

    private void deleteItem(int position) {
        // Resolves the bean from dataList by index, so position must still be valid for the
        // current list.
        deletePatientItem(dataList.get(position), position);
    }

    private void deletePatientItem(final DeviceBackAddressListResultBean item, final int position) {
        DeviceBackAddressDeleteRequestBean requestBean = new DeviceBackAddressDeleteRequestBean();
        requestBean.setId(item.getId());
        RtHttp.setObservable(MobileApi.MemberAddressDelete(requestBean)).setShowWaitingDialog(true, mActivity).subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
            @Override
            public void onNext(BaseBean<Boolean> data) {
                if (data.getBussinessCode() == 0) {
                    ToastUtils.showToast(mActivity, getString(R.string.tip_49));
                    // Removing locally and notifying the removed index plus the range after it
                    // rebinds the shifted rows. For example, deleting index 1 of 4 leaves 3 rows,
                    // and the old index 2 is rebound as 1.
                    dataList.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    mAdapter.notifyItemRangeChanged(position, dataList.size());
                } else {
                    ToastUtils.showToast(mActivity, data.getBussinessMsg());
                }

                // The empty state is rechecked on both success and business error, covering the
                // case where the last row was just deleted.
                if (dataList.isEmpty()) {
                    ivEmptyData.setImageResource(R.drawable.patient_list_no_data);
                    tvEmptyMsg.setText(getString(R.string.tip_47));
                    mEmptyView.setVisibility(View.VISIBLE);
                    recyclerListAddress.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    recyclerListAddress.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(Throwable t) {
                LoadingDialogUtils.getInstance().closeDialog();
                if (NetworkUtil.isConnected()) {
                    // With a connection present, a failed delete shows a message and then opens
                    // the login screen; without one, only the offline message appears.
                    ToastUtils.showToast(mActivity, getString(R.string.tip_13));
                    LoginActivity.startMe();
                } else {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                }
            }
        });
    }

    @OnClick(R.id.ll_address_add)
    public void onViewClicked() {
        // Opens the add-or-update screen with no extras; onResume reloads the list when the user
        // comes back.
        startActivity(new Intent(mActivity,AddOrUpdateDeviceBackAddressActivity.class));
    }

//==============================基础配置区域===========================

    @Override
    protected int getContentViewId() {
        return R.layout.activity_device_back_address_list;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent customEvent) {
    }

    //==============================逻辑处理区域===========================

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity)
                    .setBackground(R.drawable.img_patient_delete_bg)
                    .setTextColor(Color.WHITE)
                    .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();

            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {    //右-删除
                deleteItem(position);
            }
        }
    };
}

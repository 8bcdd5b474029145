/*
 * Lists the signed-in member's monitored people, paged from the server ten at a time, and lets the
 * user pick, edit, add or swipe-delete them; in monitor mode it also opens a monitoring order for
 * the picked person. onResume and pull-to-refresh reset mPage to 1, load-more advances it, and
 * getMemberFamilyList fills dataList, which mAdapter renders directly. The pick lives only in each
 * bean's isDefault flag, set by selectItem and read by getSelectBean. Starting monitoring chains
 * the confirm dialog, checkBleStatus, createOrder, createCustodyOrder and startMonitor, and a
 * later EventBus event runs allActionOver to close pages.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.base.recycler.DividerItemDecoration;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.XLinearLayoutManager;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.event.CheckReceiveEcgDataBean;
import com.nortevex.ecgtoc.event.StartMonitorPatientBean;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.keeplive.ServiceUtils;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.LocalDataManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.EcgDataParser;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongEcgDataMachine;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.transfer.DeviceTypeTransfer;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.ui.HomeActivityNew;
import com.nortevex.ecgtoc.ui.fragment.HomeFragment_New;
import com.nortevex.ecgtoc.utils.ActivityCollector;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.StartMonitorDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.CreateCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.CreateCustodyOrderResultBean;
import com.nortevex.lib.bean.api.PatientDeleteRequestBean;
import com.nortevex.lib.bean.api.PatientListFamilyRequestBean;
import com.nortevex.lib.bean.api.PatientListFamilyResultBean;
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

public class PatientNameNewListActivity extends BaseActivity {

    /**
     * Intent extra read in initView. The value 1 puts the screen in monitor-selection mode. Any
     * other value gives the plain management mode, and so does a missing extra, which reads as 2.
     */
    public static final String INTENT_TYPE_KEY = "INTENT_TYPE_KEY";

    private static final String TAG = PatientNameNewListActivity.class.getSimpleName();

    /**
     * Backing list for mAdapter, which is built on this same instance, so rows change by editing
     * this list and then notifying the adapter.
     */
    private List<PatientListFamilyResultBean> dataList = new ArrayList<>();

    private static final int STATUS_REFRESH = 1;
    private static final int STATUS_LOAD = 2;
    /**
     * Tells getMemberFamilyList whether the next response replaces the list (STATUS_REFRESH) or
     * appends to it (STATUS_LOAD).
     */
    private int mDataStatus = STATUS_REFRESH;
    private RecyclerCommonAdapter<PatientListFamilyResultBean> mAdapter;
    /**
     * Filled by createOrder from LocalDataManager and read later by createCustodyOrder,
     * startMonitor and allActionOver; it stays null until an order is attempted.
     */
    private String currentConnectMac;
    private String currentConnectName;
    /**
     * Built in the start dialog's confirm callback and consumed by createOrder, so it always holds
     * the person confirmed most recently.
     */
    private StartMonitorPatientBean startMonitorPatientBean;
    /**
     * One-based page number sent to the server. It is reset to 1 on every refresh and stepped back
     * by one when a load-more request fails.
     */
    private int mPage = 1;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.iv_empty_data)
    ImageView ivEmptyData;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;
    @BindView(R.id.layout_order_empty)
    View mEmptyView;

    @BindView(R.id.refresh_list_patient)
    TwinklingRefreshLayout refreshListPatient;

    @BindView(R.id.recycler_list_patient)
    SwipeRecyclerView recyclerListPatient;

    @BindView(R.id.ll_patient_add)
    LinearLayout llPatientAdd;
    /**
     * Overwritten in initView, where a missing extra yields 2, so this initial 1 only holds before
     * initView runs.
     */
    private int intentType = 1;

    /**
     * Returning true has BaseActivity register this screen with EventBus, which is how customEvent
     * receives the parameter-complete and close codes.
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void initView() {
        // Default 2 means an Intent without the extra opens management mode, not monitor-selection
        // mode.
        intentType = getIntent().getIntExtra(INTENT_TYPE_KEY, 2);
        initToolBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen returns, so people added or edited in the other
        // screen show up. getMemberFamilyList calls mAdapter.notifyDataSetChanged, so mAdapter
        // must already exist from initData by the time this runs.
        mDataStatus = STATUS_REFRESH;
        mPage = 1;
        getMemberFamilyList(false);
    }

    @Override
    public void initData() {
        initPatientListData();
    }

    @Override
    public void initEvent() {
        // Pull-down header with its arrow and three state texts from resources; the LoadingView
        // below is shown during load-more.
        SinaRefreshView headerView = new SinaRefreshView(this);
        headerView.setArrowResource(R.drawable.icon_refresh);
        headerView.setPullDownStr(getString(R.string.tip_586));
        headerView.setReleaseRefreshStr(getString(R.string.tip_587));
        headerView.setRefreshingStr(getString(R.string.tip_588));
        refreshListPatient.setHeaderView(headerView);

        LoadingView bottomView = new LoadingView(this);
        refreshListPatient.setBottomView(bottomView);
        refreshListPatient.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Pull-down starts again from page 1 and replaces the whole list.
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                getMemberFamilyList(false);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Load-more asks for the next page; if it fails, onError steps mPage back so the
                // same page is asked for next time.
                mDataStatus = STATUS_LOAD;
                mPage = mPage+1;
                getMemberFamilyList(false);
            }
        });
    }

    /**
     * The title depends on intentType: tip_611 in monitor mode, tip_109 otherwise. The right
     * button always opens SaveOrUpdatePatientConfirmActivity with type 2, the same screen the
     * bottom button opens in management mode.
     */
    private void initToolBar() {
        ToolbarHelper helper = new ToolbarHelper(toolbar);
        if (intentType == 1){
            helper.setTitle(getString(R.string.tip_611));
        }else {
            helper.setTitle(getString(R.string.tip_109));
        }
        helper.initToolbarLeftIb(R.drawable.back_black, (v) -> finish());
        helper.initToolbarRightIb(R.drawable.add_info_btn, (v) -> {
            Intent intent = new Intent(mActivity, SaveOrUpdatePatientConfirmActivity.class);
            intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_TYPE_KEY, 2);
            startActivity(intent);
        });
        helper.getToolbar().setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initPatientListData() {
        //侧滑删除
        recyclerListPatient.setSwipeMenuCreator(swipeMenuCreator);
        // Routes taps on the swipe menu to deleteItem; the creator and the listener are attached
        // before the adapter is set.
        recyclerListPatient.setOnItemMenuClickListener(mMenuItemClickListener);
        mAdapter = new RecyclerCommonAdapter<PatientListFamilyResultBean>(mContext, R.layout.activity_item_patient_name_new, dataList) {
            @Override
            protected void convert(final ViewHolder holder, final PatientListFamilyResultBean bean, final int position) {

                ConstraintLayout container = holder.getView(R.id.ll_content_view);
                TextView tvPatientName = holder.getView(R.id.tv_patient_name);
                LinearLayoutCompat editLayout = holder.getView(R.id.editLayout);
                TextView tvPatientPhone = holder.getView(R.id.tv_patient_phone);
                TextView sexTv = holder.getView(R.id.sexTv);
                TextView ageTv = holder.getView(R.id.ageTv);
                ImageView selectBtn = holder.getView(R.id.selectBtn);
                // When realName is empty and the entry is the account's own registrant record, the
                // fixed label tip_110 is shown instead; an empty name on any other entry is shown
                // as it is, i.e. blank.
                if (StringUtils.isEmpty(bean.getRealName())) {
                    if (bean.getIsRegistrant() == 1) {
                        tvPatientName.setText(getString(R.string.tip_110));
                    } else {
                        tvPatientName.setText(bean.getRealName());
                    }
                } else {
                    tvPatientName.setText(bean.getRealName());
                }
                // Only gender 0 gives tip_97; null and every other value give tip_96.
                if(bean.getGender() == null){
                    sexTv.setText(mContext.getString(R.string.tip_96));
                }else {
                    if(bean.getGender() == 0){
                        sexTv.setText(mContext.getString(R.string.tip_97));
                    }else{
                        sexTv.setText(mContext.getString(R.string.tip_96));
                    }
                }

                // Shows the number followed by the tip_113 suffix, so age 35 becomes "35" plus
                // that suffix; a null age leaves the field blank.
                ageTv.setText(bean.getAge() == null ? "" : (bean.getAge()+ PatientNameNewListActivity.this.getString(R.string.tip_113)));
                // The icon reflects the local isDefault flag, which selectItem rewrites so that
                // only the tapped row carries 1.
                if (bean.getIsDefault() == 1){ //是否选中
                    selectBtn.setImageResource(R.drawable.select_pre_btn);
                }else {
                    selectBtn.setImageResource(R.drawable.select_btn);
                }
                tvPatientPhone.setText(bean.getPhoneNo()); //手机号
                // Edit opens the same form with type 3 in monitor mode and type 4 otherwise,
                // passing this row's bean as the data extra.
                editLayout.setOnClickListener(v -> {
                    if (intentType == 1){
                        Intent intent = new Intent(mActivity, SaveOrUpdatePatientConfirmActivity.class);
                        intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_TYPE_KEY, 3);
                        intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_DATA_KEY, bean);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mActivity, SaveOrUpdatePatientConfirmActivity.class);
                        intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_TYPE_KEY, 4);
                        intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_DATA_KEY, bean);
                        startActivity(intent);
                    }
                });
                // position is captured when the row is bound, so rows have to be rebound after the
                // list shifts; selectItem redraws all rows, and the delete path calls
                // notifyItemRangeChanged for this reason.
                container.setOnClickListener(v -> {
                    //选择被监测人
                    selectItem(position);
                });
            }
        };

        recyclerListPatient.setLayoutManager(new XLinearLayoutManager(mContext));
        // Puts a 10 dp gray divider between rows.
        recyclerListPatient.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL_LIST,
                getResources().getDimensionPixelSize(R.dimen.dp_10), ContextCompat.getColor(mActivity, R.color.color_gray_FFF2F4F7)));
        recyclerListPatient.setAdapter(mAdapter);
    }

    // 选择被监测人
    private void selectItem(int pos) {
        // Single-choice selection done on the client only. It walks the adapter's list with a
        // counter, setting isDefault to 1 at pos and to 0 everywhere else, then redraws every row.
        // For example, tapping row 2 of 4 leaves the flags 0,0,1,0. Nothing is sent to the server,
        // and the next refresh replaces these flags with the server's values.
        int i = 0;
        for (PatientListFamilyResultBean bean : mAdapter.getDatas()) {
            if (i == pos) {
                bean.setIsDefault(1);
            } else {
                bean.setIsDefault(0);
            }
            i++;
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 获取被监测人列表
     */
    private void getMemberFamilyList(boolean isInit) {
        // The refresh or load-more animation is stopped before the request goes out, not when the
        // response arrives. A refresh empties dataList here, before the new page is known, and the
        // adapter is told at once.
        switch (mDataStatus) {
            // On refresh the list is emptied first, so if the request then fails the screen stays
            // empty until a later reload.
            case STATUS_REFRESH:
                refreshListPatient.finishRefreshing();
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                break;
            case STATUS_LOAD:
                // Load-more keeps the current rows; the new page is appended in onNext.
                refreshListPatient.finishLoadmore();
                break;
        }
        // Freezes the mode this request was sent under, so onNext decides between clear and append
        // by this request even if another pull changes mDataStatus before the reply comes back.
        final int requestStatus = mDataStatus;
        PatientListFamilyRequestBean bean = new PatientListFamilyRequestBean();
        // Needs a signed-in account, since the account bean is dereferenced directly for the
        // member id.
        bean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        bean.setPageNum(mPage);
        // Fixed page size of 10, which is what makes each mPage step line up with the server's
        // paging.
        bean.setPageSize(10);
        // isInit decides whether a waiting dialog is shown. Every call in this class passes false,
        // so paging shows only the pull animations.
        RtHttp.setObservable(MobileApi.PatientListFamily(bean)).setShowWaitingDialog(isInit, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<List<PatientListFamilyResultBean>>>() {
                    @Override
                    public void onNext(BaseBean<List<PatientListFamilyResultBean>> data) {
                        // Business code 0 means success. Any other code leaves the list as it is,
                        // already emptied on refresh, and shows the server's message in a dialog.
                        if (data.getBussinessCode() == 0) {
                            if (requestStatus == STATUS_REFRESH) {
                                // Clears again so that a refresh reply replaces whatever the list
                                // holds when the reply arrives, not only what it held when the
                                // request was sent.
                                dataList.clear();
                            }
                            // A page is appended only if it has rows and the list is still shorter
                            // than totalCount. With totalCount 23, pages 1 and 2 add 10 each (at
                            // sizes 0 and 10), page 3 adds 3 at size 20, and any later page with
                            // rows is ignored because 23 < 23 is false. The page is added whole,
                            // so the count check never trims it.
                            if (data.getBussinessData() != null && data.getBussinessData().size() > 0 && dataList.size() < data.getTotalCount()) {
                                dataList.addAll(data.getBussinessData());
                            }
                            // Swaps the list for the empty-state image and text when nothing is
                            // left to show.
                            if (dataList.isEmpty()) {
                                ivEmptyData.setImageResource(R.drawable.patient_list_no_data);
                                tvEmptyMsg.setText(getString(R.string.tip_111));
                                mEmptyView.setVisibility(View.VISIBLE);
                                recyclerListPatient.setVisibility(View.GONE);
                            } else {
                                mEmptyView.setVisibility(View.GONE);
                                recyclerListPatient.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showCommonDialog(false, getString(R.string.tip_48), data.getBussinessMsg(), "",
                                    getString(R.string.set_psw_button_save));
                        }
                        // Runs after both branches, so the adapter is notified even after a
                        // business error.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        // Only load-more rolls the page back. For example, if page 3 fails, mPage
                        // goes back to 2 and the next load-more asks for page 3 again.
                        if (mDataStatus == STATUS_LOAD) {
                            mPage = mPage - 1;
                        }
                        // The two toasts are told apart only by whether the device reports a
                        // network connection at that moment.
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * 侧滑删除item
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // A single right-side item with an image on a transparent background, the same for
            // every view type. Every row can be swiped, including the registrant's, and deleteItem
            // is what refuses that row.
            SwipeMenuItem deleteItem = new SwipeMenuItem(PatientNameNewListActivity.this)
                    .setBackground(R.color.transparent)
                    .setImage(R.drawable.img_patient_delete_bg)
                    .setTextColor(Color.WHITE).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            swipeRightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单
        }
    };

    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The menu is closed first, so the row snaps back whether or not the delete goes
            // ahead.
            menuBridge.closeMenu();
            // 左侧还是右侧菜单：
            int direction = menuBridge.getDirection();
            // Only the right-side menu deletes; swipeMenuCreator puts nothing in the left menu.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                deleteItem(position);
            }
        }
    };

    /**
     * 侧滑删除item
     *
     * @param position
     */
    private void deleteItem(int position) {
        // Reads dataList at the swiped position. A registrant row (IsRegistrant 1) is refused
        // locally with tip_112, and no request is sent for it.
        PatientListFamilyResultBean deleteMemberBean = dataList.get(position);
        if (deleteMemberBean.getIsRegistrant() == 1) {  // IsRegistrant 是否本人(0：否；1：是)
            ToastUtils.showToast(mActivity, getString(R.string.tip_112));
            return;
        }
        deleteMemberFamilyItem(deleteMemberBean, position);
    }

    /**
     * 侧滑删除item
     *
     * @param item
     * @param position
     */
    private void deleteMemberFamilyItem(PatientListFamilyResultBean item, final int position) {
        // Deletes by the row's server id. On success the same position index is removed locally,
        // so this relies on dataList not having been reloaded while the request was pending.
        PatientDeleteRequestBean bean = new PatientDeleteRequestBean();
        bean.setId(item.getId());
        RtHttp.setObservable(MobileApi.PatientDelete(bean)).setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> data) {
                        if (data.getBussinessCode() == 0) {
                            // tip_49 confirms the delete before the row is removed from dataList.
                            ToastUtils.showToast(mActivity, getString(R.string.tip_49));
                            dataList.remove(position);
                            //当删除指定position的item后，调用该方法，将及时刷新RecyclerView和数据源dataList。但是notifyItemRemoved方法不适合刷新position以后的item。
                            // 加上notifyItemRangeChanged那么就能完美解决这个bug了，position就是要删除的那个item。当然如果你不想那么麻烦，就调用adapter.notifyDataSetChanged()也是可以的。
                            mAdapter.notifyItemRemoved(position);
                            // 如果不是刷新指定的item那么必须调用这个方法否则索引出现问题
                            mAdapter.notifyItemRangeChanged(position, dataList.size());
                        } else {
                            ToastUtils.showToast(mActivity, data.getBussinessMsg());
                        }
                        // Visibility is updated after either outcome, so deleting the last row
                        // switches to the empty view.
                        if (dataList.isEmpty()) {
                            ivEmptyData.setImageResource(R.drawable.patient_list_no_data);
                            tvEmptyMsg.setText(getString(R.string.tip_111));
                            mEmptyView.setVisibility(View.VISIBLE);
                            recyclerListPatient.setVisibility(View.GONE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            recyclerListPatient.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Closes the waiting dialog opened by setShowWaitingDialog(true); the list
                        // is left unchanged on failure.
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
     * Returns the first bean whose isDefault is 1, or null when none is marked or the list is
     * empty. onViewClicked calls it several times, and each call walks the list again.
     */
    public PatientListFamilyResultBean getSelectBean() {
        for (PatientListFamilyResultBean datum : dataList) {
            if (datum.getIsDefault() == 1){
                return datum;
            }
        }
        return null;
    }

    @OnClick(R.id.ll_patient_add)
    public void onViewClicked() {
        // In monitor mode the bottom button starts monitoring. The checks run in order: the list
        // is not empty and a person is selected (both toast tip_393), then the selected person has
        // a non-empty real name (tip_282). Only after that does the dialog appear.
        if (intentType == 1){
            if (dataList.size() == 0) {
                ToastUtils.showToast(this, getResources().getString(R.string.tip_393));
                return;
            }
            if (getSelectBean() == null) {
                ToastUtils.showToast(this, getResources().getString(R.string.tip_393));
                return;
            }
            if (getSelectBean().getRealName() == null || getSelectBean().getRealName().isEmpty()) {
                ToastUtils.showToast(this, getResources().getString(R.string.tip_282));
                return;
            }
            // Captured here so the dialog callback uses this bean even if the selection changes
            // before the user confirms.
            PatientListFamilyResultBean selectBean = getSelectBean();
            StartMonitorDialog dialog = new StartMonitorDialog(this);
            dialog.setConfirmClickListener(() -> {
                startMonitorPatientBean = new StartMonitorPatientBean();
                startMonitorPatientBean.setWearId(selectBean.getId());
                startMonitorPatientBean.setRealName(selectBean.getRealName());
                startMonitorPatientBean.setBirthday(selectBean.getBirthday());
                startMonitorPatientBean.setPhoneNo(selectBean.getPhoneNo());
                startMonitorPatientBean.setGender(selectBean.getGender());
                // Resets the app-wide fill status to 0 before the Bluetooth check, whether or not
                // an order then gets created.
                LocalApplication.getInstance().setToFillEcgProcessStatus(0);
                checkBleStatus();
            });
            dialog.showDialog();
        }else {
            // Management mode: the bottom button opens the add form with type 2.
            Intent intent = new Intent(mActivity, SaveOrUpdatePatientConfirmActivity.class);
            intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_TYPE_KEY, 2);
            startActivity(intent);
        }
    }
    /**
     * Gate before creating an order. If Bluetooth is off, it shows a toast and stops. If the
     * stored MAC is empty, it returns with no toast and no order. Otherwise it starts
     * NortevexBleService if that is not running, without waiting for it, and creates the order
     * only if the manager for that MAC reports connected right now; if not, it shows tip_99.
     */
    private void checkBleStatus() {
        if (!BleCommandUtil.isBlueEnable(mActivity)) {
            ToastUtils.showToast(mActivity, getResources().getString(R.string.open_blue_tooth_tip));
            return;
        }
        String macAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC");
        if (!TextUtils.isEmpty(macAddress)) {
            NortevexBleManager nortevexBleManagerByMac = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(macAddress);
            if (!ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName())) {
                DebugLog.e(TAG, "蓝牙未启动，选择完佩戴人之后，点击开始监测（mac地址不为空），开始启动蓝牙服务===");
                NortevexBleService.startMe(mActivity);
            }
            if (nortevexBleManagerByMac != null && nortevexBleManagerByMac.isConnected()) {
                LogUtils.writeOtherLog("蓝牙已连接，直接开单");
                createOrder();
            } else {
                ToastUtils.showToast(mActivity, getString(R.string.tip_99));
            }
        }

    }
    private void createOrder() {
        // Clears the need-clear-data flag and then snapshots the current MAC and name into fields.
        // createCustodyOrder and startMonitor read these, so they must be set before the request
        // goes out.
        NortevexProductManager.getInstance(LocalApplication.getInstance()).setNeedClearDataDevice(false);

        currentConnectMac = LocalDataManager.getCurrConnectMac();
        currentConnectName = LocalDataManager.getCurrConnName();
        createCustodyOrder(startMonitorPatientBean);
    }

    /**
     * Also clears the need-clear-data flag, then passes code 0x4B with true to sendData. Any
     * exception is printed and swallowed, so the success path of createCustodyOrder carries on.
     */
    private void startClearDataOperate() {
        NortevexProductManager.getInstance(LocalApplication.getInstance()).setNeedClearDataDevice(false);

        try {
            sendData(0x4B, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main-thread EventBus handler. BLE_CHECK_PARAM_COMPLETE runs allActionOver,
     * BLE_START_MONITOR_PATIENT_BEAN only finishes this screen, and every other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent customEvent) {
        if (customEvent != null) {
            switch (customEvent.getCode()) {
                case C.EventCode.BLE_CHECK_PARAM_COMPLETE:  //开始监测前设置相关参数成功
                    DebugLog.e(TAG, "=====开始监测前设置相关参数成功=====");
                    allActionOver();
                    break;
                case C.EventCode.BLE_START_MONITOR_PATIENT_BEAN: //离开该页面
                    finish();
                    break;
            }
        }
    }

    private void createCustodyOrder(StartMonitorPatientBean startMonitorPatientBean) {
        // Builds the order from the account's identity, the confirmed person's details, the
        // monitor hours and the device snapshot, plus the stored host system and boot versions.
        CreateCustodyOrderRequestBean request = new CreateCustodyOrderRequestBean();
        request.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        request.setMemberName(AccountManager.getAccountUserBean().getRealName());
        request.setMemberPhoneNo(AccountManager.getAccountUserBean().getPhoneNo());
        // A null or empty wear id is sent as "", never as null.
        request.setWearId(StringUtils.isNotEmpty(startMonitorPatientBean.getWearId()) ? startMonitorPatientBean.getWearId() : "");
        request.setRealName(startMonitorPatientBean.getRealName());
        request.setBirthday(startMonitorPatientBean.getBirthday());
        request.setPhoneNo(startMonitorPatientBean.getPhoneNo());
        request.setGender(startMonitorPatientBean.getGender());
        // Taken from the global constant, which startMonitor may already have changed on an
        // earlier order.
        request.setMonitorHour(Constants.AUTO_END_MONITOR_TIME_HOUR);
        // The MAC comes from the createOrder snapshot first, then from the stored preference, then
        // "".
        if (StringUtils.isNotEmpty(currentConnectMac)) {
            request.setDeviceHostMac(currentConnectMac);
        } else {
            String curMac = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
            request.setDeviceHostMac(curMac);
        }
        // A device name is sent only when it contains "-". The snapshot name is tried first, then
        // the stored name; if neither qualifies, the device name is left unset.
        if (StringUtils.isNotEmpty(currentConnectName) && currentConnectName.contains("-")) {
            request.setDeviceName(DeviceTypeTransfer.getDevModelName(currentConnectName));
        } else {
            String currentDeviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
            if (StringUtils.isNotEmpty(currentDeviceName) && currentDeviceName.contains("-")) {
                request.setDeviceName(DeviceTypeTransfer.getDevModelName(currentDeviceName));
            }
        }

        request.setSystemVersion(PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, ""));
        request.setBootVersion(PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_BOOT_VERSION, ""));
        RtHttp.setObservable(MobileApi.CreateCustodyOrder(request)).setShowWaitingDialog(true, this)
                .subscriber(new ApiSubscriber<BaseBean<CreateCustodyOrderResultBean>>() {

                    @Override
                    public void onNext(BaseBean<CreateCustodyOrderResultBean> data) {
                        try {
                            LoadingDialogUtils.getInstance().closeDialog();
                            // On success, startMonitor runs first and startClearDataOperate
                            // second. startMonitor catches its own exceptions and reports them by
                            // toast, so startClearDataOperate runs whenever the business code is
                            // 0. The outer catch only swallows what escapes from these calls.
                            if (data.getBussinessCode() == 0) {
                                SDCardUtil.writeBleLog("监测单创建成功(api返回成功)===\n" + GsonUtils.GsonString(data), Constants.BLE_OTHER_LOG);
                                //创建监测单结果
                                startMonitor(data);
                                startClearDataOperate();
                            } else {
                                ToastUtils.showToast(mActivity, data.getBussinessMsg());
                                SDCardUtil.writeBleLog("监测单创建失败(调用创建监测单接口返回失败)===\n" + data.getBussinessMsg(), Constants.BLE_OTHER_LOG);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The dialog close is wrapped so a failure there still lets the network
                        // toast show.
                        try {
                            LoadingDialogUtils.getInstance().closeDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * Any stale local order is deleted first. The new record is created once no stored order is
     * left; only one that could not be deleted stops this call with tip_103.
     */
    private void startMonitor(BaseBean<CreateCustodyOrderResultBean> data) {
        try {
            CreateCustodyOrderResultBean result = data.getBussinessData();
            // Clears the in-memory order first, then deletes any order still stored, so the null
            // check below sees whether that deletion took effect.
            LocalApplication.getInstance().resetCurrentOrderData();
            OrderData clearOrderData = OrderManager.getInstance().getCurOrderData();
            if (clearOrderData != null) {
                SDCardUtil.writeBleLog("创建监测单接口调用成功(清除本地异常数据库记录)", Constants.BLE_OTHER_LOG);
                OrderManager.getInstance().deleteOrderData(clearOrderData);
            }
            // Second reset for the case where the in-memory order is still set after the first
            // reset and the deletion.
            if (LocalApplication.getInstance().getCurrentOrderData()!=null){
                SDCardUtil.writeBleLog("创建监测单接口调用成功(清除LocalApplication中监测单信息)", Constants.BLE_OTHER_LOG);
                LocalApplication.getInstance().resetCurrentOrderData();
            }
            // Everything below runs only when no stored order is left.
            if (OrderManager.getInstance().getCurOrderData() == null) {  //如果本地数据为空，则将查询到的监测单信息插入本地数据库
                //初始化相关应用内存信息
                LongEcgDataMachine.getInstance().resetData();
                // These singletons are reset before the new order is stored, so the new record
                // starts from their reset state.
                LongEcgDataMachine.getInstance().resetToFillEcgData();
                LongBleDataParser.getInstance().resetEcgData();
                EcgDataParser.getInstance().reset();
                //账户信息，佩戴人对象重新保存一份
                AccountManager.sUserBean = AccountManager.getAccountUserBean();
                // sUserBean is reloaded from storage, and the order fields are copied into it and
                // saved only when an account exists.
                if (AccountManager.sUserBean != null) {
                    AccountManager.sUserBean.setPatientId(result.getWearId());
                    AccountManager.sUserBean.setPatientName(result.getRealName());
                    AccountManager.sUserBean.setCustodyNo(result.getCustodyNo());
                    AccountManager.sUserBean.setCustodyOrderId(result.getCustodyOrderId());  //返回的独立id
                    AccountManager.sUserBean.setCustodyProjectId(result.getCustodyProjectId());  //返回的项目id
                    AccountManager.sUserBean.setDeviceHostMac(result.getDeviceHostMac());
                    AccountManager.saveAllUserAccountInfo(AccountManager.sUserBean);
                }

                // The new record starts at the current time, with both remind times at -1, the
                // written ECG file length at 0 and status 1.
                OrderData curOrderData = new OrderData();
                curOrderData.setPatientId(result.getWearId());
                curOrderData.setPatientName(result.getRealName());
                curOrderData.setCustodyProjectId(result.getCustodyProjectId());
                curOrderData.setCustodyNo(result.getCustodyNo());
                curOrderData.setCustodyOrderId(result.getCustodyOrderId());
                curOrderData.setCustodyStatus(result.getCustodyStatus());
                curOrderData.setStartTime(TimeUtils.getCurTimeString());  //当前开单时间
                curOrderData.setRemindTime(-1L);
                curOrderData.setSubmitRemindTime(-1);
                curOrderData.setLastWriteEcgFileLength(0L);
                curOrderData.setStatus(1);
                curOrderData.setDeviceHostMac(result.getDeviceHostMac());
                curOrderData.setDeviceNo(result.getDeviceNo());
                curOrderData.setDeviceTypeNo(result.getDeviceTypeNo());
                curOrderData.setDeviceTypeName(result.getDeviceTypeName());
                //监测时长设置
                if (result.getMonitorHour() != null && result.getMonitorHour() > 0) {
                    // The returned hours drive the global limits. For 24 hours, auto-end is
                    // 24*3600*1000 = 86,400,000 ms, the max time is (12+24)*3600 = 129,600 s, and
                    // the three per-type limits are 129,600,000 ms. A null or non-positive value
                    // leaves the globals as they were and sets neither duration on the order.
                    Constants.AUTO_END_MONITOR_TIME_HOUR = result.getMonitorHour(); // 设置监测时间
                    Constants.AUTO_END_MONITOR_TIME_MILLIONS = Constants.AUTO_END_MONITOR_TIME_HOUR * 60 * 60 * 1000;
                    Constants.SET_MAX_MONITOR_TIME = (12 + result.getMonitorHour()) * 60 * 60;
                    Constants.MAX_MONITOR_TIME_MILLIONS = Constants.SET_MAX_MONITOR_TIME * 1000;
                    Constants.TER010_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                    Constants.TER011_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                    Constants.TER030_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                    // 存储的逻辑，和返回的保持一致
                    curOrderData.setAutoEndMonitorTime(result.getMonitorHour()); // 统一用返回的小时，进行本地保存
                    // Stored in hours as 12 plus the returned value, for example 36 for 24.
                    curOrderData.setDeviceMaxMonitorTime(12 + result.getMonitorHour());
                }

                // Only an isSendBack of exactly 1 marks the device to be sent back; null and any
                // other value give false.
                if (result.getIsSendBack() != null && result.getIsSendBack().intValue() == 1) {
                    curOrderData.setIsNeedBackDevice(true);
                } else {
                    curOrderData.setIsNeedBackDevice(false);
                }
                // The model number is set only when the name snapshot is not empty.
                if (!StringUtils.isEmpty(currentConnectName)) {
                    DebugLog.e(TAG, "开单创建监测单成功之后，主机名称不为空，主机名称为===" + currentConnectName);
                    curOrderData.setDeviceModelNo(BleCommandUtil.getDeviceModelNo(currentConnectName));
                }
                // Whether the local record is saved decides the rest: true publishes it as the
                // current order and clears the three end and fill flags; false shows tip_102.
                if (OrderManager.getInstance().addOrderData(curOrderData)) {
                    SDCardUtil.writeBleLog("监测单创建成功(数据库创建监测记录成功)", Constants.BLE_OTHER_LOG);
                    LocalApplication.getInstance().setCurrentOrderData(curOrderData);
                    LocalApplication.getInstance().setHasToFillNextFrame(false);
                    LocalApplication.getInstance().setEndMonitorCheckDeviceSeqComplete(false);
                    LocalApplication.getInstance().setEndMonitorAndToFillEcgComplete(false);
                    // 设置全局监测单流水号
                    com.nortevex.ble.utils.SDCardUtil.currentMonitorNo = data.getBussinessData().getCustodyNo();
                    // The device bookkeeping below runs only when the MAC snapshot is not empty.
                    // With an empty snapshot the order is still stored, but these flags and
                    // preferences keep their old values.
                    if (!TextUtils.isEmpty(currentConnectMac)) //保存连接成功后 当前主机mac地址
                    {
                        HomeActivityNew.lastUploadPercent = 0;
                        HomeFragment_New.IS_UPLOAD_FAIL_PAGE_TO_BACK = false;
                        HomeFragment_New.hasReadPower = false;
                        HomeFragment_New.hasReadRssi = false;
                        HomeFragment_New.hasReadSn = false;
                        HomeFragment_New.hasOpenBusiness = false;
                        LocalApplication.getInstance().setToFillEcgProcessStatus(0);
                        LocalDataManager.saveCurrMacName(currentConnectMac, currentConnectName);
                        // The connection check here uses the stored MAC preference, not the
                        // snapshot.
                        String macAddress = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
                        NortevexBleManager nortevexBleManagerByMac = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(macAddress);
                        if (nortevexBleManagerByMac != null && nortevexBleManagerByMac.isConnected()) {
                            SDCardUtil.writeCommonLog(getString(R.string.tip_14) + currentConnectName + getString(R.string.tip_101), Constants.BLE_CONNECT_TIME_LOG + "_" + result.getCustodyNo());
                            PreferencesUtils.putBoolean(LocalApplication.getInstance(), "lastConnectStatusIsConnected", true);
                        }
                        // terSuffix 2 or 3 stores TER01 and 4 stores TER03, while any other value
                        // leaves the stored type unchanged. The single | evaluates both
                        // comparisons, and the result is the same as ||.
                        int terSuffix = BleCommandUtil.getCurrentDeviceType(currentConnectName);
                        if (terSuffix == 2 | terSuffix == 3) {
                            PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", Constants.BLE_DEVICE_TER01);
                        } else if (terSuffix == 4) {
                            PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", Constants.BLE_DEVICE_TER03);
                        }
                        PreferencesUtils.putBoolean(LocalApplication.getInstance(), SPConstants.IS_NEED_SHOW_GUIDE_IMAGE, true);
                        PreferencesUtils.putBoolean(LocalApplication.getInstance(), SPConstants.IS_FIRST_ENTER_MONITOR_PAGE, true);
                        // Clears the service's battery and charging flags so the new order starts
                        // without earlier power states.
                        NortevexBleService.isDevicePowerLower30 = false;
                        NortevexBleService.isLastDevicePowerLower30 = false;
                        NortevexBleService.isDevicePowerLower10 = false;
                        NortevexBleService.isLastDevicePowerLower10 = false;
                        NortevexBleService.isDeviceCharging = false;
                        PreferencesManager.getInstance().setFirstConnTime(System.currentTimeMillis());  //设置开单的时候当前蓝牙连接时间
                    }

                } else {
                    ToastUtils.showToast(mActivity, getString(R.string.tip_102));
                    SDCardUtil.writeBleLog("监测单创建失败(数据库创建监测记录失败)", Constants.BLE_OTHER_LOG);
                }
            } else {
                // Reached only when a stored order is still present after the deletion above.
                ToastUtils.showToast(mActivity, getString(R.string.tip_103));
                SDCardUtil.writeBleLog("监测单创建失败(本地数据库不为空)", Constants.BLE_OTHER_LOG);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the whole method ends in tip_104 with the exception message, which
            // is also written to the log.
            ToastUtils.showToast(mActivity, getString(R.string.tip_104) + "===\n" + e.getMessage());
            SDCardUtil.writeBleLog("监测单创建失败(调用创建监测单接口出现异常)===\n" + e.getMessage(), Constants.BLE_OTHER_LOG);
        }
    }

    /**
     * Finishes every tracked activity except HomeActivity, HomeActivityNew and MainActivity. This
     * screen may be among those finished, and finish() at the end closes it either way.
     */
    private void allActionOver() {
        //关闭除首页以外的页面 (the first-generation home, MainActivity, stays too)
        List<Activity> activities = ActivityCollector.getActivities();
        if (activities != null && activities.size() > 0) {
            for (Activity activity : activities) {
                if (activity instanceof HomeActivity || activity instanceof HomeActivityNew || activity instanceof com.nortevex.ecgtoc.ui.MainActivity) {
                    continue;
                }
                ActivityCollector.finishActivity(activity);
            }
        }
        // The two follow-up codes are sent only when createOrder captured a non-empty MAC.
        if (!TextUtils.isEmpty(currentConnectMac)) {
            sendData(C.EventCode.SHOW_MONITOR_PERMISSION_DIALOG, true);
            sendData(C.EventCode.BLE_CHECK_SEND_RECEIBE_DATA_TASK, new CheckReceiveEcgDataBean());
        }
        finish();
    }

    @Override
    protected int getContentViewId() {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.activity_list_patient_name_new;
    }


}

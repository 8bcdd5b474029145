/*
 * Shows the signed-in member's patient list, fetched ten rows at a time from the server into one
 * dataList that the RecyclerView adapter reads, and sends taps to add, edit, delete or monitor
 * screens. intentType, read from the launching intent, picks the toolbar title, the mode
 * SaveOrUpdatePatientConfirmActivity is opened in, and whether a row tap starts monitoring. Every
 * fetch goes through getMemberFamilyList, steered by mDataStatus and mPage, which onResume,
 * pull-to-refresh and load-more set before calling it. The adapter built in initData must exist
 * before onResume first fetches, since getMemberFamilyList notifies it. An EventBus event closes
 * the screen.
 */
package com.nortevex.ecgtoc.ui.activity.other;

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
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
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

public class PatientNameListActivity extends BaseActivity {

    /**
     * Fetch modes kept in mDataStatus: a refresh replaces the list starting from page 1, and a
     * load appends the next page.
     */
    private static final int STATUS_REFRESH = 1;
    private static final int STATUS_LOAD = 2;
    /**
     * Extra key for intentType; 1 selects one set of branches, and any other value takes the else
     * branches throughout.
     */
    public  static final String INTENT_TYPE_KEY = "INTENT_TYPE_KEY";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.refresh_list_patient)
    TwinklingRefreshLayout refreshListPatient;
    @BindView(R.id.recycler_list_patient)
    SwipeRecyclerView recyclerListPatient;
    @BindView(R.id.ll_patient_add)
    LinearLayout llPatientAdd;
    /**
     * Empty-state layout, shown in place of the recycler whenever dataList ends up empty after a
     * fetch or a delete; its image and text are set each time it is shown.
     */
    @BindView(R.id.layout_order_empty)
    View         mEmptyView;
    @BindView(R.id.iv_empty_data)
    ImageView ivEmptyData;
    @BindView(R.id.tv_empty_msg)
    TextView  tvEmptyMsg;
    /**
     * Handed to the adapter by reference; every change made to it here is followed by a notify
     * call so the rows match the list.
     */
    private List<PatientListFamilyResultBean> dataList = new ArrayList<>();
    private RecyclerCommonAdapter<PatientListFamilyResultBean> mAdapter;
    /**
     * Mode of the fetch about to be sent; getMemberFamilyList reads it before the request and
     * snapshots it for the callbacks.
     */
    private int mDataStatus = STATUS_REFRESH;
    /**
     * 1-based page number sent to the server; reset to 1 on refresh, incremented on load-more, and
     * stepped back if that load fails.
     */
    private int mPage = 1;
    /**
     * This initializer is replaced in initView, where a missing extra yields 2.
     */
    private int intentType = 1;
    @Override
    public void initView() {
        // With the default of 2, a launch without the extra gets the non-1 branches everywhere:
        // title tip_109, edit mode 4 on any row tap, and add mode 2.
        intentType = getIntent().getIntExtra(INTENT_TYPE_KEY, 2);
        initToolBar();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, such as coming back from the add or edit form, so
        // the list reloads from page 1 without a waiting dialog.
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

        //下拉刷新-头布局
        SinaRefreshView headerView = new SinaRefreshView(this);
        // Header labels for the three pull states: pulling down, release to refresh, and
        // refreshing.
        headerView.setArrowResource(R.drawable.icon_refresh);
        headerView.setPullDownStr(getString(R.string.tip_586));
        headerView.setReleaseRefreshStr(getString(R.string.tip_587));
        headerView.setRefreshingStr(getString(R.string.tip_588));
        refreshListPatient.setHeaderView(headerView);

        //底部布局
        LoadingView bottomView = new LoadingView(this);
        refreshListPatient.setBottomView(bottomView);

        // Both callbacks only set the mode and page before fetching; the pull indicator itself is
        // stopped inside getMemberFamilyList.
        refreshListPatient.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                mDataStatus = STATUS_REFRESH;
                mPage = 1;
                getMemberFamilyList(false);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                mDataStatus = STATUS_LOAD;
                // Example: with pages 1 and 2 shown, mPage is 2, so this requests page 3; if that
                // request fails, onError puts mPage back to 2.
                mPage++;
                getMemberFamilyList(false);
            }
        });
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_list_patient_name;
    }
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }
    /**
     * 初始页面toolBar
     */
    private void initToolBar() {
        ToolbarHelper helper = new ToolbarHelper(toolbar);
        // The title depends only on intentType, which is fixed once in initView.
        if(intentType==1)
        {
            helper.setTitle(getString(R.string.tip_108));
        }else{
            helper.setTitle(getString(R.string.tip_109));
        }
        helper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        helper.getToolbar().setBackgroundColor(getResources().getColor(R.color.white));
    }
    /**
     * Builds the adapter over dataList and binds each row's name, phone and tap handlers. The
     * handlers capture the bean and the adapter position at bind time, so deleteItem receives the
     * position the row had when it was last bound.
     */
    private void    initPatientListData()
    {
        mAdapter = new RecyclerCommonAdapter<PatientListFamilyResultBean>(mContext,
                R.layout.activity_item_patient_name, dataList) {
            @Override
            protected void convert(ViewHolder holder, final PatientListFamilyResultBean bean, final int position) {

                LinearLayout contentView = holder.getView(R.id.ll_content_view);
                final TextView patientName = holder.getView(R.id.tv_patient_name);
                final TextView patientEdit = holder.getView(R.id.tv_patient_edit);
                final TextView patientPhone = holder.getView(R.id.tv_patient_phone);
                TextView patientDelete = holder.getView(R.id.tv_patient_delete);

                // The account owner's own entry may lack a real name; it then shows the tip_110
                // text instead of a blank.
                if (StringUtils.isEmpty(bean.getRealName()) && bean.getIsRegistrant() == 1) {
                    patientName.setText(getString(R.string.tip_110));
                } else {
                    patientName.setText(bean.getRealName());
                }
                patientPhone.setText(bean.getPhoneNo());


                patientEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Mode 3 or 4 is sent together with the whole bean, so the form opens with
                        // this patient's data.
                        if(intentType==1)
                        {
                            //修改
                            Intent intent = new Intent(mActivity, SaveOrUpdatePatientConfirmActivity.class);
                            intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_TYPE_KEY, 3);
                            intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_DATA_KEY, bean);
                            startActivity(intent);
                        }else{
                            //编辑
                            Intent intent = new Intent(mActivity, SaveOrUpdatePatientConfirmActivity.class);
                            intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_TYPE_KEY, 4);
                            intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_DATA_KEY, bean);
                            startActivity(intent);
                        }

                    }
                });
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(intentType==1)
                        {
                            // An owner entry with no real name goes to the form in mode 3 instead
                            // of monitoring. Any other entry opens PatientMonitorConfirmActivity
                            // with id, gender, birthday, name and phone as separate extras under
                            // plain string keys.
                            if (StringUtils.isEmpty(bean.getRealName()) && bean.getIsRegistrant() == 1) {
                                Intent intent = new Intent(mActivity, SaveOrUpdatePatientConfirmActivity.class);
                                intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_TYPE_KEY, 3);
                                intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_DATA_KEY, bean);
                                startActivity(intent);
                            } else {
                                //检测 monitor
                                Intent intent = new Intent(mActivity, PatientMonitorConfirmActivity.class);
                                intent.putExtra("id", bean.getId());
                                intent.putExtra("sex", bean.getGender());
                                intent.putExtra("birthday", bean.getBirthday());
                                intent.putExtra("patientName", bean.getRealName());
                                intent.putExtra("phone", bean.getPhoneNo());
                                startActivity(intent);
                            }
                        }else {
                            //编辑
                            Intent intent = new Intent(mActivity, SaveOrUpdatePatientConfirmActivity.class);
                            intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_TYPE_KEY, 4);
                            intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_DATA_KEY, bean);
                            startActivity(intent);
                        }

                    }
                });

                patientDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete goes through deleteItem, which refuses the owner's own entry
                        // before any request is made.
                        deleteItem(position);
                    }
                });


            }
        };

        recyclerListPatient.setLayoutManager(new XLinearLayoutManager(mContext));
        // A 10dp light-gray divider between rows.
        recyclerListPatient.addItemDecoration(new DividerItemDecoration(
                mActivity, DividerItemDecoration.VERTICAL_LIST,
                getResources().getDimensionPixelSize(R.dimen.dp_10),
                ContextCompat.getColor(mActivity, R.color.color_gray_FFF2F4F7)));
        recyclerListPatient.setAdapter(mAdapter);
    }
    /**
     * get patient list
     *
     * @param isInit
     */
    private void getMemberFamilyList(boolean isInit) {
        // The refresh or load indicator is stopped before the request is made, not when the
        // response arrives. On refresh, dataList is emptied here and the adapter is told at once.
        switch (mDataStatus) {
            case STATUS_REFRESH:
                refreshListPatient.finishRefreshing();
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                break;
            case STATUS_LOAD:
                refreshListPatient.finishLoadmore();
                break;
        }

        // Snapshot of the mode and page at send time. mPage and mDataStatus can change from
        // another pull before this response arrives, and the callbacks must judge this request,
        // not the latest one.
        final int requestStatus = mDataStatus;
        final int requestPage = mPage;
        PatientListFamilyRequestBean bean = new PatientListFamilyRequestBean();
        // Precondition: AccountManager holds a signed-in user, whose member id scopes the list.
        bean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        bean.setPageNum(mPage);
        bean.setPageSize(10);
        // isInit controls the waiting dialog; every call in this class passes false, so the pull
        // indicators are the only progress shown.
        RtHttp.setObservable(MobileApi.PatientListFamily(bean))
                .setShowWaitingDialog(isInit, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<List<PatientListFamilyResultBean>>>() {
                    @Override
                    public void onNext(BaseBean<List<PatientListFamilyResultBean>> data) {
                        if (data.getBussinessCode() == 0) {
                            // Cleared again on the response because a load-more answer may have
                            // been appended after the clear made when the refresh was sent.
                            if (requestStatus == STATUS_REFRESH) {
                                dataList.clear();
                            }
                            // Rows are appended only while fewer than totalCount are held.
                            // Example: totalCount 23 with 20 rows shown; page 3 brings 3 rows and
                            // the list reaches 23; a further load-more finds 23 not below 23 and
                            // adds nothing.
                            if (data.getBussinessData() != null && data.getBussinessData().size() > 0
                                    && dataList.size() < data.getTotalCount()) {
                                dataList.addAll(data.getBussinessData());
                            }

                            // The empty state is switched only after a success code; with any
                            // other code, the list keeps whatever state the request start left and
                            // a dialog shows the server message.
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
                            showCommonDialog(false, getString(R.string.tip_48), data.getBussinessMsg(), "", getString(R.string.set_psw_button_save));
                        }
                        // Runs for both business outcomes, so the view reflects any clear or
                        // append made above.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Steps the page back only for a failed load-more when nothing has moved
                        // mPage since. Example: page 3 fails while mPage is still 3, so mPage
                        // becomes 2 and the next load-more asks for 3 again. A refresh in between
                        // has already set mPage to 1 and is left alone.
                        if (requestStatus == STATUS_LOAD && mPage == requestPage) {
                            mPage--;
                        }
                        LoadingDialogUtils.getInstance().closeDialog();
                        // Connectivity decides the toast: a no-network message or a general
                        // network error.
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }
                    }
                });
    }
    /**
     * 点击删除
     *
     * @param position
     */
    private void deleteItem(int position) {
        // position comes from a row's bound click handler or from the swipe menu, and it must lie
        // inside dataList.
        final PatientListFamilyResultBean item = dataList.get(position);
        //本人不可删除
        if (item.getIsRegistrant() == 1) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_112));
        } else {
            deleteMemberFamilyItem(item, position);
        }
    }
    /**
     * delete patient info
     * @param item
     */
    private void deleteMemberFamilyItem(PatientListFamilyResultBean item, int position) {
        // Sends the delete by id with a waiting dialog; the list changes only after the server
        // answers with code 0.
        PatientDeleteRequestBean bean = new PatientDeleteRequestBean();
        bean.setId(item.getId());
        RtHttp.setObservable(MobileApi.PatientDelete(bean))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> data) {
                        if (data.getBussinessCode() == 0) {
                            ToastUtils.showToast(mActivity, getString(R.string.tip_49));
                            // The entry is removed from dataList before the notify calls so the
                            // adapter's count stays in step. The range change rebinds the rows
                            // that moved up, so their handlers capture new positions. Example:
                            // deleting row 2 of 5 moves rows 3 and 4 to 2 and 3, and rebinding
                            // from 2 gives their delete buttons the right index.
                            dataList.remove(position);
                            mAdapter.notifyItemRemoved(position);
                            mAdapter.notifyItemRangeChanged(position, dataList.size());
                        } else {
                            ToastUtils.showToast(mActivity, data.getBussinessMsg());
                        }
                        // Checked after either outcome, so the empty view appears once the last
                        // entry is gone.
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
     * The add button, wired through the generated binding, opens the patient form in mode 1 or 2
     * with no patient data, chosen by intentType.
     */
    @OnClick({R.id.ll_patient_add})
    public void onViewClicked() {
        //添加患者
        if(intentType==1)
        {
            Intent intent = new Intent(mActivity, SaveOrUpdatePatientConfirmActivity.class);
            intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_TYPE_KEY, 1);
            startActivity(intent);
        }else {
            Intent intent = new Intent(mActivity, SaveOrUpdatePatientConfirmActivity.class);
            intent.putExtra(SaveOrUpdatePatientConfirmActivity.INTENT_TYPE_KEY, 2);
            startActivity(intent);
        }

    }
    /**
     * 菜单item创建
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {

            // Every row gets the same single full-height, content-width delete item on its right
            // side; the left menu stays empty.
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            SwipeMenuItem deleteItem = new SwipeMenuItem(PatientNameListActivity.this)
                    .setBackground(R.drawable.img_patient_delete_bg)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Closes the open menu before acting and deletes only for right-side clicks, which is where
     * swipeMenuCreator puts the delete item.
     */
    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();
            if (menuBridge.getDirection() == SwipeRecyclerView.RIGHT_DIRECTION) {
                deleteItem(position);
            }
        }
    };

    /**
     * 收到事件码45时关闭页面
     *
     * @param customEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent customEvent) {
        // Events arrive only because isRegisteredEventBus returns true; the MAIN thread mode makes
        // finish run on the UI thread.
        if (customEvent != null && customEvent.getCode() == C.EventCode.BLE_START_MONITOR_PATIENT_BEAN) {
            finish();
        }
    }
}

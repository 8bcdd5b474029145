/*
 * initView sets the toolbar title and back action, then attaches an adapter over warnList.
 * initData reads the custody number from the intent and fills the list, and pull-to-refresh fills
 * it again. The adapter and the loader share the one warnList instance, so loading changes that
 * list in place and then notifies the adapter. loadWarnRecords uses the adapter, so initView must
 * have run before initData or any refresh.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.bean.dao.UserEventRecord;
import com.nortevex.ecgtoc.bean.dao.UserEventRecordDao;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：预警记录. Lists the heart-rate warnings (fast 21, slow 22) stored on this phone for one
 * monitoring order, newest first.
 */
@Route(path = "/app/WarnRecordActivity")
public class WarnRecordActivity extends BaseActivity {
    /**
     * These are the event-type codes matched in the query. convert treats any code other than 21
     * as slow, which holds because only these two codes are loaded.
     */
    private static final int EVENT_TYPE_HIGH = 21;
    private static final int EVENT_TYPE_LOW = 22;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_warn_record)
    RecyclerView recyclerWarnRecord;
    @BindView(R.id.iv_empty_data)
    ImageView ivEmptyData;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;
    @BindView(R.id.refresh_warn_record)
    TwinklingRefreshLayout refreshWarnRecord;
    /**
     * loadWarnRecords shows this view when the loaded list is empty and hides it otherwise.
     */
    @BindView(R.id.layout_order_empty)
    View mEmptyView;

    /**
     * This is null when the intent lacks the extra; the loader then skips the query and shows the
     * empty view.
     */
    private String custodyNo;
    private final List<UserEventRecord> warnList = new ArrayList<>();
    private RecyclerCommonAdapter<UserEventRecord> adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_warn_record;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    public void initView() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.home_warn_record_title));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, v -> finish());

        adapter = new RecyclerCommonAdapter<UserEventRecord>(mActivity, R.layout.item_warn_record, warnList) {
            @Override
            protected void convert(ViewHolder holder, UserEventRecord record, int position) {
                // A fast warning shows the peak rate and a slow one shows the lowest rate. For
                // example, type 21 with max 135 and min 60 formats 135, and a null rate shows the
                // no_value text.
                boolean isHigh = record.getEventType() == EVENT_TYPE_HIGH;
                Integer heartRate = isHigh ? record.getMaxHeartRate() : record.getMinHeartRate();
                holder.setText(R.id.tv_warn_type, getString(isHigh ? R.string.tip_66 : R.string.tip_67));
                holder.setText(R.id.tv_warn_heart_rate, heartRate == null ? getString(R.string.no_value)
                        : getString(R.string.home_warn_heart_rate, heartRate));
                holder.setText(R.id.tv_warn_time, getString(R.string.home_warn_time,
                        record.getStartTimeStr(), record.getEndTimeStr()));
            }
        };
        recyclerWarnRecord.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerWarnRecord.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshWarnRecord.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // The query runs on the calling thread and finishes before it returns, so the
                // refresh indicator can be stopped right after it.
                loadWarnRecords();
                refreshWarnRecord.finishRefreshing();
            }
        });
    }

    @Override
    public void initData() {
        custodyNo = getIntent().getStringExtra("CUSTODY_NO_KEY");
        loadWarnRecords();
    }

    private void loadWarnRecords() {
        // The list is cleared first so that repeated refreshes replace the records rather than
        // append to them.
        warnList.clear();
        if (custodyNo != null) {
            // Both where conditions must hold: records of this custody number whose type is 21 or
            // 22, sorted by start time in descending order.
            warnList.addAll(LocalApplication.getInstance().getDaoSession().getUserEventRecordDao().queryBuilder()
                    .where(UserEventRecordDao.Properties.CustodyNo.eq(custodyNo),
                            UserEventRecordDao.Properties.EventType.in(EVENT_TYPE_HIGH, EVENT_TYPE_LOW))
                    .orderDesc(UserEventRecordDao.Properties.StartTimeMillions).list());
        }
        // This call is needed because the list was changed in place rather than handed to the
        // adapter anew.
        adapter.notifyDataSetChanged();
        mEmptyView.setVisibility(warnList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

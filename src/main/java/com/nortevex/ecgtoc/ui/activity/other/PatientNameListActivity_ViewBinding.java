/*
 * Generated ButterKnife binding for PatientNameListActivity. The constructor looks up each view by
 * id under a root, the window's decor view by default, assigns the activity's fields, and attaches
 * a debouncing listener on ll_patient_add that calls onViewClicked. unbind may run once; it nulls
 * those fields and detaches the listener.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nortevex.ecgtoc.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class PatientNameListActivity_ViewBinding implements Unbinder {
    private PatientNameListActivity target;

    private View llPatientAddView;

    public PatientNameListActivity_ViewBinding(PatientNameListActivity target) {
        // Binds against the whole window, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public PatientNameListActivity_ViewBinding(final PatientNameListActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent or the view has another type; the quoted
        // text names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.refreshListPatient = Utils.findRequiredViewAsType(source, R.id.refresh_list_patient, "field 'refreshListPatient'", TwinklingRefreshLayout.class);
        target.recyclerListPatient = Utils.findRequiredViewAsType(source, R.id.recycler_list_patient, "field 'recyclerListPatient'", SwipeRecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.ll_patient_add, "field 'llPatientAdd' and method 'onViewClicked'");
        target.llPatientAdd = Utils.castView(view, R.id.ll_patient_add, "field 'llPatientAdd'", LinearLayout.class);
        // Kept so unbind can still remove the listener after target.llPatientAdd is cleared.
        llPatientAddView = view;
        // Taps in quick succession are collapsed, so a rapid double tap does not open two forms.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mEmptyView = Utils.findRequiredView(source, R.id.layout_order_empty, "field 'mEmptyView'");
        target.ivEmptyData = Utils.findRequiredViewAsType(source, R.id.iv_empty_data, "field 'ivEmptyData'", ImageView.class);
        target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tvEmptyMsg'", TextView.class);
    }

    @Override
    public void unbind() {
        PatientNameListActivity target = this.target;
        // target doubles as the bound flag, so a second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.refreshListPatient = null;
        target.recyclerListPatient = null;
        target.llPatientAdd = null;
        target.mEmptyView = null;
        target.ivEmptyData = null;
        target.tvEmptyMsg = null;

        llPatientAddView.setOnClickListener(null);
        llPatientAddView = null;
    }
}

/*
 * Generated ButterKnife binding for PatientNameNewListActivity that fills its toolbar, refresh
 * layout, swipe recycler, add button and empty-state fields from the same ids that
 * PatientNameListActivity's binding uses. The add button calls the activity's onViewClicked
 * through a debouncing listener, and unbind releases everything exactly once.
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

public class PatientNameNewListActivity_ViewBinding implements Unbinder {
    private PatientNameNewListActivity target;

    private View llPatientAddView;

    public PatientNameNewListActivity_ViewBinding(PatientNameNewListActivity target) {
        // Defaults the root to the decor view, which requires the activity's content view to be in
        // place.
        this(target, target.getWindow().getDecorView());
    }

    public PatientNameNewListActivity_ViewBinding(final PatientNameNewListActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.refreshListPatient = Utils.findRequiredViewAsType(source, R.id.refresh_list_patient, "field 'refreshListPatient'", TwinklingRefreshLayout.class);
        target.recyclerListPatient = Utils.findRequiredViewAsType(source, R.id.recycler_list_patient, "field 'recyclerListPatient'", SwipeRecyclerView.class);
        // The combined message names both the field and the click method, for the error thrown
        // when ll_patient_add is missing.
        View view = Utils.findRequiredView(source, R.id.ll_patient_add, "field 'llPatientAdd' and method 'onViewClicked'");
        target.llPatientAdd = Utils.castView(view, R.id.ll_patient_add, "field 'llPatientAdd'", LinearLayout.class);
        // Retained separately because target.llPatientAdd is nulled in unbind before the listener
        // is removed.
        llPatientAddView = view;
        // Repeated taps that arrive before the previous click is handled are dropped, so
        // onViewClicked runs once per burst.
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
        PatientNameNewListActivity target = this.target;
        // A null target means the bindings are already gone, so a repeated unbind throws.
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

/*
 * Assigns PatientMonitorConfirmActivity's toolbar, four patient text views and two buttons from
 * the views with matching ids. It routes both button clicks to target.onViewClicked, passing the
 * clicked view, so that one method must tell the buttons apart by that view. The raw button views
 * are kept in their own fields so unbind can remove their listeners after the activity's fields
 * are nulled. unbind may run only once, because a second call throws IllegalStateException.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class PatientMonitorConfirmActivity_ViewBinding implements Unbinder {
  private PatientMonitorConfirmActivity target;

  /**
   * Kept so unbind can detach this button's click listener.
   */
  private View btnExchangePatientView;

  private View btnStartMonitorView;

  public PatientMonitorConfirmActivity_ViewBinding(PatientMonitorConfirmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PatientMonitorConfirmActivity_ViewBinding(final PatientMonitorConfirmActivity target,
                                                   View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvPatientBirthday = Utils.findRequiredViewAsType(source, R.id.tv_patient_birthday, "field 'tvPatientBirthday'", TextView.class);
    target.tvPatientSex = Utils.findRequiredViewAsType(source, R.id.tv_patient_sex, "field 'tvPatientSex'", TextView.class);
    target.tvPersonPhone = Utils.findRequiredViewAsType(source, R.id.tv_person_phone, "field 'tvPersonPhone'", TextView.class);
    // One lookup serves both the field and the click method, and its description names both for
    // the error message.
    View view = Utils.findRequiredView(source, R.id.btn_exchange_patient, "field 'btnExchangePatient' and method 'onViewClicked'");
    target.btnExchangePatient = Utils.castView(view, R.id.btn_exchange_patient, "field 'btnExchangePatient'", TextView.class);
    btnExchangePatientView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before calling doClick,
    // which forwards the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The local view variable is reused for the second button after the first is fully wired.
    view = Utils.findRequiredView(source, R.id.btn_startMonitor, "field 'btnStartMonitor' and method 'onViewClicked'");
    target.btnStartMonitor = Utils.castView(view, R.id.btn_startMonitor, "field 'btnStartMonitor'", TextView.class);
    btnStartMonitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PatientMonitorConfirmActivity target = this.target;
    // A second unbind throws here because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvPatientName = null;
    target.tvPatientBirthday = null;
    target.tvPatientSex = null;
    target.tvPersonPhone = null;
    target.btnExchangePatient = null;
    target.btnStartMonitor = null;

    // Removing the listeners stops these views from holding, through the listener, a reference to
    // the activity.
    btnExchangePatientView.setOnClickListener(null);
    btnExchangePatientView = null;
    btnStartMonitorView.setOnClickListener(null);
    btnStartMonitorView = null;
  }
}

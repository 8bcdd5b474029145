/*
 * Connects AppointmentDetailActivity to its layout: each annotated field is looked up by id in a
 * root view and stored on the activity. The call and cancel views also get debounced click
 * listeners that forward to onViewClicked. unbind reverses this by clearing every field and both
 * listeners. It can run only once per binding.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class AppointmentDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is nulled in unbind, and that is how a second unbind is detected.
   */
  private AppointmentDetailActivity target;

  /**
   * References to the two clickable views, kept only so that unbind can remove their listeners
   * after the activity's fields are cleared.
   */
  private View viewIvCallPhone;
  private View viewTvCancelOrder;

  public AppointmentDetailActivity_ViewBinding(AppointmentDetailActivity target) {
    // With only an activity given, the window's decor view is the root in which every id is looked
    // up.
    this(target, target.getWindow().getDecorView());
  }

  public AppointmentDetailActivity_ViewBinding(final AppointmentDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup is required: if the id is missing or the view has the wrong type, it fails with
    // a message naming the field, so the layout must contain all these views.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvExpressStatus = Utils.findRequiredViewAsType(source, R.id.tv_express_status, "field 'tvExpressStatus'", TextView.class);
    target.tvExpressStatusTip = Utils.findRequiredViewAsType(source, R.id.tv_express_status_tip, "field 'tvExpressStatusTip'", TextView.class);
    // This view is fetched untyped first because it is used both as a field and as a click source,
    // and the description names both.
    view = Utils.findRequiredView(source, R.id.iv_call_phone, "field 'ivCallPhone' and method 'onViewClicked'");
    target.ivCallPhone = Utils.castView(view, R.id.iv_call_phone, "field 'ivCallPhone'", ImageView.class);
    viewIvCallPhone = view;
    // DebouncingOnClickListener drops taps that come in quick succession, so a double tap opens
    // the dialer or the cancel screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llAppointmentContent = Utils.findRequiredViewAsType(source, R.id.ll_appointment_content, "field 'llAppointmentContent'", LinearLayout.class);
    target.tvSenderPersonNameTop = Utils.findRequiredViewAsType(source, R.id.tv_sender_person_name_top, "field 'tvSenderPersonNameTop'", TextView.class);
    target.tvSenderCityNameTop = Utils.findRequiredViewAsType(source, R.id.tv_sender_city_name_top, "field 'tvSenderCityNameTop'", TextView.class);
    target.tvReceivePersonNameTop = Utils.findRequiredViewAsType(source, R.id.tv_receive_person_name_top, "field 'tvReceivePersonNameTop'", TextView.class);
    target.tvReceiveCityNameTop = Utils.findRequiredViewAsType(source, R.id.tv_receive_city_name_top, "field 'tvReceiveCityNameTop'", TextView.class);
    target.tvSenderPersonName = Utils.findRequiredViewAsType(source, R.id.tv_sender_person_name, "field 'tvSenderPersonName'", TextView.class);
    target.tvSenderPersonPhone = Utils.findRequiredViewAsType(source, R.id.tv_sender_person_phone, "field 'tvSenderPersonPhone'", TextView.class);
    target.tvSenderPersonAddress = Utils.findRequiredViewAsType(source, R.id.tv_sender_person_address, "field 'tvSenderPersonAddress'", TextView.class);
    target.tvReceivePersonName = Utils.findRequiredViewAsType(source, R.id.tv_receive_person_name, "field 'tvReceivePersonName'", TextView.class);
    target.tvReceivePersonPhone = Utils.findRequiredViewAsType(source, R.id.tv_receive_person_phone, "field 'tvReceivePersonPhone'", TextView.class);
    target.tvReceivePersonAddress = Utils.findRequiredViewAsType(source, R.id.tv_receive_person_address, "field 'tvReceivePersonAddress'", TextView.class);
    target.tvExpressNo = Utils.findRequiredViewAsType(source, R.id.tv_express_no, "field 'tvExpressNo'", TextView.class);
    target.tvCreateOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_create_order_time, "field 'tvCreateOrderTime'", TextView.class);
    target.tvExpressCode = Utils.findRequiredViewAsType(source, R.id.tv_express_code, "field 'tvExpressCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel_order, "field 'tvCancelOrder' and method 'onViewClicked'");
    target.tvCancelOrder = Utils.castView(view, R.id.tv_cancel_order, "field 'tvCancelOrder'", TextView.class);
    viewTvCancelOrder = view;
    // Same pattern as the call button: both views go to the single onViewClicked, which tells them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCpName = Utils.findRequiredViewAsType(source, R.id.tv_cp_name, "field 'tvCpName'", TextView.class);
  }

  @Override
  public void unbind() {
    AppointmentDetailActivity target = this.target;
    // A second call finds target already null and throws, rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvExpressStatus = null;
    target.tvExpressStatusTip = null;
    target.ivCallPhone = null;
    target.llAppointmentContent = null;
    target.tvSenderPersonNameTop = null;
    target.tvSenderCityNameTop = null;
    target.tvReceivePersonNameTop = null;
    target.tvReceiveCityNameTop = null;
    target.tvSenderPersonName = null;
    target.tvSenderPersonPhone = null;
    target.tvSenderPersonAddress = null;
    target.tvReceivePersonName = null;
    target.tvReceivePersonPhone = null;
    target.tvReceivePersonAddress = null;
    target.tvExpressNo = null;
    target.tvCreateOrderTime = null;
    target.tvExpressCode = null;
    target.tvCancelOrder = null;
    target.tvCpName = null;

    // The listeners are removed from the kept views so they no longer call into the unbound
    // activity.
    viewIvCallPhone.setOnClickListener(null);
    viewIvCallPhone = null;
    viewTvCancelOrder.setOnClickListener(null);
    viewTvCancelOrder = null;
  }
}

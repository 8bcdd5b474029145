/*
 * Binds AddOrUpdateDeviceBackAddressActivity's sender-address form to its layout. The constructor
 * looks up each required view by id and stores it in the activity's fields. It also attaches a
 * debounced click listener to the area row, the location row and the confirm button, and each
 * listener forwards the tapped view to the activity's onViewClicked. unbind reverses this once: it
 * nulls the activity's view fields and detaches the three listeners, and a second call throws.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class AddOrUpdateDeviceBackAddressActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null here marks the binding as already
   * released.
   */
  private AddOrUpdateDeviceBackAddressActivity target;

  /**
   * view1 to view3 keep the three clickable views, so unbind can remove their listeners after the
   * activity's own fields are nulled.
   */
  private View view1;

  private View view2;

  private View view3;

  /**
   * Uses the window's decor view as the search root, so ids are looked up across the whole
   * activity window.
   */
  public AddOrUpdateDeviceBackAddressActivity_ViewBinding(
      AddOrUpdateDeviceBackAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddOrUpdateDeviceBackAddressActivity_ViewBinding(
      final AddOrUpdateDeviceBackAddressActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type, and the quoted
    // field name appears in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etSendName = Utils.findRequiredViewAsType(source, R.id.et_send_name, "field 'etSendName'", EditText.class);
    target.llDeviceBackSendName = Utils.findRequiredViewAsType(source, R.id.ll_device_back_send_name, "field 'llDeviceBackSendName'", LinearLayout.class);
    target.etSendPhone = Utils.findRequiredViewAsType(source, R.id.et_send_phone, "field 'etSendPhone'", EditText.class);
    target.llSendPhone = Utils.findRequiredViewAsType(source, R.id.ll_send_phone, "field 'llSendPhone'", LinearLayout.class);
    target.tvSendArea = Utils.findRequiredViewAsType(source, R.id.tv_send_area, "field 'tvSendArea'", TextView.class);
    // Found and cast in two steps because the same view is both stored in a field and given a
    // listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.ll_send_area, "field 'llSendArea' and method 'onViewClicked'");
    target.llSendArea = Utils.castView(view, R.id.ll_send_area, "field 'llSendArea'", LinearLayout.class);
    view1 = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive before the next frame, so
    // a double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etSendDetailAddress = Utils.findRequiredViewAsType(source, R.id.et_send_detail_address, "field 'etSendDetailAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_device_back_send_location, "field 'llDeviceBackSendLocation' and method 'onViewClicked'");
    target.llDeviceBackSendLocation = Utils.castView(view, R.id.ll_device_back_send_location, "field 'llDeviceBackSendLocation'", LinearLayout.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSendDetailAddress = Utils.findRequiredViewAsType(source, R.id.ll_send_detail_address, "field 'llSendDetailAddress'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddOrUpdateDeviceBackAddressActivity target = this.target;
    // Guards against a second unbind; clearing target before the fields makes any later call fail
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etSendName = null;
    target.llDeviceBackSendName = null;
    target.etSendPhone = null;
    target.llSendPhone = null;
    target.tvSendArea = null;
    target.llSendArea = null;
    target.etSendDetailAddress = null;
    target.llDeviceBackSendLocation = null;
    target.llSendDetailAddress = null;
    target.btnConfirm = null;

    // Listeners are removed so the anonymous classes, which hold target, stop referencing the
    // activity after unbind.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}

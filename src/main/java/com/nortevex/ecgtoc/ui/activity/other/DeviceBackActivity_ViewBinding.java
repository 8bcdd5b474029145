/*
 * Binds DeviceBackActivity's layout views into its fields and routes clicks to the activity.
 * Clicks on the submit button, the expected-pickup row and the sender row all go to one handler,
 * onViewClicked(View), which must tell them apart by the view it receives. The constructor looks
 * up every id under a root view and fails on a missing or mistyped view. unbind reverses this by
 * clearing the activity's fields and detaching the three listeners. unbind works once, and a
 * second call throws.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class DeviceBackActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and that null value is also the check that rejects a second unbind.
   */
  private DeviceBackActivity target;

  /**
   * The three clickable views are kept here because unbind nulls the activity's fields before it
   * removes the listeners.
   */
  private View btnSubmitView;
  private View rlExpectToDoorView;
  private View rlSenderContentView;

  public DeviceBackActivity_ViewBinding(DeviceBackActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceBackActivity_ViewBinding(final DeviceBackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivDeviceBackSend = Utils.findRequiredViewAsType(source, R.id.iv_device_back_send, "field 'ivDeviceBackSend'", ImageView.class);
    // Bound as an ImageView, so the activity field must be declared as ImageView or a supertype of
    // it.
    target.tvDeviceBackSendSelectAddress = Utils.findRequiredViewAsType(source, R.id.tv_device_back_send_select_address, "field 'tvDeviceBackSendSelectAddress'", ImageView.class);
    target.tvDeviceBackSendName = Utils.findRequiredViewAsType(source, R.id.tv_device_back_send_name, "field 'tvDeviceBackSendName'", TextView.class);
    target.tvDeviceBackSendPhone = Utils.findRequiredViewAsType(source, R.id.tv_device_back_send_phone, "field 'tvDeviceBackSendPhone'", TextView.class);
    target.tvDeviceBackSendAddress = Utils.findRequiredViewAsType(source, R.id.tv_device_back_send_address, "field 'tvDeviceBackSendAddress'", TextView.class);
    target.ivDeviceBackReceive = Utils.findRequiredViewAsType(source, R.id.iv_device_back_receive, "field 'ivDeviceBackReceive'", ImageView.class);
    target.tvDeviceBackReceiveName = Utils.findRequiredViewAsType(source, R.id.tv_device_back_receive_name, "field 'tvDeviceBackReceiveName'", TextView.class);
    target.tvDeviceBackReceivePhone = Utils.findRequiredViewAsType(source, R.id.tv_device_back_receive_phone, "field 'tvDeviceBackReceivePhone'", TextView.class);
    target.tvDeviceBackReceiveAddress = Utils.findRequiredViewAsType(source, R.id.tv_device_back_receive_address, "field 'tvDeviceBackReceiveAddress'", TextView.class);
    target.tvExpectToDoor = Utils.findRequiredViewAsType(source, R.id.tv_expect_to_door, "field 'tvExpectToDoor'", TextView.class);
    target.tvBackProName = Utils.findRequiredViewAsType(source, R.id.tv_back_pro_name, "field 'tvBackProName'", TextView.class);
    target.tvPayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'tvPayType'", TextView.class);
    target.tvDeviceBackTip = Utils.findRequiredViewAsType(source, R.id.tv_device_back_tip, "field 'tvDeviceBackTip'", TextView.class);
    // Finding and casting are separate steps so the same view can fill the field and also receive
    // the click listener below. The description covers both uses for the error message.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    btnSubmitView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // debounced, so a quick double tap on submit calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Shares the handler with submit, so onViewClicked must branch on the clicked view's id.
    view = Utils.findRequiredView(source, R.id.rl_expect_to_door, "field 'rlExpectToDoor' and method 'onViewClicked'");
    target.rlExpectToDoor = Utils.castView(view, R.id.rl_expect_to_door, "field 'rlExpectToDoor'", RelativeLayout.class);
    rlExpectToDoorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sender_content, "field 'rlSenderContent' and method 'onViewClicked'");
    target.rlSenderContent = Utils.castView(view, R.id.rl_sender_content, "field 'rlSenderContent'", RelativeLayout.class);
    rlSenderContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local so the field can be cleared at once. Clearing it first is
    // what makes any later call fail the null check.
    DeviceBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases its views. Any use of them after unbind then fails
    // with a NullPointerException instead of reaching views that are no longer bound.
    target.toolbar = null;
    target.ivDeviceBackSend = null;
    target.tvDeviceBackSendSelectAddress = null;
    target.tvDeviceBackSendName = null;
    target.tvDeviceBackSendPhone = null;
    target.tvDeviceBackSendAddress = null;
    target.ivDeviceBackReceive = null;
    target.tvDeviceBackReceiveName = null;
    target.tvDeviceBackReceivePhone = null;
    target.tvDeviceBackReceiveAddress = null;
    target.tvExpectToDoor = null;
    target.tvBackProName = null;
    target.tvPayType = null;
    target.tvDeviceBackTip = null;
    target.btnSubmit = null;
    target.rlExpectToDoor = null;
    target.rlSenderContent = null;

    // Each anonymous listener holds a reference to the activity, so removing the listeners breaks
    // the link from these views back to it.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    rlExpectToDoorView.setOnClickListener(null);
    rlExpectToDoorView = null;
    rlSenderContentView.setOnClickListener(null);
    rlSenderContentView = null;
  }
}

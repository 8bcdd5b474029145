/*
 * Binds the activity's annotated view fields by id and routes clicks on the birthday row, the sex
 * row and the confirm button to its single onViewClicked handler. unbind clears all of this again.
 * Each clickable view is also kept in a field of its own so that unbind can detach its listener.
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

public class PersonInfoConfirmActivity_ViewBinding implements Unbinder {
  private PersonInfoConfirmActivity target;

  /**
   * Kept only so unbind can remove the click listeners set on these views.
   */
  private View llPersonBirthdayView;
  private View llPersonSexView;
  private View btnConfirmView;

  public PersonInfoConfirmActivity_ViewBinding(PersonInfoConfirmActivity target) {
    // Uses the window's decor view as the search root for every id.
    this(target, target.getWindow().getDecorView());
  }

  public PersonInfoConfirmActivity_ViewBinding(final PersonInfoConfirmActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view has another
    // type; the string names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llPersonName = Utils.findRequiredViewAsType(source, R.id.ll_person_name, "field 'llPersonName'", LinearLayout.class);
    View view;
    // Clickable views are found and cast in separate steps because the raw view is also needed to
    // attach the listener and to store for unbind.
    view = Utils.findRequiredView(source, R.id.ll_person_birthday, "field 'llPersonBirthday' and method 'onViewClicked'");
    target.llPersonBirthday = Utils.castView(view, R.id.ll_person_birthday, "field 'llPersonBirthday'", LinearLayout.class);
    llPersonBirthdayView = view;
    // The debouncing listener drops taps repeated in quick succession before forwarding to
    // onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_person_sex, "field 'llPersonSex' and method 'onViewClicked'");
    target.llPersonSex = Utils.castView(view, R.id.ll_person_sex, "field 'llPersonSex'", LinearLayout.class);
    llPersonSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPersonPhone = Utils.findRequiredViewAsType(source, R.id.tv_person_phone, "field 'tvPersonPhone'", TextView.class);
    target.llPersonPhone = Utils.findRequiredViewAsType(source, R.id.ll_person_phone, "field 'llPersonPhone'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPersonName = Utils.findRequiredViewAsType(source, R.id.et_person_name, "field 'etPersonName'", EditText.class);
    target.tvPersonBirthday = Utils.findRequiredViewAsType(source, R.id.tv_person_birthday, "field 'tvPersonBirthday'", TextView.class);
    target.tvPersonSex = Utils.findRequiredViewAsType(source, R.id.tv_person_sex, "field 'tvPersonSex'", TextView.class);
  }

  @Override
  public void unbind() {
    PersonInfoConfirmActivity target = this.target;
    // A second unbind throws, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.llPersonName = null;
    target.llPersonBirthday = null;
    target.llPersonSex = null;
    target.tvPersonPhone = null;
    target.llPersonPhone = null;
    target.btnConfirm = null;
    target.etPersonName = null;
    target.tvPersonBirthday = null;
    target.tvPersonSex = null;

    // Detaching the listeners drops their references to the activity; each of these views was set
    // in the constructor, so none is null on the first unbind.
    llPersonBirthdayView.setOnClickListener(null);
    llPersonBirthdayView = null;
    llPersonSexView.setOnClickListener(null);
    llPersonSexView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}

/*
 * Binds the activity's annotated view fields from a root view and routes clicks on the birthday
 * row, the sex row and the confirm button to onViewClicked; unbind undoes all of it. The
 * constructor looks up each view by id and fails if a required one is missing or has the wrong
 * type. The three clickable views are kept in fields so unbind can detach their listeners. unbind
 * clears the target first, so a second call throws.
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

public class SaveOrUpdatePatientConfirmActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are being bound. unbind sets it to null, which marks the bindings as
     * cleared.
     */
    private SaveOrUpdatePatientConfirmActivity target;

    /**
     * The three clickable views are kept only so unbind can remove their listeners. The other
     * views are referenced only through the target's fields.
     */
    private View view2131231161;
    private View view2131231164;
    private View view2131230807;

    public SaveOrUpdatePatientConfirmActivity_ViewBinding(SaveOrUpdatePatientConfirmActivity target) {
        // Binds against the window's decor view, so the activity's layout must already be set;
        // otherwise the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public SaveOrUpdatePatientConfirmActivity_ViewBinding(final SaveOrUpdatePatientConfirmActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with a message naming the field when the id is missing or
        // the view has another type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.llPersonName = Utils.findRequiredViewAsType(source, R.id.ll_person_name, "field 'llPersonName'", LinearLayout.class);
        // Clickable views are first fetched untyped so the same view can be cast into the field
        // and also given a listener. The description names both the field and the method for error
        // messages.
        View view2131231161 = Utils.findRequiredView(source, R.id.ll_person_birthday, "field 'llPersonBirthday' and method 'onViewClicked'");
        target.llPersonBirthday = Utils.castView(view2131231161, R.id.ll_person_birthday, "field 'llPersonBirthday'", LinearLayout.class);
        this.view2131231161 = view2131231161;
        // DebouncingOnClickListener suppresses repeated clicks delivered in the same main-thread
        // pass, which helps keep a quick double tap on confirm from starting two saves.
        view2131231161.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View view2131231164 = Utils.findRequiredView(source, R.id.ll_person_sex, "field 'llPersonSex' and method 'onViewClicked'");
        target.llPersonSex = Utils.castView(view2131231164, R.id.ll_person_sex, "field 'llPersonSex'", LinearLayout.class);
        this.view2131231164 = view2131231164;
        view2131231164.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etPersonPhone = Utils.findRequiredViewAsType(source, R.id.et_person_phone, "field 'etPersonPhone'", EditText.class);
        target.llPersonPhone = Utils.findRequiredViewAsType(source, R.id.ll_person_phone, "field 'llPersonPhone'", LinearLayout.class);
        View view2131230807 = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
        target.btnConfirm = Utils.castView(view2131230807, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
        this.view2131230807 = view2131230807;
        view2131230807.setOnClickListener(new DebouncingOnClickListener() {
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
        SaveOrUpdatePatientConfirmActivity target = this.target;
        // The target is captured and cleared before the fields, so any second unbind call fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.llPersonName = null;
        target.llPersonBirthday = null;
        target.llPersonSex = null;
        target.etPersonPhone = null;
        target.llPersonPhone = null;
        target.btnConfirm = null;
        target.etPersonName = null;
        target.tvPersonBirthday = null;
        target.tvPersonSex = null;

        // Listeners are detached so the retained views no longer call back into the released
        // activity.
        view2131231161.setOnClickListener(null);
        view2131231161 = null;
        view2131231164.setOnClickListener(null);
        view2131231164 = null;
        view2131230807.setOnClickListener(null);
        view2131230807 = null;
    }
}

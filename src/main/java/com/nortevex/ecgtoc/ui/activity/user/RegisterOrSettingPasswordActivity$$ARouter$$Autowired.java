/*
 * Fills RegisterOrSettingPasswordActivity's fields from its launch intent: the Serializable extra
 * "EXTRA_OBJECT" becomes mUIFlag and the string extra "EXTRA_PHONE" becomes mPhone. An absent
 * extra leaves the field null, and a null mUIFlag later fails the switch in initView.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RegisterOrSettingPasswordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RegisterOrSettingPasswordActivity substitute = (RegisterOrSettingPasswordActivity)target;
    substitute.mUIFlag = (RegisterOrSettingPasswordActivity.UiFlag) substitute.getIntent().getSerializableExtra("EXTRA_OBJECT");
    substitute.mPhone = substitute.getIntent().getStringExtra("EXTRA_PHONE");
  }
}

/*
 * Fills OperateDescActivity's connection-parameter field from the serializable extra stored under
 * "EXTRA_OBJECT" in the launch intent; the field becomes null when that extra is absent. inject
 * throws ClassCastException if the target is of another type or the extra holds another class.
 */
package com.nortevex.ecgtoc.ui.common;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nortevex.ecgtoc.bean.entity.ConnectEcgDeviceParamBean;

public class OperateDescActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OperateDescActivity substitute = (OperateDescActivity)target;
    substitute.connectEcgDeviceParamBean = (ConnectEcgDeviceParamBean) substitute.getIntent().getSerializableExtra("EXTRA_OBJECT");
  }
}

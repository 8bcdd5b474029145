package com.nortevex.ecgtoc.ui.common;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.nortevex.ecgtoc.bean.entity.ConnectEcgDeviceParamBean;

public class OperateDescActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    OperateDescActivity substitute = (OperateDescActivity)target;
    substitute.connectEcgDeviceParamBean = (ConnectEcgDeviceParamBean) substitute.getIntent().getSerializableExtra("EXTRA_OBJECT");
  }
}

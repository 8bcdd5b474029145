package com.nortevex.ecgtoc.ui.activity.user;

import android.widget.TextView;

/**
 * 注册-设置密码: the route table's name of the register / set-password screen, whose code is
 * RegisterOrSettingPasswordActivity; RegisterActivity_ViewBinding binds its views.
 */
public class RegisterActivity extends RegisterOrSettingPasswordActivity {
    TextView tvMsgTip;
}

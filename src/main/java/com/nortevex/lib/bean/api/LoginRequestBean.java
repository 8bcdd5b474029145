/*
 * Collects the fields for a login request, each with a plain getter and setter. These are custody
 * identifiers, a device id, a login type, and the phone number with either a password or a
 * verification code.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class LoginRequestBean implements Serializable {
    private String CustodyOrderId; // 会员下单ID
    private String CustodyProjectId; // 业务工程ID
    private String CustodyNo;   // 保管编号
    private String DeviceId; // 设备ID
    /**
     * LoginType starts at 0, which is neither of the two listed types, so a caller that forgets to
     * set it sends 0.
     */
    private int LoginType;  // 登录类型 1：手机号+密码登录 2：手机号+验证码登录
    /**
     * The rule tying Password or VerificationCode to LoginType is not enforced here. Each setter
     * accepts any value, including null, whatever LoginType holds.
     */
    private String Password; // 登录类型为1密码非空
    private String PhoneNo;
    private String VerificationCode; // 登录类型为2验证码非空

    public String getCustodyOrderId() {
        return CustodyOrderId;
    }

    public void setCustodyOrderId(String custodyOrderId) {
        CustodyOrderId = custodyOrderId;
    }

    public String getCustodyProjectId() {
        return CustodyProjectId;
    }

    public void setCustodyProjectId(String custodyProjectId) {
        CustodyProjectId = custodyProjectId;
    }

    public String getCustodyNo() {
        return CustodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        CustodyNo = custodyNo;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }

    public int getLoginType() {
        return LoginType;
    }

    public void setLoginType(int LoginType) {
        this.LoginType = LoginType;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String PhoneNo) {
        this.PhoneNo = PhoneNo;
    }

    public String getVerificationCode() {
        return VerificationCode;
    }

    public void setVerificationCode(String VerificationCode) {
        this.VerificationCode = VerificationCode;
    }
}

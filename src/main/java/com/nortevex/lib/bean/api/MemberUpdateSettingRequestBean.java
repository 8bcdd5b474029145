/*
 * Carries a member id with two message-setting values through plain accessors; each setting is a
 * nullable Integer that stays null rather than 0 if never set.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class MemberUpdateSettingRequestBean implements Serializable {

    private String MemberId;
    /**
     * No code here limits these values to any range.
     */
    private Integer ServiceMessage;
    private Integer SystemMessage;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public Integer getSystemMessage() {
        return SystemMessage;
    }

    public void setSystemMessage(Integer systemMessage) {
        SystemMessage = systemMessage;
    }

    public Integer getServiceMessage() {
        return ServiceMessage;
    }

    public void setServiceMessage(Integer serviceMessage) {
        ServiceMessage = serviceMessage;
    }
}

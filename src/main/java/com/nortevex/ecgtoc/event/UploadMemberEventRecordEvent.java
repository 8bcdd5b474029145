/*
 * Pairs an int type with a list of UserEventRecord values. Type starts at 0 and the list at null.
 * The setter stores the caller's list reference as given rather than copying it.
 */
package com.nortevex.ecgtoc.event;

import com.nortevex.ecgtoc.bean.dao.UserEventRecord;

import java.util.List;

public class UploadMemberEventRecordEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private List<UserEventRecord> userEventRecordList;

    public List<UserEventRecord> getUserEventRecordList() {
        return userEventRecordList;
    }

    public void setUserEventRecordList(List<UserEventRecord> userEventRecordList) {
        this.userEventRecordList = userEventRecordList;
    }
}

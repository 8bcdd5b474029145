package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * The member whose profile photo changes, and the new photo address.
 */
public class ChangeHeadPic implements Serializable {
    private String MemberId;
    private String ProfilePhotoPath;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public void setProfilePhotoPath(String profilePhotoPath) {
        ProfilePhotoPath = profilePhotoPath;
    }
}

package com.nortevex.lib.bean.api;

import com.nortevex.lib.net.base.BaseBean;

import java.io.Serializable;

/**
 * Reply to a profile photo upload, in the ResponseInfo envelope.
 */
public class UploadAvatarResultBean implements Serializable {
    private BaseBean<Object> Data;

    public BaseBean<Object> getData() {
        return Data;
    }
}

package com.nortevex.lib.bean.api;

import com.nortevex.lib.net.base.BaseBean;

import java.io.Serializable;

/**
 * Reply to one block of a resumable upload, in the ResponseInfo envelope.
 */
public class UploadLogResultBean implements Serializable {
    private BaseBean<Object> Data;

    public BaseBean<Object> getData() {
        return Data;
    }
}

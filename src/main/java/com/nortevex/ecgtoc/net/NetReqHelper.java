/*
 * Builds the request bean for looking up a device host from its MAC and the advertised product
 * info string.
 */
package com.nortevex.ecgtoc.net;

import android.text.TextUtils;

import com.nortevex.ecgtoc.transfer.DeviceTransfer;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.lib.bean.api.GetDeviceHostRequestBean;

public class NetReqHelper {

    public static GetDeviceHostRequestBean getDeviceHost(String mac, String productInfo) {
        GetDeviceHostRequestBean getDeviceHostRequestBean = new GetDeviceHostRequestBean();
        // Element 0 is the model and element 1 is the serial number; an empty model or serial
        // leaves the matching bean field unset.
        String[] deviceModelAndSN = DeviceTransfer.getDeviceInfoByName(productInfo);
        String deviceModel = deviceModelAndSN[0];
        if (!TextUtils.isEmpty(deviceModel)) {
            // For DFU-mode models, "DFU" is replaced with "TER" and the MAC is adjusted through
            // getMacMinus1, so both MAC fields carry the adjusted value.
            if (DeviceTransfer.is012DfuModel(deviceModel)) {
                deviceModel = deviceModel.replace("DFU", "TER");
                mac = CommonUtil.getMacMinus1(mac);
            }
            getDeviceHostRequestBean.setDeviceModelNo(deviceModel);
        }
        getDeviceHostRequestBean.setDeviceHostMac(mac);
        getDeviceHostRequestBean.setMac(mac);
        String sn = deviceModelAndSN[1];
        if (!TextUtils.isEmpty(sn)) {
            getDeviceHostRequestBean.setDeviceNo(sn);
        }
        return getDeviceHostRequestBean;
    }

}

/*
 * Converts between device names, family numbers, order records and Constants type codes, next to
 * DeviceTransfer. deviceTypeByName produces the 1-4 family numbers, and getDeviceType turns those
 * into type codes. getDeviceModelNo follows the same model mapping as
 * DeviceTransfer.getDeviceModelNo but takes the family number from
 * BleCommandUtil.getCurrentDeviceType. The remaining methods read model flags from an order record
 * and strip the serial suffix from a name.
 */
package com.nortevex.ecgtoc.transfer;

import android.content.Context;
import android.text.TextUtils;

import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.utils.BleCommandUtil;

/**
 * 设备转换
 *
 */

public class DeviceTypeTransfer {

    /**
     * 根据名称获取设备类型
     *
     * @param deviceName     蓝牙设备名称
     * @param deviceShowName 设备展示名，用于匹配
     * @return 0 未知；1 贴片；2 30；3 10/11/012/EP-3；4 TTR
     */
    public static int deviceTypeByName(String deviceName,String deviceShowName){
        // Same rules as DeviceTransfer.deviceTypeByName. Passing the result to getDeviceType below
        // gives the matching Constants code, e.g. a TER030 name gives 2 and then BLE_DEVICE_TER03.
        int deviceType=0;
        if(!TextUtils.isEmpty(deviceName)) {
            // 后面的判断优先级更高
            if(deviceName.startsWith("TER03"))
                deviceType = 2;
            if(deviceName.startsWith("TER01")||deviceName.startsWith("DFU01")||deviceName.startsWith("EP-3"))
                deviceType = 3;
            if(deviceName.startsWith("TFEM"))
                deviceType = 1;
            if(deviceName.startsWith("TTR"))
                deviceType = 4;
        }else if(!TextUtils.isEmpty(deviceShowName)){
            Context context= LocalApplication.getInstance().mContext;
            if(deviceShowName.contains(context.getString(R.string.tip_152)))
                deviceType = 2;
            if(deviceShowName.contains(context.getString(R.string.tip_133)))
                deviceType = 3;
            if(deviceShowName.contains(context.getString(R.string.tip_153)))
                deviceType = 1;
            if(deviceShowName.contains(context.getString(R.string.tip_154)))
                deviceType = 4;
        }
        return deviceType;
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModelNo(String address)
    {
        if(TextUtils.isEmpty(address))
            return null;
        // The meaning of 2, 3 and 4 follows BleCommandUtil.getCurrentDeviceType. The branches
        // mirror DeviceTransfer.getDeviceModelNo, including the isTer010New override and the null
        // for any other family.
        int deviceType=BleCommandUtil.getCurrentDeviceType(address);
        if(deviceType==2)
            return "TER010";
        else if(deviceType==3)
        {
            if(NortevexBleManager.isTer010New)
                return "TER010";
            if(address.toUpperCase().contains("TER011"))
                return "TER011";

            if(DeviceTransfer.is012Device(address))
                return "TER012";
            if(address.toUpperCase().contains("EP-3"))
                return "EP-3";
        }
        if(deviceType==4)
            return "TER030";

        return null;
    }

    /**
     * 格式化设备名，去掉-之后的内容
     * @param fullDeviceName 设备名
     * @return 格式化后的设备名
     */
    public static String getDevModelName(String fullDeviceName) {
        // A null or empty name gives null.
        if(fullDeviceName == null || fullDeviceName.length() == 0){
            return null;
        }
        // The name is cut at the last dash, so "TER012-123456" gives "TER012" and "EP-3-0001"
        // gives "EP-3".
        return fullDeviceName.substring(0, fullDeviceName.lastIndexOf("-"));
    }

    /**
     * 是否012设备
     * @return  true：012设备；false：非012设备
     */
    public static boolean isTer012(OrderData currOrder ) {
        // This is an exact, case-sensitive comparison of the order's stored model. A null order
        // gives false, and DFU012 orders count as 012.
        if ( null != currOrder && ("TER012".equals(currOrder.getDeviceModelNo()) || "DFU012".equals(currOrder.getDeviceModelNo())) ) {
            return true;
        }
        return false;
    }

    /**
     * 是否011设备
     * @return  true：011设备；false：非011设备
     */
    public static boolean isTer011(OrderData currOrder ) {
        if ( null != currOrder && "TER011".equals(currOrder.getDeviceModelNo()) ) {
            return true;
        }
        return false;
    }

    /**
     * 判断设备类型
     *
     * @param type 1 贴片；2 30；3 10/11/012/EP-3；4 TTR
     * @return 返回类型码
     */
    public static int getDeviceType(int type) {
        // Maps the deviceTypeByName numbering onto type codes. Its 0 for unknown, or any other
        // value, comes back as 0.
        switch (type) {
            case 1:
                return Constants.BLE_DEVICE_TFEM;
            case 2:
                return Constants.BLE_DEVICE_TER03;
            case 3:
                return Constants.BLE_DEVICE_TER01;
            case 4:
                return Constants.BLE_DEVICE_TEMP;
            default:
                return 0;
        }
    }

}

/*
 * Maps Bluetooth device names, display names, stored preferences and the current order onto device
 * family numbers, model codes and name parts. Matching is done on prefixes or substrings of the
 * name. When no name is passed, getCurrentDeviceType and getDeviceModelNoByName fall back to the
 * last connected name stored under CURRENT_CONNECT_DEVICE_NAME, and getCurrentDeviceType then
 * falls back to the current order's model number. getDeviceModelNo builds on getCurrentDeviceType
 * and is012Device, and both isEP3 checks build on getDeviceModelNo. The global
 * NortevexBleManager.isTer010New flag changes both the family number and the model code reported
 * for TER010 and LLX names.
 */
package com.nortevex.ecgtoc.transfer;

import android.content.Context;
import android.text.TextUtils;

import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.CommonUtil;

/**
 * 设备转换
 *
 */

public class DeviceTransfer {

    /**
     * 根据名称获取设备类型
     *
     * @param deviceName     蓝牙设备名称
     * @param deviceShowName 设备展示名，用于匹配
     * @return 0 未知；1 贴片；2 30；3 10/11/012/EP-3；4 TTR
     */
    public static int deviceTypeByName(String deviceName,String deviceShowName){
        // The result stays 0 when both strings are empty or nothing matches. The checks are
        // case-sensitive prefixes and use the 1-4 numbering, which is not the 1-5 numbering of
        // getCurrentDeviceType.
        int deviceType=0;
        if(!TextUtils.isEmpty(deviceName)) {
            // 后面的判断优先级更高
            if(deviceName.startsWith("TER03"))
                deviceType = 2;
            // The DFU01 prefix also covers upgrade-mode names such as DFU012, so they count as
            // family 3.
            if(deviceName.startsWith("TER01")||deviceName.startsWith("DFU01")||deviceName.startsWith("EP-3"))
                deviceType = 3;
            if(deviceName.startsWith("TFEM"))
                deviceType = 1;
            if(deviceName.startsWith("TTR"))
                deviceType = 4;
        }else if(!TextUtils.isEmpty(deviceShowName)){
            // These resource labels are the ones ScanDeviceTransfer puts in front of a scanned
            // name, so a display name built there maps back: tip_153 to 1, tip_152 to 2, tip_133
            // to 3 and tip_154 to 4. If the display name holds several labels, the last matching
            // check wins.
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
        // A non-empty address is passed, so getCurrentDeviceType uses the name itself and never
        // the preference or order fallback. In its numbering, 2 means TER010 or LLX while the flag
        // is off, so an LLX name reports TER010. Family 1 (TFEM), family 5 (TTR/TTS01) and 0 all
        // reach the final null.
        int deviceType=getCurrentDeviceType(address);
        if(deviceType==2)
            return "TER010";
        else if(deviceType==3)
        {
            // With the flag set, every family-3 name, EP-3 included, reports TER010; the checks
            // below run only while the flag is clear.
            if(NortevexBleManager.isTer010New)
                return "TER010";
            if(address.toUpperCase().contains("TER011"))
                return "TER011";
            // is012Device also accepts DFU012, so an upgrade-mode name reports TER012.
            if(is012Device(address))
                return "TER012";
            if(address.toUpperCase().contains("EP-3"))
                return "EP-3";
        }
        if(deviceType==4)
            return "TER030";

        return null;
    }

    public static String getDeviceModelNoByName(String address)
    {
        // Unlike getDeviceModelNo, this returns an empty string rather than null when nothing is
        // known or nothing matches.
        String deviceName="";
        if(TextUtils.isEmpty(address))
            deviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME","");
        else
            deviceName=address;

        if(TextUtils.isEmpty(deviceName))
            return "";
        // Upper-casing makes every contains check below case-insensitive, e.g. "dfu012-0001"
        // becomes "DFU012-0001" and yields TER012.
        deviceName=deviceName.toUpperCase();

        String modelNo="";
        // The first matching branch wins, so the order only matters for names that contain several
        // markers.
        if(deviceName.contains("TFEM"))
            modelNo="TFEM";
        else if (deviceName.contains("TER010") || deviceName.contains("LLX")) {
            modelNo = deviceName.contains("TER010")?"TER010":"LLX";
        }else if(deviceName.contains("TER011"))
            modelNo="TER011";
        else if(deviceName.contains("TER012") || deviceName.contains("DFU012"))
            modelNo="TER012";
        else if(deviceName.contains("TER030"))
            modelNo="TER030";
        else if(deviceName.contains("TTR") || deviceName.toUpperCase().contains("TTS01") )
        {
            modelNo=deviceName.contains("TTR")?"TTR":"TTS01";
        }else if(deviceName.contains("EP-3"))
            modelNo="EP-3";
        return modelNo;
    }

    /**
     * 获取当前设备类型1 贴片；2 10；3 11;4 30；5 TTR
     */
    public static int getCurrentDeviceType(String address)
    {
        String deviceName;
        if(TextUtils.isEmpty(address))
            deviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME","");
        else
            deviceName=address;
        // With no argument and no stored name, the current order's model number decides. A model
        // outside the listed cases falls through to the name checks below, which all fail on the
        // empty name and give 0.
        if(TextUtils.isEmpty(deviceName))
        {
            OrderData orderData = OrderManager.getInstance().getCurOrderData();
            if (null == orderData) {
                return 0;
            }
            String deviceModeNo=orderData.getDeviceModelNo();
            switch (deviceModeNo)
            {
                case "TFEM":
                    return 1;
                case "LLX":
                case "TER010":
                    if(NortevexBleManager.isTer010New)
                        return 3;
                    else
                        return 2;
                case "TER011":
                case "TER012":
                case "EP-3":
                case "DFU012":
                    return 3;
                case "TER030":
                    return 4;
                case "TTS01":
                case "TTR":
                    return 5;
                default:
                    break;
            }
        }
        // The checks run on the upper-cased name in this order, so a name containing both TFEM and
        // TER011 gives 1. For example, "llx-1234" gives 2, or 3 while isTer010New is set.
        if(deviceName.toUpperCase().contains("TFEM"))
            return 1;
        if(deviceName.toUpperCase().contains("TER010")||deviceName.toUpperCase().contains("LLX"))
        {
            if(NortevexBleManager.isTer010New)
                return 3;
            else
                return 2;
        }
        if(deviceName.toUpperCase().contains("TER011")||deviceName.toUpperCase().contains("TER012")||deviceName.toUpperCase().contains("DFU012"))
            return 3;

        if(deviceName.toUpperCase().contains("TER030"))
            return 4;

        if(deviceName.toUpperCase().contains("TTR") || deviceName.toUpperCase().contains("TTS01"))
            return 5;
        // EP-3 is tested last but lands in the same family 3 as TER011 and TER012.
        if(deviceName.toUpperCase().contains("EP-3"))
            return 3;
        return 0;
    }

    /**
     * 获取当前设备类型码
     * 9001 10,11,012,EP-3；9003 30；9004 贴片；9005 TTR/TTS01
     */
    public static int getDeviceTypeByName(String deviceName)
    {
        // These are case-sensitive prefix tests, unlike the upper-casing lookups above, so
        // "ter010-..." gives 0. The result is a Constants type code, not a family number: TER010,
        // TER011, TER012, DFU012 and EP-3 share one code, and TTR/TTS01 map to BLE_DEVICE_TEMP.
        if(TextUtils.isEmpty(deviceName))
            return 0;
        if(deviceName.startsWith("TER010")||deviceName.startsWith("TER011")||deviceName.startsWith("TER012")||deviceName.startsWith("DFU012")||deviceName.startsWith("EP-3"))
            return Constants.BLE_DEVICE_TER01;
        if(deviceName.startsWith("TER030"))
            return Constants.BLE_DEVICE_TER03;
        if(deviceName.startsWith("TTS01")||deviceName.startsWith("TTR"))
            return Constants.BLE_DEVICE_TEMP;
        if(deviceName.startsWith("TFEM"))
            return Constants.BLE_DEVICE_TFEM;
        return 0;
    }

    /**
     * 根据设备名称获取设备编号
     * @param devName   蓝牙设备名称
     * @return  [设备型号, 设备序列号]
     */
    public static String[] getDeviceInfoByName(String devName) {
        String[] devInfo = new String[2];

        // Without a dash, both slots stay null.
        if( TextUtils.isEmpty(devName) || !devName.contains("-") ) return devInfo;

        // Splitting at the last dash keeps dashes inside the model, e.g. "EP-3-0001" gives
        // ["EP-3", "0001"] and "TER012-123456" gives ["TER012", "123456"].
        int index = devName.lastIndexOf("-");
        devInfo[0] = devName.substring(0, index);
        devInfo[1] = devName.substring(index + 1);

        return devInfo;
    }

    /**
     * 判断当前设备是否为EP-3
     * @return  true：EP-3
     */
    public static boolean isEP3() {
        // An empty stored name makes getDeviceModelNo return null, so the result is then false.
        String devName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME","");
        // This goes through getDeviceModelNo, so while NortevexBleManager.isTer010New is set an EP-3
        // name yields TER010 and this returns false.
        String curModelNo = getDeviceModelNo(devName);
        return !TextUtils.isEmpty(curModelNo) && curModelNo.equals("EP-3");
    }

    /**
     * 判断当前设备是否为EP-3
     * @return  true：EP-3
     */
    public static boolean isEP3(String devName) {
        // A null or empty name also makes getDeviceModelNo return null, giving false.
        String curModelNo = getDeviceModelNo(devName);
        return !TextUtils.isEmpty(curModelNo) && curModelNo.equals("EP-3");
    }

    /**
     * 是否为012升级模式
     */
    public static boolean is012DfuModel(String devName){
        // Only a name beginning with DFU012 counts, compared case-insensitively.
        return !TextUtils.isEmpty(devName) && devName.toUpperCase().startsWith("DFU012");
    }


    /**
     * 判断当前设备是否为012
     * TER012-XXXXXX
     * DFU012-XXXXXX
     * @param devName   设备名
     * @return  true：012
     */
    public static boolean is012Device(String devName) {
        // The check matches anywhere in the name, case-insensitively, and covers both the normal
        // and the upgrade-mode form.
        if(!TextUtils.isEmpty(devName)&&(devName.toUpperCase().contains("TER012")||devName.toUpperCase().contains("DFU012")))
            return true;
        return false;
    }

    /**
     * 判断当前设备是否为EP-3
     * @param devName   设备名
     * @return  true：EP-3
     */
    public static boolean isEP3Device(String devName) {
        // Like is012Device, this matches the marker anywhere in the name and ignores case.
        if(!TextUtils.isEmpty(devName) && devName.toUpperCase().contains("EP-3"))
            return true;
        return false;
    }

    /**
     * 将名字里的DFU修改为TER
     * @param deviceName    设备名称XXX-SNCODE
     * @return  返回合法的名称
     */
    public static String getValidNameInDFU( String deviceName ) {
        if( TextUtils.isEmpty(deviceName) ) return "";
        // replace swaps every occurrence, e.g. "DFU012-123456" becomes "TER012-123456".
        return deviceName.contains("DFU") ? deviceName.replace("DFU", "TER") : deviceName;
    }

    /**
     * 升级模式下使用的MAC地址为传入MAC地址减1
     * @return  返回合法mac地址
     */
    public static String getValidMacInDFU( String macAddress ) {
        if( TextUtils.isEmpty(macAddress) ) return "";
        // The conversion is done entirely by CommonUtil.getMacMinus1. An empty input gives an
        // empty string without calling it.
        return CommonUtil.getMacMinus1(macAddress);
    }
}

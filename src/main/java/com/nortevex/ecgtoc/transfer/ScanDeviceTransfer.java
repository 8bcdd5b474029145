/*
 * Filters a Bluetooth scan result by its name and builds a ScanedBleDevice only when the name's
 * family appears in the caller's allowed list spList. The display name is a family label from
 * resources followed by the trimmed device name, wrapped in curly quotes. These are the same
 * labels DeviceTransfer.deviceTypeByName matches when it has only a display name, so the family
 * can be recovered from it. A null device, an empty name or no allowed match gives null.
 */
package com.nortevex.ecgtoc.transfer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.entity.ScanedBleDevice;

import java.util.List;

public class ScanDeviceTransfer{
    public static ScanedBleDevice getScanDevice(Context context, BluetoothDevice device, int rssi, List<String> spList){
        if(device!=null&&!TextUtils.isEmpty(device.getName())) {
            String mDeviceName=device.getName().trim();
            String mDeviceShowName=null;
            // Branches are tried in order, and the first name test that passes with its allow
            // check is taken; a TFEM name whose family is not allowed moves on to the later tests.
            // The TER01/DFU012 branch does its allow check inside, so such a name with no allowed
            // model gives null without trying the TTR or EP-3 branches.
            if (mDeviceName.contains("TFEM")&&spList.contains("TFEM")){//贴片
                mDeviceShowName=getShowName(context,R.string.tip_153,mDeviceName);
            }else if (mDeviceName.contains("TER03")&&spList.contains("TER030")){//30
                mDeviceShowName=getShowName(context,R.string.tip_152,mDeviceName);
            }else if (mDeviceName.contains("TER01")||mDeviceName.contains("DFU012")){
                if ((mDeviceName.contains("TER010")&&spList.contains("TER010"))
                        ||(mDeviceName.contains("TER011")&&spList.contains("TER011"))
                        ||(mDeviceName.contains("TER012")&&spList.contains("TER012"))
                        ||(mDeviceName.contains("DFU012")&&spList.contains("DFU012"))){//10,11,012
                    mDeviceShowName=getShowName(context,R.string.tip_133,mDeviceName);
                }
            }else if(mDeviceName.contains("TTR")&&spList.contains("TTR")){
                mDeviceShowName=getShowName(context,R.string.tip_154,mDeviceName);
            }else if(mDeviceName.contains("EP-3")&&spList.contains("EP-3")){//EP-3
                mDeviceShowName=getShowName(context,R.string.tip_133,mDeviceName);
            }
            if(mDeviceShowName==null)
                return null;

            return generateDevice(device,rssi,mDeviceShowName,mDeviceName);
        }
        return null;
    }


    private static ScanedBleDevice generateDevice(BluetoothDevice device,int rssi,String name,String btDevName){
        return new ScanedBleDevice(device,rssi,name,btDevName);
    }

    private static String getShowName(Context context,int resourceId,String deviceName){
        // The label and name are joined with no space, e.g. label L and name "TER030-0001" give
        // “LTER030-0001”.
        return "“"+context.getString(resourceId)+deviceName+"”";
    }
}

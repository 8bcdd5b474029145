package com.nortevex.ble.core.base;

/**
 * Name markers for each device model, some paired with a two-digit item number code; "TER010"
 * matches the name check in NortevexBleManager. The DFU names carry a "DFU" prefix, and "-1" is the
 * item number code with no model attached. EP-3, TER012 and LLX have no item number here.
 */
public class NortevexDeviceType {
    public static final String BLE_DEVICE_TER010 = "TER010";
    public static final String BLE_DEVICE_TER010_ITEMNO = "02";
    public static final String BLE_DEVICE_TER030 = "TER030";
    public static final String BLE_DEVICE_TER030_ITEMNO = "03";
    public static final String BLE_DEVICE_TBPR010 = "TBPR01";
    public static final String BLE_DEVICE_TBPR010_ITEMNO = "04";
    public static final String BLE_DEVICE_TTR = "TTR";
    public static final String BLE_DEVICE_TTR_ITEMNO = "05";
    public static final String BLE_DEVICE_SPO_ITEMNO = "06";
    public static final String BLE_DEVICE_TER011_ITEMNO = "07";
    public static final String BLE_DEVICE_TFEM_ITEMNO = "08";
    public static final String BLE_DEVICE_EP_3 = "EP-3";
    public static final String BLE_DEVICE_TFEM = "TFEM";
    public static final String BLE_DEVICE_TER012 = "TER012";
    public static final String BLE_DEVICE_BECG1200_A = "BECG1200-A";
    public static final String BLE_DEVICE_TTR_01 = "TTR01";
    public static final String BLE_DEVICE_TTR_03 = "TTR03";
    public static final String BLE_DEVICE_TER011 = "TER011";
    public static final String BLE_DEVICE_EP_3_DFU = "DFUEP-3";
    public static final String BLE_DEVICE_TER011_DFU = "DFU011";
    public static final String BLE_DEVICE_TER012_DFU = "DFU012";
    public static final String BLE_DEVICE_TER030_DFU = "DFU030";
    public static final String BLE_DEVICE_LLX = "LLX";
    public static final String BLE_DEVICE_UNKNOW_ITEMNO = "-1";
}

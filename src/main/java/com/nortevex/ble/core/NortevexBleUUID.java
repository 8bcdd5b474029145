/*
 * Holds the GATT service, characteristic and descriptor UUID strings for each device family as
 * named constants. Fields in an interface are implicitly public, static and final, so the explicit
 * modifiers change nothing. Several families share the same values, so different names can refer
 * to the same characteristic.
 */
package com.nortevex.ble.core;

public interface NortevexBleUUID {

    public static final String BLE_EP3_DFU_UUID_SERVICE = "3345c2f0-6f36-45c5-8541-92f56728d5f3";
    /**
     * UUIDs of the form 0000xxxx-0000-1000-8000-00805f9b34fb are 16-bit Bluetooth SIG identifiers
     * placed on the base UUID. Here read and notify are the same fff4 characteristic, while writes
     * go to fff1.
     */
    public static final String BLE_TER010_UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String BLE_TER010_UUID_READ = "0000fff4-0000-1000-8000-00805f9b34fb";
    public static final String BLE_TER010_UUID_WRITE = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String BLE_TER010_UUID_NOTIFY = "0000fff4-0000-1000-8000-00805f9b34fb";
    /**
     * 0x2902 is the standard Client Characteristic Configuration Descriptor, written to turn on
     * notifications; every family below uses this same descriptor.
     */
    public static final String BLE_TER010_UUID_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";


    /**
     * The DFU service, read and notify names all hold one UUID, and only the write characteristic
     * differs.
     */
    public static final String BLE_TER030_DFU_UUID_SERVICE = "8e400001-f315-4f60-9fb8-838830daea50";
    public static final String BLE_TER030_DFU_UUID_READ = "8e400001-f315-4f60-9fb8-838830daea50";
    public static final String BLE_TER030_DFU_UUID_WRITE = "8ec90002-f315-4f60-9fb8-838830daea50";
    public static final String BLE_TER030_DFU_UUID_NOTIFY = "8e400001-f315-4f60-9fb8-838830daea50";
    public static final String BLE_TER030_DFU_UUID_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * TER030, TER011 and TFEM use identical service, read, write and notify values, so these three
     * sets of names are interchangeable in value.
     */
    public static final String BLE_TER030_UUID_SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String BLE_TER030_UUID_READ = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String BLE_TER030_UUID_WRITE = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String BLE_TER030_UUID_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String BLE_TER030_UUID_NOTIFY = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";


    public static final String BLE_TER011_UUID_SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String BLE_TER011_UUID_READ = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String BLE_TER011_UUID_WRITE = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String BLE_TER011_UUID_NOTIFY = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String BLE_TER011_DFU_UUID_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String BLE_TER011_UUID_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * All four TER011 DFU names hold the same UUID, unlike the TER030 DFU set.
     */
    public static final String BLE_TER011_DFU_UUID_SERVICE = "8ec90003-f315-4f60-9fb8-838830daea50";
    public static final String BLE_TER011_DFU_UUID_READ = "8ec90003-f315-4f60-9fb8-838830daea50";
    public static final String BLE_TER011_DFU_UUID_WRITE = "8ec90003-f315-4f60-9fb8-838830daea50";
    public static final String BLE_TER011_DFU_UUID_NOTIFY = "8ec90003-f315-4f60-9fb8-838830daea50";
    public static final String BLE_TFEM_UUID_SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String BLE_TFEM_UUID_READ = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";


    public static final String BLE_TFEM_UUID_WRITE = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String BLE_TFEM_UUID_NOTIFY = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String BLE_TFEM_UUID_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";


    /**
     * TTR01 and TTR03 share the fff0 service and fff4 read/notify characteristic with TER010 but
     * write to fff3 instead of fff1.
     */
    public static final String BLE_TTR01_UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String BLE_TTR01_UUID_WRITE = "0000fff3-0000-1000-8000-00805f9b34fb";
    public static final String BLE_TTR01_UUID_NOTIFY = "0000fff4-0000-1000-8000-00805f9b34fb";
    public static final String BLE_TTR01_UUID_READ = "0000fff4-0000-1000-8000-00805f9b34fb";
    public static final String BLE_TTR01_UUID_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";

    public static final String BLE_TTR03_UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String BLE_TTR03_UUID_READ = "0000fff4-0000-1000-8000-00805f9b34fb";
    public static final String BLE_TTR03_UUID_WRITE = "0000fff3-0000-1000-8000-00805f9b34fb";
    public static final String BLE_TTR03_UUID_NOTIFY = "0000fff4-0000-1000-8000-00805f9b34fb";
    public static final String BLE_TTR03_UUID_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";

}

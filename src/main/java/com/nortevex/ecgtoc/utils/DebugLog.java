package com.nortevex.ecgtoc.utils;

/**
 * The app layer's name for the BLE layer's DebugLog; all members are inherited.
 */
public class DebugLog extends com.nortevex.ble.utils.DebugLog {
}

package com.nortevex.ecgtoc.utils;

/**
 * The app layer's name for the BLE layer's PreferencesUtils; all members are inherited, so both
 * names read and write the same settings.
 */
public class PreferencesUtils extends com.nortevex.ble.utils.PreferencesUtils {
}

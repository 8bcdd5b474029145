package com.nortevex.ecgtoc.utils;

/**
 * The app layer's name for the BLE layer's location checks (isLocationEnabled,
 * isLocServiceEnable), inherited from ble.utils.Utils.
 */
public class LocationUtils extends com.nortevex.ble.utils.Utils {
}

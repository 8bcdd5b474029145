package com.nortevex.ble.event;

/**
 * 蓝牙准备完成事件
 */

public class OnDeviceReadyEvent {
}

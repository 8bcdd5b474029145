/*
 * Three possible frame states: NORMAL, LOST or WRONG.
 */
package com.nortevex.ecgtoc.manager.ecg.common.bean;

/**
 * 帧状态
 */
public enum FrameStatus {
    NORMAL,
    LOST,
    WRONG
}

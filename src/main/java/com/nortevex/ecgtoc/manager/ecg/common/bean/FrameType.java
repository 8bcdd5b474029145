/*
 * Five frame kinds, listed MII, MV1, MV5, BREATH and POWER.
 */
package com.nortevex.ecgtoc.manager.ecg.common.bean;

/**
 * 导联
 */
public enum FrameType {
    MII,
    MV1,
    MV5,
    BREATH,
    POWER
}

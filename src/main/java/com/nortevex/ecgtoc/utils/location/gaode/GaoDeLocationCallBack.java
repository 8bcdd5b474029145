package com.nortevex.ecgtoc.utils.location.gaode;

/**
 * description: 高德定位的回调
 */
public interface GaoDeLocationCallBack {
}

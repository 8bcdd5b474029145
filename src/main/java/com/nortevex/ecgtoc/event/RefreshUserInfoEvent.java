package com.nortevex.ecgtoc.event;

/**
 * 去服务器里面刷新用户信息
 */
public class RefreshUserInfoEvent {

}

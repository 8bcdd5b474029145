package com.nortevex.ecgtoc.event;

/**
 * 去服务器里面刷新消息的总未读数
 */
public class RefreshUnReadMsgCountEvent {

}

package com.nortevex.ecgtoc.event;

/**
 * 刷新未读消息的内容
 */
public class ReloadUnReadMsgDataEvent {

}

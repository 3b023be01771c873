package com.telmetia.model;

/*
 * 系统消息
 */
public class SystemMsgModel {
}

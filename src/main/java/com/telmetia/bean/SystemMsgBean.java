/*
 * An empty class that declares no fields or methods.
 */
package com.telmetia.bean;

public class SystemMsgBean {
}

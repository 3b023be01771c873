/*
 * Declares no fields, so any goods data deserialized into it is dropped.
 */
package com.telmetia.bean;

public class Goods {
}

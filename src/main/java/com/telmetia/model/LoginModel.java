/*
 * An empty class that declares no fields or methods.
 */
package com.telmetia.model;

public class LoginModel {
}

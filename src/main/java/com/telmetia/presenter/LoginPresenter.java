package com.telmetia.presenter;

/**
 * 登录管理类<br/>
 */
public class LoginPresenter {
}

package com.telmetia.presenter;

/**
 * 注册管理类<br/>
 */
public class RegisterPresenter {
}

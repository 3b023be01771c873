/*
 * Empty login view contract; unlike the chat view it does not extend IView.
 */
package com.telmetia.view;

public interface ILoginView {
}

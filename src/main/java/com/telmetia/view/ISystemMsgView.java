/*
 * System message screen contract with one callback for when a refresh finishes.
 */
package com.telmetia.view;

public interface ISystemMsgView {
    void onRefreshFinished();
}

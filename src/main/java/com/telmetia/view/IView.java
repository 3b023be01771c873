/*
 * Base view callbacks, each naming the network task by its string id.
 */
package com.telmetia.view;

public interface IView {
    void onPreExecute(String netTaskId);

    void onCanceled(String netTaskId);
}

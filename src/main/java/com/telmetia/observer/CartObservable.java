/*
 * Pushes a new cart amount to every registered CartObserver.
 */
package com.telmetia.observer;

import android.database.Observable;

/**
 * 购物车观察者<br/>
 */
public class CartObservable extends Observable<CartObserver> {

    public void notifyCartAmountChanged(int newAmount) {

        synchronized (mObservers) {
            // Iterates from the end while holding the list lock, so an observer that removes
            // itself during its callback doesn't make the loop skip another.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                CartObserver observer = mObservers.get(i);
                observer.onCartAmountChanged(newAmount);
            }
        }
    }
}

/*
 * Process-wide holder of one cart observable: callers fetch the single instance and register or
 * unregister observers on it, and each amount passed to notifyCartAmountChanged is handed on to
 * that observable for delivery.
 */
package com.telmetia.utils;

import com.telmetia.observer.CartObservable;
import com.telmetia.observer.CartObserver;

public class CartManager {
    private static CartManager mInstance = null;
    private final CartObservable mCartObservable = new CartObservable();

    private CartManager() {

    }

    public static CartManager getInstance() {
        // Locking on the class object on every call stops two threads from each creating their own
        // instance.
        synchronized (CartManager.class) {
            if (mInstance == null) {
                mInstance = new CartManager();
            }

            return mInstance;
        }
    }

    public void registerCartObserver(CartObserver cartObserver) {
        this.mCartObservable.registerObserver(cartObserver);
    }

    public void unregisterCartObserver(CartObserver cartObserver) {
        this.mCartObservable.unregisterObserver(cartObserver);
    }

    public void unregisterAllCartObserver() {
        this.mCartObservable.unregisterAll();
    }

    public void notifyCartAmountChanged(int amount) {
        this.mCartObservable.notifyCartAmountChanged(amount);
    }

}

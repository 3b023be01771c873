/*
 * Callback base that receives the new cart amount from CartObservable.
 */
package com.telmetia.observer;

/**
 * 购物车数量观察者<br/>
 */
public abstract class CartObserver {

    public abstract void onCartAmountChanged(int newAmount);
}

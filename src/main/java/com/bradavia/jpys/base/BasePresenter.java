/*
 * Keeps the view handed to attach in mView for subclasses to call back into.
 */
package com.bradavia.jpys.base;

public class BasePresenter<V> {

    public V mView;

    public void attach(V view) {
        mView = view;
    }
}

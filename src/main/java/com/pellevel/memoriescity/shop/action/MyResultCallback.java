/*
 * onStart and onFinal are left empty, so subclasses implement only exec and error.
 */
package com.pellevel.memoriescity.shop.action;

public abstract class MyResultCallback<T> implements ResultCallback<T> {
    @Override
    public void onStart() {

    }

    @Override
    public void onFinal() {

    }
}

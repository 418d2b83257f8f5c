package com.pellevel.memoriescity.shop.action;

/**
 * Empty onStart and onFinal, so subclasses only implement exec and error.
 */
public abstract class MyResultCallback implements ResultCallback {
    @Override
    public void onStart() {

    }

    @Override
    public void onFinal() {

    }
}

/*
 * Request callback where exec takes parsed data and error takes a message, plus start and final
 * hooks.
 */
package com.pellevel.memoriescity.shop.action;

/**
 * 结果处理的回调
 *
 */
public interface ResultCallback<T> {
    public void onStart();

    public void exec(T result);

    public void error(String result);

    public void onFinal();
}

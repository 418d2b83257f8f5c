/*
 * Single-method callback whose implementers supply the no-argument cancel action.
 */
package com.pellevel.memoriescity.inter;

/**
 * 点击取消按钮的回调
 *
 */
public interface CancelCallBack {
    public void cancel();
}

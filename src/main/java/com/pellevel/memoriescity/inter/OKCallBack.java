/*
 * Single-method callback whose implementers supply the no-argument ok() action.
 */
package com.pellevel.memoriescity.inter;

/**
 * 点击OK按钮的回调
 *
 */
public interface OKCallBack {
    public void ok();
}

/*
 * Declares one no-argument cancel() callback, shaped like CancelCallBack.
 */
package com.pellevel.memoriescity.inter;

public interface DialogInitCallBack {
    public void cancel();
}

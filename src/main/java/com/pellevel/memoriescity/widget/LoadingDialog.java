/*
 * Dialog with the app's loading layout and style that stays open when the user taps outside it.
 */
package com.pellevel.memoriescity.widget;

import android.app.Dialog;
import android.content.Context;

import com.pellevel.memoriescity.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.loading_dialog);
		setCanceledOnTouchOutside(false);
	}
}

/*
 * Keeps one shared Dialog per screen: getInstance makes a new holder whenever the Context passed
 * is a different object, initDialog creates the Dialog on first use and shows the given view in
 * it, and setDialog dismisses it and drops the shared reference.
 */
package com.pellevel.memoriescity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pellevel.memoriescity.R;

/**
 * 弹出列表框，每个界面共用一个
 */
public class WidownsDialog {

	private static WidownsDialog instance = null;
	private Context mContext = null;
	private Dialog dialog = null;

	private WidownsDialog(Context context) {
		this.mContext = context;
	}

	public static WidownsDialog getInstance(Context context) {
		if (instance == null || instance.mContext != context) {
			instance = new WidownsDialog(context);
		}
		return instance;
	}

	/**
	 * 以view为内容显示
	 */
	public void initDialog(View view) {
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.MyDialog);
			dialog.setCanceledOnTouchOutside(true);
		}
		// A view can have only one parent, so it is taken out of the previous dialog or layout
		// before setContentView adds it here.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		dialog.setContentView(view);
		dialog.show();
	}

	public void Hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 界面销毁时释放
	 */
	public void setDialog() {
		Hide();
		dialog = null;
		// Clears the static only if no other screen has replaced this holder in the meantime.
		if (instance == this) {
			instance = null;
		}
	}
}

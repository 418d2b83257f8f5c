/*
 * Shows a modal two-button AlertDialog and routes each button to its own callback.
 */
package com.pellevel.memoriescity.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pellevel.memoriescity.inter.CancelCallBack;
import com.pellevel.memoriescity.inter.OKCallBack;

public class DailogUtil {

	public static void MsgBox(Context context, String Title, String Text,
			String oktext, String canceltext, final OKCallBack okCallBack,
			final CancelCallBack cancelCallBack) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		// Because it is not cancelable, the back key cannot close the dialog. It closes through a
		// button, whose callback must not be null.
		ab.setTitle(Title).setMessage(Text).setCancelable(false)
				.setPositiveButton(oktext, new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface Dialog, int Which) {
						okCallBack.ok();
					}
				}).setNegativeButton(canceltext, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelCallBack.cancel();
					}
				}).show();
	}
}

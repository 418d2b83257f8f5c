/*
 * Confirmation screen run as a dialog-styled Activity and started for a result. It reads three
 * optional intent extras to hide the title, set the message and show a cancel button. Pressing OK
 * returns RESULT_OK. Any other button, or leaving by back, closes it with the default
 * RESULT_CANCELED.
 */
package com.pellevel.memoriescity.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellevel.memoriescity.R;

/**
 * 确认对话框界面，确定时返回RESULT_OK
 * extras: titleIsCancel 不显示标题, msg 提示内容, cancel 显示取消按钮
 */
public class AlertDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate and setContentView, so the window is
		// built with the dialog style.
		setTheme(R.style.MyDialog);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);

		TextView mTextTitle = (TextView) findViewById(R.id.alert_title);
		TextView mTextMsg = (TextView) findViewById(R.id.alert_message);
		Button mBtnOk = (Button) findViewById(R.id.btn_ok);
		Button mBtnCancel = (Button) findViewById(R.id.btn_cancel);

		if (getIntent().getBooleanExtra("titleIsCancel", false)) {
			mTextTitle.setVisibility(View.GONE);
		}
		String msg = getIntent().getStringExtra("msg");
		// Without a msg extra the layout's own text stays.
		if (msg != null) {
			mTextMsg.setText(msg);
		}
		// The cancel button is only made visible here, and only when the extra is true.
		if (getIntent().getBooleanExtra("cancel", false)) {
			mBtnCancel.setVisibility(View.VISIBLE);
		}
		mBtnOk.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only OK sets a result. Cancel falls through to finish with the default RESULT_CANCELED.
		if (v.getId() == R.id.btn_ok) {
			setResult(RESULT_OK);
		}
		finish();
	}
}

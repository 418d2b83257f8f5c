/*
 * Offers search targets for typed text and opens the matching search screen. afterTextChanged
 * shows or hides three rows, each pairing a LinearLayout with the TextView at the same index.
 * onClick turns the tapped row into an Intent carrying a type code and the UTF-8 URL-encoded
 * keyword.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.memoriescity.widget.TitleLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 查询Activity
 */
public class SearchActivity extends BaseActivity implements TextWatcher {

	private EditText mEditSearch = null; // 搜索输入框

	private TextView[] textList = null; // 搜索项TextView

	private LinearLayout[] linearList = null; // 搜索项linearLayout

	/**
	 * When true, afterTextChanged shows and updates only the shop row.
	 */
	private boolean type = false; // false 综合搜索 true 店铺搜索

	View.OnClickListener Search = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_friends);
		initView();
	}

	// 实例化所有变量
	private void initView() {
		mTitleLayout = (TitleLayout) this.findViewById(R.id.layout_title);
		// The title text comes from the 'name' extra of the launching Intent.
		mTitleLayout.setCenter(getIntent().getStringExtra("name"), 0, 0, true,
				R.drawable.btn_back_selector1, null);
		mEditSearch = (EditText) this.findViewById(R.id.et_search);
		mEditSearch.addTextChangedListener(this);

		textList = new TextView[3]; // 实例化TextView集合

		textList[0] = (TextView) this.findViewById(R.id.text1);
		textList[1] = (TextView) this.findViewById(R.id.text2);
		textList[2] = (TextView) this.findViewById(R.id.text3);

		linearList = new LinearLayout[3]; // 实例化线性布局集合

		linearList[0] = (LinearLayout) this.findViewById(R.id.linear1);
		linearList[1] = (LinearLayout) this.findViewById(R.id.linear2);
		linearList[2] = (LinearLayout) this.findViewById(R.id.linear3);

		// 为所有的按钮设置监听事件
		for (int i = 0; i < linearList.length; i++)
			linearList[i].setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null; // 意向

		// Each row pairs its own activity with a type code: '1' for linear1, '2' for linear2, '3'
		// for linear3.
		switch (v.getId()) {

		case R.id.linear1:
			intent = new Intent(mContext, SearchFriendsActivity.class);
			intent.putExtra("type", "1");
			break;

		case R.id.linear2:

			intent = new Intent(mContext, SearchGroupsActivity.class);
			intent.putExtra("type", "2");
			break;

		case R.id.linear3:
			intent = new Intent(mContext, SearchShopActivity.class);
			intent.putExtra("type", "3");
			break;
		}

		try {
			// URLEncoder turns spaces into '+' and non-ASCII characters into %XX bytes, e.g. 'a b'
			// becomes 'a+b'.
			intent.putExtra("keyWord",
					URLEncoder.encode(mEditSearch.getText().toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		startActivity(intent);
	}

	public void load() {
	}

	private boolean isNumber(String str) {
		// Whole-string match, so '' and '12a' are false while '0123' is true.
		return str.matches("[0-9]+");
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty input hides all rows. In general mode the people row appears only for all-digit
		// text, e.g. '138' shows all three rows and 'abc' shows only groups and shops.
		if (s.toString().equals("")) {
			linearList[0].setVisibility(View.GONE);
			linearList[1].setVisibility(View.GONE);
			linearList[2].setVisibility(View.GONE);
		} else if (type) {
			textList[2].setText("找店:" + s.toString());
			linearList[2].setVisibility(View.VISIBLE);
		} else {
			if (isNumber(s.toString())) {
				linearList[0].setVisibility(View.VISIBLE);
				textList[0].setText("找人:" + s.toString());
			} else {
				linearList[0].setVisibility(View.GONE);
			}
			textList[1].setText("找群:" + s.toString());
			textList[2].setText("找店:" + s.toString());
			linearList[1].setVisibility(View.VISIBLE);
			linearList[2].setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
}

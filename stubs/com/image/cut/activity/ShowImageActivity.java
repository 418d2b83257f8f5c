package com.image.cut.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevel.memoriescity.cutImage.CutImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the image picker library: lists the picture files found on the device (external
 * storage, the app's external and internal cache and files folders) and returns the one picked
 * in the extra "url". Unless the extra "type" is true, the picture is cropped first by the app's
 * CutImageActivity (a square, or a wider frame when the extra "shape" is false), whose "url" is
 * returned.
 */
public class ShowImageActivity extends Activity {

	private static final int REQUEST_CUT = 1;
	private static final int MAX_DEPTH = 5;
	private static final int MAX_FILES = 500;

	private final List<String> mPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextSize(18);
		title.setTextColor(Color.WHITE);
		title.setBackgroundColor(Color.rgb(0x33, 0x99, 0xcc));
		title.setGravity(Gravity.CENTER);
		title.setPadding(pad, pad, pad, pad);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		findImages();
		TextView empty = new TextView(this);
		empty.setText("没有找到图片");
		empty.setGravity(Gravity.CENTER);
		empty.setPadding(pad, pad, pad, pad);
		empty.setVisibility(mPaths.isEmpty() ? View.VISIBLE : View.GONE);
		root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mPaths));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(mPaths.get(position));
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	private void pick(String path) {
		if (getIntent().getBooleanExtra("type", false)) {
			finishWith(path);
		} else {
			Intent intent = new Intent(this, CutImageActivity.class);
			intent.putExtra("Url", path);
			if (!getIntent().getBooleanExtra("shape", true)) {
				intent.putExtra("height", 450);
			}
			startActivityForResult(intent, REQUEST_CUT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CUT && resultCode == RESULT_OK && data != null
				&& data.getStringExtra("url") != null) {
			finishWith(data.getStringExtra("url"));
		}
	}

	private void finishWith(String path) {
		Intent result = new Intent();
		result.putExtra("url", path);
		setResult(RESULT_OK, result);
		finish();
	}

	private void findImages() {
		Set<File> roots = new LinkedHashSet<File>();
		roots.add(Environment.getExternalStorageDirectory());
		roots.add(getExternalCacheDir());
		roots.add(getExternalFilesDir(null));
		roots.add(getCacheDir());
		roots.add(getFilesDir());
		Set<String> found = new LinkedHashSet<String>();
		for (File dir : roots) {
			scan(dir, 0, found);
		}
		mPaths.addAll(found);
		Collections.sort(mPaths);
	}

	private void scan(File dir, int depth, Set<String> found) {
		if (dir == null || depth > MAX_DEPTH || found.size() >= MAX_FILES) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				scan(f, depth + 1, found);
			} else if (isImage(f.getName()) && found.size() < MAX_FILES) {
				found.add(f.getAbsolutePath());
			}
		}
	}

	private static boolean isImage(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".gif")
				|| n.endsWith(".bmp") || n.endsWith(".webp");
	}
}

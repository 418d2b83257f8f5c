/*
 * Composes a message from text plus up to 8 photos for members or 4 for others, and uploads it.
 * Photo slots live in list, where a trailing null is the "add" cell; the adapter reports taps
 * through delete, with type 0 for the add cell and type 1 for removal. A picked or captured image
 * is compressed on a background thread by ScreenShot, which posts the path to handler, and
 * setImage then fills the trailing slot. Submit uploads the text and files on a worker thread and
 * finishes with RESULT_OK on success. list and capturefile survive recreation through the
 * saved-instance Bundle.
 */
package com.pellevel.memoriescity.found.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.image.cut.activity.ShowImageActivity;
import com.pellevel.memoriescity.BaseActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.adapter.UserDetialsPhotoAdapter;
import com.pellevel.memoriescity.bean.Album;
import com.pellevel.memoriescity.cutImage.ScreenShot;
import com.pellevel.memoriescity.inter.DeleteBack;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.TimeUtil;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.LoadingDialog;
import com.pellevel.memoriescity.widget.NoScrollGridView;
import com.pellevel.memoriescity.widget.TitleLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传留言信息
 */
public class SendMessageActivity extends BaseActivity implements DeleteBack{
	/* 用来识别请求照相功能的activity */
	protected static final int REQUEST_CODE_CAMERA = 1;
	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera capture.
	 */
	protected static final int REQUEST_CODE_SELECT_PIC = 0;
	private NoScrollGridView mGallery = null;
	private ImageView mImagePhoto = null;
	private EditText mEditContent = null;
	private UserDetialsPhotoAdapter adapter = null;
	/**
	 * Ends with a null placeholder while below the limit. Members hold up to 8 photos and others
	 * up to 4; at the limit there is no placeholder.
	 */
	private List<Album> list = new ArrayList<Album>();
	private Button mBtnSumbit = null;
	private LoadingDialog mLoading = null;
	/**
	 * File the camera writes into. It is kept across recreation because the camera app may run
	 * long enough for this activity to be rebuilt.
	 */
	private File capturefile = null;
	private String imageUrl;
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			String imageUrl = "file://" + (String) msg.obj;
			setImage(imageUrl);

			return true;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.found_layout_send_message_activity);
		initView();
	}

	private void initView() {
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("发布留言", 0, 0, true, R.drawable.btn_back_selector1, null);
		mImagePhoto = (ImageView) findViewById(R.id.iv_logo);
		mGallery = (NoScrollGridView) findViewById(R.id.grid_member_ring);
		mImagePhoto = (ImageView) findViewById(R.id.iv_logo);
		mEditContent = (EditText) findViewById(R.id.edit_content);
		mBtnSumbit = (Button) findViewById(R.id.btn_submit);
		mBtnSumbit.setOnClickListener(this);
		
		// Shows the signed-in user's avatar from the URL stored in SharedManager.
		ImageLoader.getInstance().displayImage(SharedManager.getInstance(mContext).getImageUrl(), mImagePhoto);
		adapter = new UserDetialsPhotoAdapter(mContext,true);
		adapter.setDeleteBack(this);
		mGallery.setAdapter(adapter);
		// Seeds the grid with a single placeholder so the add cell appears before any photo is
		// chosen.
		list.add(null);
		adapter.setList(list);
		mLoading = new LoadingDialog(mContext);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_submit:
			mBtnSumbit.setEnabled(false);
			Submit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}
	 
	 @Override
	protected void onSaveInstanceState(Bundle outState) { 
	  super.onSaveInstanceState(outState); 
	  // Stored as a whole list, so a restore replaces list together with its placeholder.
	  outState.putSerializable("list", (Serializable) list);
	  outState.putSerializable("capturefile", capturefile);
	 }
	 @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	  super.onRestoreInstanceState(savedInstanceState); 
	  if(savedInstanceState.getSerializable("list")!=null){
		  list=(List<Album>) savedInstanceState.getSerializable("list");
		  adapter.setList(list);
	  }
	  // Only restored when null, so a capture file set in this instance is not replaced by the
	  // saved one.
	  if(capturefile==null){
		  capturefile=(File) savedInstanceState.getSerializable("capturefile");
	  }
	 }
	 
	 @Override
	protected void onPause() {
		super.onPause();
	}

	private void showDialog() {
		new AlertDialog.Builder(this).setTitle("请选择获取头像方式").setMessage(null)
				.setIcon(null)
				.setPositiveButton("相册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(SendMessageActivity.this,
								ShowImageActivity.class);
						intent.putExtra("type", true);
						startActivityForResult(intent, REQUEST_CODE_SELECT_PIC);
					}
				}).setNeutralButton("拍照", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Names the file from the current time in yyyyMMddHHmmss plus ".jpg"
						// inside the cache directory, creating the directory and an empty file
						// first.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						String date = sdf.format(new Date(System
								.currentTimeMillis()));
						capturefile = new File(Util.getCachePath());
						try {
							if (!capturefile.exists())
								capturefile.mkdirs();
							capturefile = new File(capturefile, date + ".jpg");
							if (!capturefile.exists())
								capturefile.createNewFile();
						} catch (IOException e1) {

							e1.printStackTrace();
							Toast.makeText(mContext, "无法创建照片文件", Toast.LENGTH_SHORT).show();
							// On failure the camera is not launched, so no REQUEST_CODE_CAMERA
							// result can follow.
							return;
						}
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// EXTRA_OUTPUT makes the camera write into capturefile, which is why the
						// camera branch of onActivityResult reads capturefile rather than the
						// returned Intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(capturefile));
						startActivityForResult(intent, REQUEST_CODE_CAMERA);
					}
				}).show();
	}

	private void Submit() {
		// The button was disabled in onClick, so the empty-text path must re-enable it; the other
		// path leaves that to the upload callback.
		if (TextUtils.isEmpty(mEditContent.getText().toString())) {
			Toast.makeText(mContext, "请输入您要发表的内容", Toast.LENGTH_SHORT).show();
			mBtnSumbit.setEnabled(true);
		} else {
			mLoading.show();
			new Thread(new MyRunnable("https://www.app.example/hyc/publish")).start();
		}
	}

	class MyRunnable implements Runnable {

		private String url;

		public MyRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Blocking upload on the worker thread. Text fields come from getParams_2 and photos
			// from getFiles, which may return null when no photo was added.
			final String result = Connector.getInstance(mContext)
					.uploadFiles(url, getParams_2(), getFiles(), "files");
			// All view changes after the upload are posted back to the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mLoading.dismiss();
					mBtnSumbit.setEnabled(true);
					// "is error" is the string checked for a failed request. Any other response
					// goes to setBlackJson, and only a true result closes the screen with
					// RESULT_OK.
					if (result.equals("is error")) {
						Toast.makeText(mContext, "请求异常.", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (Response.getInstance(mContext).setBlackJson(result,
								"发布成功")) {
							setResult(RESULT_OK);
							finish();
						}
					}
				}
			});
		}
	}

	private Map<String, String> getParams_2() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", SharedManager.getInstance(mContext).getSid());
		params.put("userName", SharedManager.getInstance(mContext)
				.getUserName());
		// The content is sent as typed, with no URL encoding here.
		params.put("content", mEditContent.getText().toString());
		return params;
	}

	/**
	 * Returns null when list holds only the placeholder. Otherwise null slots are skipped, so [A,
	 * B, null] yields two files under the key "files".
	 */
	private Map<String, List<File>> getFiles() {
		HashMap<String, List<File>> filesMap = null;
		if (list.size() > 1) {
			filesMap = new HashMap<String, List<File>>();
			List<File> files = new ArrayList<File>();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					Uri uri = Uri.parse(list.get(i).getPath());
					files.add(new File(Util.getRealFilePath(mContext, uri)));
				}
			}
			filesMap.put("files", files);
		}
		return filesMap;
	}

	@Override
	public void delete(int position, int type) {
		switch (type) {
		case 0:
			showDialog();
			break;
		case 1:
			list.remove(position);

			if (SharedManager.getInstance(mContext).getIsMembers()
					.equals("1")) {
				// The full member list has 8 photos; after one removal, size 7 with a non-null
				// last slot means there is no placeholder, so one is appended.
				if (list.size() == 7 && list.get(6) != null) {
					list.add(null);
				}
			} else {
				// Same rule for non-members: 4 photos minus one leaves 3, and the add cell is
				// restored.
				if (list.size() == 3 && list.get(2) != null) {
					list.add(null);
				}
			}
			adapter.setList(list);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks or captures leave list unchanged.
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == REQUEST_CODE_SELECT_PIC) {

					// The gallery activity returns the chosen path in the "url" extra; compression
					// runs off the UI thread and reports through handler.
					new Thread(new Runnable() {

						@Override
						public void run() {
							ScreenShot.compressImageCamera(
									data.getStringExtra("url"), handler);
						}
					}).start();
				} else if (requestCode == REQUEST_CODE_CAMERA) {
					// The camera branch compresses capturefile through TimeUtil.doInTime and skips
					// this when the file reference was lost.
					TimeUtil.doInTime(1, new TimeUtil.TimeCallback() {
						public void toDo() {
							if (capturefile != null) {
								ScreenShot.compressImageCamera(capturefile
										.getAbsolutePath(), handler);
							}
						}
					});
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setImage(String path) {
		// The same path serves as both the full image and the thumbnail.
		Album mAlbum = new Album();
		mAlbum.setPath(path);
		mAlbum.setThumbnail(path);
		if (SharedManager.getInstance(mContext).getIsMembers()
				.equals("1")) {
			// Fills the trailing placeholder and appends a new one while below the limit. For a
			// member with [6 photos, null] (size 7), the result is [7 photos, null]; at size 8 the
			// last slot is overwritten and no placeholder is added.
			if (list.size() < 8) {
				list.set(list.size() - 1, mAlbum);
				list.add(null);
			} else {
				list.set(list.size() - 1, mAlbum);
			}
		} else {
			if (list.size() < 4) {
				list.set(list.size() - 1, mAlbum);
				list.add(null);
			} else {
				list.set(list.size() - 1, mAlbum);
			}
		}
		adapter.setList(list);
	}
}

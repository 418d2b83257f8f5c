/*
 * Edits a chat group's name, theme, notice, logo and photo album, starting from the GroupDetial
 * and Album list passed in the launching intent. Logo changes stay local as a file path until Save
 * sends them with the text fields in one multipart request. Album changes go to the server at
 * once, one photo per upload or delete, and the album list is patched to match. The picker dialog,
 * onActivityResult and a main-thread Handler hand a chosen image on, with isPhoto deciding whether
 * a picked gallery image is the logo or a new album photo.
 */
package com.pellevel.memoriescity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.image.cut.activity.ShowImageActivity;
import com.pellevel.memoriescity.adapter.UserDetialsPhotoAdapter;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.bean.Album;
import com.pellevel.memoriescity.bean.GroupDetial;
import com.pellevel.memoriescity.cutImage.ScreenShot;
import com.pellevel.memoriescity.inter.DeleteBack;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.PhotoCropUtil;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.TimeUtil;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.LoadingDialog;
import com.pellevel.memoriescity.widget.NoScrollGridView;
import com.pellevel.memoriescity.widget.TitleLayout;
import com.pellevel.memoriescity.widget.WidownsDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorGroupDetialsActivity extends BaseActivity implements
		DeleteBack, AdapterView.OnItemClickListener, View.OnFocusChangeListener {
	/**
	 * Request codes for the gallery picker and the plain camera; any other code reaching
	 * onActivityResult is handed to PhotoCropUtil as the cropping flow.
	 */
	protected static final int REQUEST_CODE_SELECT_PIC = 10;
	protected static final int REQUEST_CODE_CAMERA = 11;
	/**
	 * Local file path of the newly chosen logo; null means Save uploads no logo file and sends
	 * only the text fields.
	 */
	private String imagePhoto;
	/**
	 * True while a logo is being chosen, false while an album photo is being added; set just
	 * before each picker dialog opens and read only on the gallery result.
	 */
	private boolean isPhoto = true;
	private NoScrollGridView mGridView = null;
	private UserDetialsPhotoAdapter adapter = null;
	private ImageView mImageGroupPhoto = null;
	/**
	 * Album entries shown in the grid; while below the limit (8 when getIsMembers() is "1",
	 * otherwise 4) a trailing null is kept as the free slot, so the list size never passes the
	 * limit.
	 */
	private List<Album> albumList = null;
	private EditText mEditGroupName = null, mEditGroupInterest = null,
			mEditGroupIntruduce = null;
	private GroupDetial mGroupDetial = null;
	private LoadingDialog dialog = null;
	/**
	 * Target file for the full-size camera image, shared between openCamera and the camera result
	 * branch.
	 */
	private File capturefile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor_group_detials);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_photo:
			isPhoto = true;
			showDialog(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Clears the application-wide album-changed flag, then fills the form from the intent extras;
	 * without a "bean" extra no Save action is attached and nothing is loaded.
	 */
	private void initView() {
		MemoriesCityApplication.isLoadAlbum = false;
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mImageGroupPhoto = (ImageView) findViewById(R.id.image_photo);
		mTitleLayout.setCenter("群资料管理", 0, 0, true,
				R.drawable.btn_back_selector1, null);
		mImageGroupPhoto.setOnClickListener(this);
		adapter = new UserDetialsPhotoAdapter(mContext, true);
		adapter.setDeleteBack(this);
		mGridView = (NoScrollGridView) findViewById(R.id.grid_member_ring);
		mGridView.setAdapter(adapter);
		dialog = new LoadingDialog(mContext);
		mEditGroupName = (EditText) findViewById(R.id.txt_group_name);
		mEditGroupInterest = (EditText) findViewById(R.id.txt_group_interest);
		mEditGroupIntruduce = (EditText) findViewById(R.id.txt_group_intruduce);
		mGroupDetial = (GroupDetial) getIntent().getSerializableExtra("bean");
		albumList = (List<Album>) getIntent().getSerializableExtra("album");
		if (mGroupDetial != null) {
			mTitleLayout.setTextRight("保存", save);
			ImageLoadreHelper.getInstance().displayImage(
					mGroupDetial.getLogo(), mImageGroupPhoto);
			setText(mEditGroupName, mGroupDetial.getGroupName());
			setText(mEditGroupInterest, mGroupDetial.getDescscription());
			setText(mEditGroupIntruduce, mGroupDetial.getNotice());
			// Adds the free slot only when there is room, e.g. a non-member with 3 photos gets [A,
			// B, C, null], while one with 4 gets no slot.
			if (albumList != null) {
				if (SharedManager.getInstance(mContext).getIsMembers()
						.equals("1")) {
					if (albumList.size() < 8) {
						albumList.add(null);
					}
				} else {
					if (albumList.size() < 4) {
						albumList.add(null);
					}
				}
				adapter.setList(albumList);
			}
		}
	}

	/**
	 * Puts the cursor after the last character so typing continues the existing text; empty or
	 * null text leaves the selection alone.
	 */
	private void setText(final EditText edit, final String text) {
		edit.setText(text);
		if (text != null && !text.equals("")) {
			edit.setSelection(text.length());
		}
	}

	/**
	 * Deletes one album photo on the server by its id (upload type 3), and only on a successful
	 * reply removes it from the list at the given position.
	 */
	private void getDeleteImage(String id, final int position) {
		String path = "https://memoriescity.example/hyc/deleteById?uploadType={uploadType}&curId={curId}"
				.replace("{uploadType}", "3").replace("{curId}", id);
		RequestAncy mRequestAncy = new RequestAncy(path, null, false,
				Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {
					@Override
					public void getResult(String result) {
						if (Response.getInstance(mContext).setBlackJson(result,
								"删除成功")) {
							MemoriesCityApplication.isLoadAlbum = true;
							// A non-null last entry means the list was full with no free slot, so
							// one is added back, e.g. [A, B, C, D] minus B gives [A, C, D, null];
							// otherwise removing the entry keeps the existing slot at the end.
							if (albumList.get(albumList.size() - 1) != null) {
								albumList.remove(position);
								albumList.add(null);
							} else {
								albumList.remove(position);
							}
							adapter.setList(albumList);
						}
					}
				});
		mRequestAncy.execute(new String[] { "" });
	}

	/**
	 * Uploads one compressed image as a new album photo of this group on a worker thread, then
	 * applies the reply on the UI thread; with no network only a toast is shown.
	 */
	private void getSubmitImage(final String imageUrl) {
		if (!Util.getInstance(mContext).GetIsNetworkAvailable()) {
			Toast.makeText(mContext,
					mContext.getString(R.string.toast_network_error),
					Toast.LENGTH_SHORT).show();
		} else {
			final Map<String, String> paramters = new HashMap<String, String>();
			paramters.put("uploadType", "3");
			paramters.put("owerId", mGroupDetial.getId());
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, File> filesMap = null;
					if (imageUrl != null) {
						filesMap = new HashMap<String, File>();
						Uri uri = Uri.parse(imageUrl);
						// imageUrl is the path sent by the compression step through the Handler,
						// resolved to a real file path before upload.
						File file = new File(Util.getRealFilePath(mContext, uri));
						filesMap.put("file", file);
					}
					final String result = Connector.getInstance(mContext)
							.uploadFile("https://memoriescity.example/hyc/upload", paramters,
									filesMap);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// "is error" is the failure marker returned by uploadFile; any other
							// reply is parsed as album JSON, and only its first entry is added.
							if (result.equals("is error")) {
								Toast.makeText(mContext, "请求异常.",
										Toast.LENGTH_SHORT).show();
							} else {
								List<Album> list = Response.getInstance(
										mContext).getUserAlbumJson(result);
								if (list != null && list.size() > 0) {
									Toast.makeText(mContext, "添加成功",
											Toast.LENGTH_SHORT).show();
									MemoriesCityApplication.isLoadAlbum = true;
									setImage(list.get(0));
								}
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Fills the free slot with the uploaded photo and adds a new slot only if room remains, e.g.
	 * limit 4: [A, B, null] becomes [A, B, C, null], then [A, B, C, null] becomes [A, B, C, D].
	 */
	private void setImage(Album mAlbum) {
		if (SharedManager.getInstance(mContext).getIsMembers().equals("1")) {
			if (albumList.size() < 8) {
				albumList.set(albumList.size() - 1, mAlbum);
				albumList.add(null);
			} else {
				albumList.set(albumList.size() - 1, mAlbum);
			}
		} else {
			if (albumList.size() < 4) {
				albumList.set(albumList.size() - 1, mAlbum);
				albumList.add(null);
			} else {
				albumList.set(albumList.size() - 1, mAlbum);
			}
		}
		adapter.setList(albumList);
	}

	/**
	 * Adapter callback: type 0 adds an album photo through the picker without cropping, type 1
	 * deletes the photo at position; other types are ignored.
	 */
	@Override
	public void delete(int position, int type) {
		switch (type) {
		case 0:
			isPhoto = false;
			showDialog(true);
			break;
		case 1:
			getDeleteImage(albumList.get(position).getId(), position);
			break;

		default:
			break;
		}
	}

	View.OnClickListener save = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SaveClick();
		}
	};

	View.OnClickListener back = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Checks the group name and theme in order, showing the first missing one, then posts the form
	 * on a worker thread while the loading dialog blocks the screen.
	 */
	private void SaveClick() {
		if (TextUtils.isEmpty(mEditGroupName.getText().toString())) {
			Toast.makeText(mContext, "请输入群名称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mEditGroupInterest.getText().toString())) {
			Toast.makeText(mContext, "请输入群主题", Toast.LENGTH_SHORT).show();
		} else if (!Util.getInstance(mContext).GetIsNetworkAvailable()) {
			Toast.makeText(mContext,
					mContext.getString(R.string.toast_network_error),
					Toast.LENGTH_SHORT).show();
		} else {
			dialog.show();
			Map<String, String> paramters = new HashMap<String, String>();
			paramters.put("groupName", mEditGroupName.getText().toString());
			paramters.put("id", mGroupDetial.getId());
			paramters.put("descscription", mEditGroupInterest.getText()
					.toString());
			paramters.put("notice", mEditGroupIntruduce.getText().toString());
			new Thread(new MyRunnable("https://memoriescity.example/hyc/changeChatGroup", paramters))
					.start();
		}
	}

	/**
	 * Posts the form fields, plus the new logo file under "logoPic" when one was chosen; the
	 * dialog is dismissed on the UI thread, and only a successful reply sets RESULT_OK and closes
	 * the screen.
	 */
	class MyRunnable implements Runnable {
		private String url;
		private Map<String, String> paramters;

		public MyRunnable(String url, Map<String, String> paramters) {
			this.url = url;
			this.paramters = paramters;
		}

		@Override
		public void run() {
			Map<String, File> filesMap = null;
			if (imagePhoto != null) {
				filesMap = new HashMap<String, File>();
				File file = new File(imagePhoto);
				filesMap.put("logoPic", file);
			}
			final String result = Connector.getInstance(mContext).uploadFile(
					url, paramters, filesMap);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					if (result.equals("is error")) {
						Toast.makeText(mContext, "请求异常.", Toast.LENGTH_SHORT)
								.show();
					} else if (Response.getInstance(mContext).setBlackJson(
							result, "修改成功")) {
						setResult(RESULT_OK);
						finish();
					}
				}
			});
		}
	}

	/**
	 * Sends each picker or camera result to its flow: gallery logo shown as a local preview,
	 * gallery or plain camera album photo compressed off the main thread, and cropped logo from
	 * PhotoCropUtil.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any exception while reading a result, such as a null data intent on the gallery branch,
		// is printed and the result dropped, not left to crash the activity.
		try {
			if (resultCode == RESULT_OK) {
				if (requestCode == REQUEST_CODE_SELECT_PIC) {
					if (isPhoto) {
						// A gallery logo is only previewed here; it is uploaded later by Save
						// through imagePhoto.
						imagePhoto = data.getExtras().getString("url");
						String path = "file://" + imagePhoto;
						ImageLoadreHelper.getInstance().displayImage(path,
								mImageGroupPhoto);
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								ScreenShot.compressImageCamera(
										data.getStringExtra("url"), handler);
							}
						}).start();
					}
				} else if (requestCode == REQUEST_CODE_CAMERA) {
					// The plain camera wrote its image into capturefile through EXTRA_OUTPUT, so
					// the result intent is not read; the null check covers capturefile not being
					// set.
					TimeUtil.doInTime(1L, new TimeUtil.TimeCallback() {
						@Override
						public void toDo() {
							if (capturefile != null) {
								ScreenShot.compressImageCamera(
										capturefile.getAbsolutePath(), handler);
							}
						}
					});
				} else {
					// Cropped-image results; imagePhoto is replaced by the returned path, and only
					// a non-empty path updates the preview.
					imagePhoto = PhotoCropUtil.onResult(requestCode,
							resultCode, data, this);
					if (!TextUtils.isEmpty(imagePhoto)) {
						String path = "file://" + imagePhoto;
						ImageLoadreHelper.getInstance().displayImage(path,
								mImageGroupPhoto);
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the activity, so its messages run on the main thread; msg.obj holds the
	 * compressed image path from ScreenShot, and each message starts one album upload.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String path = (String) msg.obj;
			getSubmitImage(path);
			return true;
		}
	});

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls setDialog on the shared WidownsDialog instance when the screen is destroyed.
		WidownsDialog.getInstance(mContext).setDialog();
	}

	private void openCamera() {
		// The file name has one-second resolution, so two captures in the same second reuse one
		// file. Without a file the camera is not opened.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = sdf.format(new Date(System.currentTimeMillis()));
		capturefile = new File(Util.getCachePath());
		try {
			if (!capturefile.exists()) {
				capturefile.mkdirs();
			}
			capturefile = new File(capturefile, fileName + ".jpg");
			if (!capturefile.exists()) {
				capturefile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(mContext, "无法创建照片文件", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturefile));
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * isNotCut picks the flow: true (album photo) uses the uncropped camera or gallery, false
	 * (logo) uses PhotoCropUtil's capture, which comes back through the cropping branch of
	 * onActivityResult.
	 */
	private void showDialog(final boolean isNotCut) {
		// 设置对话框标题
		new AlertDialog.Builder(this)
				.setTitle("请选择获取头像方式")
				// 设置显示的内容
				.setMessage(null)
				// 设置图标
				.setIcon(null)

				// 从相册选择
				.setPositiveButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								EditorGroupDetialsActivity.this,
								ShowImageActivity.class);
						// The flag is passed to ShowImageActivity under "type"; both answers
						// return under REQUEST_CODE_SELECT_PIC, so isPhoto tells them apart there.
						intent.putExtra("type", isNotCut);
						startActivityForResult(intent, REQUEST_CODE_SELECT_PIC);
					}
				})
				// 拍照
				.setNeutralButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isNotCut) {
							openCamera();
						} else {
							PhotoCropUtil.capture(
									EditorGroupDetialsActivity.this, 1);
						}
					}
				}).show();
	}
}

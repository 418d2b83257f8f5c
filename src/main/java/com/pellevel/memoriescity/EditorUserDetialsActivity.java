/*
 * Runs a profile editor that fills its form from a serialized UserDetials and album list passed in
 * the launch intent. Emotional state and job are chosen from one shared popup list, the birthday
 * comes from a date dialog, and photos come from the gallery or the camera. The isPhoto flag, set
 * before the source chooser opens, decides whether a returned picture becomes the pending avatar
 * or is compressed on a worker thread and handed through handler to the album upload. The album
 * grid keeps a trailing null "add" slot while fewer than 8 photos (members, "1") or 4 photos
 * (others) are stored. Saving posts the text fields plus the optional avatar file off the main
 * thread and finishes with RESULT_OK on success.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLayoutChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.image.cut.activity.ShowImageActivity;
import com.pellevel.memoriescity.adapter.PopArrayAdapter;
import com.pellevel.memoriescity.adapter.PopListAdapter;
import com.pellevel.memoriescity.adapter.UserDetialsPhotoAdapter;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.bean.Album;
import com.pellevel.memoriescity.bean.JobType;
import com.pellevel.memoriescity.bean.UserDetials;
import com.pellevel.memoriescity.cutImage.ScreenShot;
import com.pellevel.memoriescity.db.MessageDao;
import com.pellevel.memoriescity.inter.DeleteBack;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.Connector.HttpMethod;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.PhotoCropUtil;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.TimeUtil;
import com.pellevel.memoriescity.util.TimeUtil.TimeCallback;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.LoadingDialog;
import com.pellevel.memoriescity.widget.MyDateDialog;
import com.pellevel.memoriescity.widget.MyDateDialog.DateResult;
import com.pellevel.memoriescity.widget.NoScrollGridView;
import com.pellevel.memoriescity.widget.TitleLayout;
import com.pellevel.memoriescity.widget.WidownsDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the photo grid adapter's DeleteBack target and as the click listener for the shared
 * popup list.
 */
public class EditorUserDetialsActivity extends BaseActivity implements
		DeleteBack,OnItemClickListener,OnFocusChangeListener {
	private TitleLayout mTitleLayout = null;
	private UserDetialsPhotoAdapter adapter = null;
	private NoScrollGridView mGridView = null;
	private UserDetials bean = null;
	private List<Album> albumList = null;
	private TextView mTextState = null,mTextPosition = null,mTextBirthday = null;
	private EditText mEditSign = null,mEditNick = null,mEditInterest = null,
			mEditCompeny = null,mEditAddress = null;
	private ImageView mImagePhoto = null,mImageSex = null;
	private Animation slide = null;
	private ListView mListType = null;
	private LinearLayout mLinearState = null,mLinearPosition = null,
		mLinearBirthday = null,mLinearSex = null;
	private int indexList;//用于区分PopListView显示的内容
	/**
	 * Index 0 holds the bottom edge (top plus height) of the state row and index 1 that of the
	 * position row, refreshed on every layout pass.
	 */
	private int listHeight[] = new int[2];
	private MessageDao dao = null;
	/**
	 * JobType rows read from the local database; a popup position indexes straight into this list.
	 */
	private List<Object> jobList = null;
	private PopListAdapter mPopListAdapter = null;
	private PopArrayAdapter mPopArrayAdapter = null;
	
	/**
	 * Ids sent on save, first taken from the bean's extra data and replaced by popup choices;
	 * StateID is the 1-based position in URL.state.
	 */
	private String StateID = null,JobID = null;
	
	/**
	 * True when the avatar was tapped and false when the album add slot was tapped;
	 * onActivityResult reads it to route a gallery pick.
	 */
	private boolean isPhoto = false;
	/**
	 * Local path of a newly chosen avatar; while it is non-null, saving attaches it as the
	 * "logoPic" file.
	 */
	private String imagePhoto = null;
	protected static final int REQUEST_CODE_SELECT_PIC = 10; // 选择本地图片
	protected static final int REQUEST_CODE_CAMERA = 11;//拍照
	/**
	 * Inflated popup content holding mListType; both pickers show this same view and only swap its
	 * adapter.
	 */
	private View view = null;
	private LoadingDialog dialog = null;
	private MyDateDialog mMyDateDialog = null;
	/**
	 * Attached to the title bar only when a bean was passed in, so nothing can be saved without
	 * one.
	 */
	OnClickListener save = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			SaveClick();
		}
	};
	OnClickListener back = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor_user_detials);
		initView();
	}

	@Override
	public void onClick(View arg0) {
		// indexList is set before the popup is shown so onItemClick knows which list a tapped
		// position belongs to.
		switch(arg0.getId()){
		case R.id.image_photo:
			isPhoto = true;
			showDialog(false);
			break;
		case R.id.linear_state:
			indexList = 0;
			mListType.setAdapter(mPopArrayAdapter);
			WidownsDialog.getInstance(mContext).initDialog(view);
			break;
		case R.id.linear_birthday:
			mMyDateDialog.initDialog();
			mMyDateDialog.show();
			break;
		case R.id.linear_position:
			indexList = 1;
			mListType.setAdapter(mPopListAdapter);
			WidownsDialog.getInstance(mContext).initDialog(view);
			break;
		}
	}

	private void initView() {
		// Cleared on entry and set true again only after an album upload or delete succeeds.
		MemoriesCityApplication.isLoadAlbum = false;
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mImagePhoto = (ImageView)findViewById(R.id.image_photo);
		mImagePhoto.setOnClickListener(this);
		mTextState = (TextView)findViewById(R.id.txt_user_state);
		mTextPosition = (TextView)findViewById(R.id.et_user_position);
		mTextBirthday = (TextView)findViewById(R.id.txt_user_birthday);
		mEditNick = (EditText)findViewById(R.id.txt_nichen);
		mEditSign = (EditText)findViewById(R.id.txt_user_sign);
		mEditInterest = (EditText)findViewById(R.id.et_user_interest);
		mEditCompeny = (EditText)findViewById(R.id.et_user_compeny);
		mEditAddress = (EditText)findViewById(R.id.et_user_address);
		mEditAddress.setOnFocusChangeListener(this);
		mEditCompeny.setOnFocusChangeListener(this);
		mEditNick.setOnFocusChangeListener(this);
		mEditSign.setOnFocusChangeListener(this);
		mEditInterest.setOnFocusChangeListener(this);
		adapter = new UserDetialsPhotoAdapter(mContext,true);
		adapter.setDeleteBack(this);
		mGridView = (NoScrollGridView)findViewById(R.id.grid_member_ring);
		mGridView.setAdapter(adapter);
		mMyDateDialog = new MyDateDialog(mContext);
		mMyDateDialog.setDateResultListener(new DateResult() {
			
			@Override
			public void onDateResult(String times) {
				mTextBirthday.setText(times);
			}
		});
		dialog = new LoadingDialog(mContext);
		// Inflated with no parent because the view is handed to the popup dialog rather than
		// placed in this layout.
		view = LayoutInflater.from(mContext).inflate(R.layout.widowns_dialog_list, null); 
		mListType = (ListView)view. findViewById(R.id.list_Type_show);
		mListType.setOnItemClickListener(this);
		dao = new MessageDao(mContext);
		jobList = dao.SelectJob();
		mPopListAdapter = new PopListAdapter(mContext, jobList, true);
		mPopArrayAdapter = new PopArrayAdapter(mContext, URL.state);
		slide = AnimationUtils.loadAnimation(this, R.anim.topfrombottom); 
		mLinearState = (LinearLayout)findViewById(R.id.linear_state);
		mLinearPosition = (LinearLayout)findViewById(R.id.linear_position);
		mLinearBirthday = (LinearLayout)findViewById(R.id.linear_birthday);
		mLinearState.setOnClickListener(this);
		mLinearPosition.setOnClickListener(this);
		mLinearBirthday.setOnClickListener(this);
		// These listeners only record positions; the row click listeners above are what open the
		// pickers.
		mLinearState.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View arg0, int arg1, int arg2, int arg3,
					int arg4, int arg5, int arg6, int arg7, int arg8) {
				listHeight[0] = arg0.getHeight() + arg0.getTop();
			}
		});
		
		mLinearPosition.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View arg0, int arg1, int arg2, int arg3,
					int arg4, int arg5, int arg6, int arg7, int arg8) {
				listHeight[1] = arg0.getHeight() + arg0.getTop();
			}
		});

		// If no bean is passed, the title, fields and album grid are left unset.
		bean = (UserDetials)getIntent().getSerializableExtra("bean");
		albumList = (List<Album>)getIntent().getSerializableExtra("album");
		if(bean != null){
			mTitleLayout.setTextRight("保存", save);
			mTitleLayout.setCenter(bean.getNickName(), 0, 0, true, R.drawable.btn_back_selector1, null);
			ImageLoadreHelper.getInstance().displayImage(bean.getLogo(), mImagePhoto);
			setText(mEditNick,bean.getNickName());
			setText(mEditSign,bean.getSign());
			if(bean.getExtra() != null){
				mTextState.setText(bean.getExtra().getEmotionaStateMsg());
				StateID = bean.getExtra().getEmotionaState();
				JobID = bean.getExtra().getJob();
				mTextPosition.setText(bean.getExtra().getJobMsg());
				mTextBirthday.setText(bean.getExtra().getBirthday());
				setText(mEditCompeny,bean.getExtra().getCompany());
				setText(mEditAddress,bean.getExtra().getHaunt());
				setText(mEditInterest,bean.getExtra().getHobby());
			}
			// a trailing null slot stands for the "add photo" item while below the limit
			if(albumList != null){
				if(albumList.size() == 0){
					albumList.add(null);
					adapter.setList(albumList);
				}else {
					// Example: a member with 5 photos gets a 6th null entry as the add slot; a
					// non-member with 4 photos gets none, so the grid shows no add slot.
					if(bean.getIsMembers().equals("1")){
						if(albumList.size() < 8){
							albumList.add(null);
						}
					}else {
						if(albumList.size() < 4){
							albumList.add(null);
						}					}
					adapter.setList(albumList);
				}
				}else {
				albumList = new ArrayList<Album>();
				albumList.add(null);
				adapter.setList(albumList);
			}
		}
	}
	/**
	 * Moves the cursor to the end of any non-empty text so the user keeps typing after the current
	 * value.
	 */
	private void setText(EditText edit,String str){
		edit.setText(str);
		if(str != null && !str.equals("")){
			edit.setSelection(str.length());
		}
	}

	/**
	 * Deletes one album photo on the server (uploadType 2) and mirrors the removal locally only
	 * after a success response.
	 */
	private void getDeleteImage(String id, final int position){
		String path = "https://api.example/hyc/deleteById?uploadType={uploadType}&curId={curId}"
				.replace("{uploadType}", "2")
				.replace("{curId}", id);
		RequestAncy mRequestAncy = new RequestAncy(path, null, false,
				HttpMethod.GET, mContext, true, new GetResultInterface() {

					@Override
					public void getResult(String result) {
						if(Response.getInstance(mContext).setBlackJson(result, "删除成功")){
							MemoriesCityApplication.isLoadAlbum = true;
							// A non-null last entry means the list was full and had no add slot,
							// so one is appended after removal. Example: 8 photos, delete one,
							// leaves 7 photos plus the slot.
							if(albumList.get(albumList.size() - 1) != null){
								albumList.remove(position);
								albumList.add(null);
							}else {
								albumList.remove(position);
							}
							adapter.setList(albumList);
						}
					}
				});
		mRequestAncy.execute("");
	}
	/**
	 * Uploads one compressed image to the album; it must be called on the main thread because it
	 * shows the loading dialog and reads UI state.
	 */
	private void getSubmitImage(final String imageUrl){
		if (!Util.getInstance(mContext).GetIsNetworkAvailable()) {
			Toast.makeText(mContext, mContext.getString(R.string.toast_network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		dialog.show();
		final Map<String, String> paramters = new HashMap<String, String>();
		paramters.put("uploadType", "2");
		paramters.put("owerId", SharedManager.getInstance(mContext).getUserCode());
		new Thread(new Runnable() {
			public void run() {
				Map<String, File> filesMap = null;
				// A null path sends the request with no file map.
				if (imageUrl != null) {
					filesMap = new HashMap<String, File>();
					File file = new File(imageUrl);
					filesMap.put("file", file);
				}
				final String result = Connector.getInstance(mContext)
						.uploadFile("https://api.example/hyc/upload", paramters, filesMap);
				// The upload blocks on the worker thread; the dialog and list changes must go back
				// to the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dialog.dismiss();
						// "is error" is the text uploadFile's result is compared against to detect
						// a failed request.
						if(result.equals("is error")){
							Toast.makeText(mContext, "请求异常.", Toast.LENGTH_SHORT).show();
						}else {
							List<Album> list = Response.getInstance(mContext).getUserAlbumJson(result);
							// Only the first album entry in the response is inserted; an empty or
							// null list leaves the grid unchanged and shows no message.
							if(list != null && list.size() > 0){
								MemoriesCityApplication.isLoadAlbum = true;
								Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
								setImage(list.get(0));
							}
						}
					}
				});
			}
		}).start();
	}
	/**
	 * Puts the new photo into the trailing add slot and, if still below the limit, appends a fresh
	 * slot. Example: a member with 6 photos plus the slot (size 7) ends with 7 photos plus a slot;
	 * at size 8 the slot is filled and none is added.
	 */
	private void setImage(Album mAlbum){
		if(bean.getIsMembers().equals("1")){
			if(albumList.size() < 8){
				albumList.set(albumList.size() - 1, mAlbum);
				albumList.add(null);
			}else {
				albumList.set(albumList.size() - 1, mAlbum);
			}
		}else {
			if(albumList.size() < 4){
				albumList.set(albumList.size() - 1, mAlbum);
				albumList.add(null);
			}else {
				albumList.set(albumList.size() - 1, mAlbum);
			}		}
		adapter.setList(albumList);
	}
	@Override
	public void delete(int position,int type) {
		switch(type){
		case 0: // add a photo
			isPhoto = false;
			// Album photos use the uncropped route: the gallery is told "type" true and the camera
			// goes through openCamera.
			showDialog(true);
			break;
		case 1: // delete the photo
			getDeleteImage(albumList.get(position).getId(), position);
			break;
		}
	}

	/**
	 * StateID or JobID may still be null if the bean had no extra data and nothing was picked;
	 * birthday is sent only when the text is non-empty.
	 */
	private void SaveClick() {
		if (!Util.getInstance(mContext).GetIsNetworkAvailable()) {
			Toast.makeText(mContext, mContext.getString(R.string.toast_network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		dialog.show();
		final Map<String, String> paramters = new HashMap<String, String>();
		paramters.put("userName", SharedManager.getInstance(mContext).getUserName());
		paramters.put("nickName", mEditNick.getText().toString());
		paramters.put("sign", mEditSign.getText().toString());
		paramters.put("hobby", mEditInterest.getText().toString());
		paramters.put("emotionaState", StateID);
		paramters.put("job", JobID);
		paramters.put("haunt", mEditAddress.getText().toString());
		paramters.put("company", mEditCompeny.getText().toString());
		if(!TextUtils.isEmpty(mTextBirthday.getText().toString())){
			paramters.put("birthday", mTextBirthday.getText().toString());
		}
		new Thread(new MyRunnable("https://api.example/hyc/updateU", paramters)).start();
	}

	/**
	 * Posts the profile form as a multipart upload; imagePhoto is read when the thread runs, so
	 * the latest avatar choice is sent.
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
			final String result = Connector.getInstance(mContext)
					.uploadFile(url, paramters, filesMap);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					dialog.dismiss();
					if(result.equals("is error")){
						Toast.makeText(mContext, "请求异常.", Toast.LENGTH_SHORT).show();
					}else {
						// On success the nick and sign are also cached locally before returning
						// RESULT_OK to the caller.
						if(Response.getInstance(mContext).setBlackJson(result, "修改成功")){
							SharedManager.getInstance(mContext).setNick(mEditNick.getText().toString());
							SharedManager.getInstance(mContext).setSign(mEditSign.getText().toString());
							setResult(RESULT_OK);
							finish();
						}
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent or missing extras throws inside this block and is caught and printed,
		// so the screen keeps its state instead of crashing.
		try{
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_SELECT_PIC) {
				if (isPhoto) {
					imagePhoto = data.getExtras().getString("url");
					String path = "file://" + imagePhoto;
					ImageLoadreHelper.getInstance().displayImage(path, mImagePhoto);
				}else{
					new Thread(new Runnable() {
						public void run() {
							ScreenShot.compressImageCamera(
									data.getStringExtra("url"),
									handler);
						}
					}).start();
				}
			}else if(requestCode == REQUEST_CODE_CAMERA){
				// The work is deferred through TimeUtil.doInTime with 1 before the saved camera
				// file is read.
				TimeUtil.doInTime(1, new TimeCallback() {
					
					@Override
					public void toDo() {
						// capturefile is assigned only in openCamera, so it is null if that method
						// never ran in this instance.
						if (capturefile != null) {
							ScreenShot.compressImageCamera(capturefile.getAbsolutePath(), handler);
						}
					}
				});
			}else {
				imagePhoto = PhotoCropUtil.onResult(requestCode, resultCode, data, this);
				if(!TextUtils.isEmpty(imagePhoto)){
					String path = "file://" + imagePhoto;
					ImageLoadreHelper.getInstance().displayImage(path, mImagePhoto);
				}
			}
		}
		} catch(RuntimeException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
	// receives the compressed image path and uploads it to the album
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String path = (String) msg.obj;
			getSubmitImage(path);
			return true;
		}
	});
	private File capturefile = null;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WidownsDialog.getInstance(mContext).setDialog();
	}
	
	/**
	 * isNotCut is true for album photos and false for the avatar, and it picks both the gallery
	 * "type" extra and the camera route.
	 */
	private void showDialog(final boolean isNotCut){
		new AlertDialog.Builder(EditorUserDetialsActivity.this)
			.setTitle("请选择获取头像方式")
			.setMessage(null)
			.setIcon(null)
			.setPositiveButton("相册", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intent = new Intent(EditorUserDetialsActivity.this, ShowImageActivity.class);
					intent.putExtra("type", isNotCut);
		    	    startActivityForResult(intent, REQUEST_CODE_SELECT_PIC);
				}
			})
			.setNeutralButton("拍照", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if (isNotCut) {
						openCamera();
					} else {
						// The avatar camera route goes through PhotoCropUtil; its result arrives
						// in the final else branch of onActivityResult.
						PhotoCropUtil.capture(EditorUserDetialsActivity.this, 1);
					}
				}
			}).show();
	}
	/**
	 * The file name is the current time as yyyyMMddHHmmss digits plus ".jpg", so two shots in the
	 * same second reuse one file.
	 */
	private void openCamera() {
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
		String name = s.format(new Date(System.currentTimeMillis()));
		capturefile = new File(Util.getCachePath());
		try {
			if (!capturefile.exists()) {
				capturefile.mkdirs();
			}
			capturefile = new File(capturefile,
					name + ".jpg");
			if (!capturefile.exists()) {
				capturefile.createNewFile();
			}

		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(mContext, "无法创建照片文件", Toast.LENGTH_SHORT).show();
			return;
		}
		// EXTRA_OUTPUT makes the camera write the full image to capturefile, which is why the
		// result handler reads the file instead of the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(capturefile));
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The popup is hidden before the choice is applied, whichever list was shown.
		WidownsDialog.getInstance(mContext).Hide();
		switch(indexList){
		case 0:
			mTextState.setText(URL.state[arg2]);
			// Popup positions start at 0 but state ids start at 1. Example: the third row shows
			// URL.state[2] and sets StateID to "3".
			StateID = "" + (arg2 + 1);
			break;
		case 1:
			JobType mJobType = (JobType)(jobList.get(arg2));
			mTextPosition.setText(mJobType.getName());
			JobID = mJobType.getId();
			break;
		}
	}
	
	@Override
	public void onFocusChange(View arg0, boolean arg1) {
	}
}

package com.pellevel.memoriescity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.image.cut.activity.ShowImageActivity;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.MD5;
import com.pellevel.memoriescity.util.PhotoCropUtil;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.LoadingDialog;
import com.pellevel.memoriescity.widget.MyDateDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RegistActivity extends BaseActivity implements MyDateDialog.DateResult {

	private ImageView mImageAdd = null;
	private ImageView mImagePhoto = null;
	
	/**
	 * Indexes are fixed by initView: 0 nickname, 1 phone, 2 password, 3 password confirmation, 4
	 * SMS code; viewList uses the same indexes, and MyOnFocusChangeListener relies on that
	 * pairing.
	 */
	private EditText[] editContentList = null;// 输入框集合
	
	private View[] viewList = null;// 输入框下View集合

	private EditText mEditError = null; // 确认密码错误框

	private Button mBtnRegist = null;// 注册按钮

	private Button mBtnCode = null; // 获取验证码

	// 男CheckBox
	// 女CheckBox
	private CheckBox[] mSexList = null;

	private LinearLayout mLinearBirthday = null; // 生日选择布局

	private MyDateDialog mMyDateDialog = null; // 生日选择Dialog

	private TextView mEditBirthday = null; // 生日编辑框

	private LinearLayout mLinearPhoto = null;// 更换头像布局

	private LinearLayout mLinearAlbum = null; // 相册

	private LinearLayout mLinearCamera = null; // 相机

	private Animation slide = null;// 动画

	private ImageView mImageCarema = null; // 拍照布局

	// 拍摄的相片的Uri
	private Uri imageUriCapture;
	/**
	 * Absolute path, without scheme, of the cache file that holds both the camera shot and the
	 * saved crop; set by initPath.
	 */
	private String imageUrlStr;
	/**
	 * These codes must stay distinct, because onActivityResult sends any other code to
	 * PhotoCropUtil.onResult.
	 */
	private static final int REQUEST_CODE_PHOTO = 1;// 打开相册
	private static final int REQUEST_CODE_CAMERA = 2;// 调用相机拍照
	private static final int REQUEST_CODE_CUT_FINISH = 3;// 裁剪完成返回

	private ImageView mImageAlbum = null; // 打开相册

	/**
	 * Reused across submits: each validation that passes overwrites the same six keys before
	 * MyRunnable reads the map on its worker thread.
	 */
	private Map<String, String> paramters = new HashMap<String, String>(); // Post传入的参数
	/**
	 * Set as Message.what by the countdown thread; handler itself reads only arg1.
	 */
	private static final int MODIFY_PHONE = 0; // 获取验证码时用到的Handler标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
	}

	private LoadingDialog mDialog = null;

	// 实例化所有控件变量
	private void initView() {
		mImageAdd = (ImageView) this.findViewById(R.id.imageView_add);
		mImagePhoto = (ImageView) this.findViewById(R.id.imageView_photo);
		mImageCarema = (ImageView) this.findViewById(R.id.image_camera);
		mImageAlbum = (ImageView) this.findViewById(R.id.image_album);

		editContentList = new EditText[5];
		viewList = new View[5];

		editContentList[0] = (EditText) this.findViewById(R.id.et_nichen);
		editContentList[1] = (EditText) this.findViewById(R.id.et_telephone);
		editContentList[2] = (EditText) this.findViewById(R.id.et_pwd);
		editContentList[3] = (EditText) this.findViewById(R.id.et_again_pwd);
		editContentList[4] = (EditText) this.findViewById(R.id.et_code);

		viewList[0] = (View) this.findViewById(R.id.view_nichen);
		viewList[1] = (View) this.findViewById(R.id.view_telephone);
		viewList[2] = (View) this.findViewById(R.id.view_pwd);
		viewList[3] = (View) this.findViewById(R.id.view_again_pwd);
		viewList[4] = (View) this.findViewById(R.id.view_code);

		// Each listener keeps its own index, so focus styling reaches the matching field and
		// underline.
		for (int i = 0; i < editContentList.length; i++) 
			editContentList[i].setOnFocusChangeListener(
					new MyOnFocusChangeListener(i));

		slide = AnimationUtils.loadAnimation(this, R.anim.menuleftshow);
		mMyDateDialog = new MyDateDialog(mContext);
		mMyDateDialog.setDateResultListener(this);
		mEditBirthday = (TextView) this.findViewById(R.id.et_birthday);

		mSexList = new CheckBox[2];

		mSexList[0] = (CheckBox) this.findViewById(R.id.check_sex1);
		mSexList[1] = (CheckBox) this.findViewById(R.id.check_sex2);

		// Both boxes go to onClick, which leaves exactly one checked after a tap on either.
		for (int i = 0; i < mSexList.length; i++)
			mSexList[i].setOnClickListener(this);

		mEditError = (EditText) this.findViewById(R.id.txt_again_pwd_error);
		mBtnRegist = (Button) this.findViewById(R.id.btn_regist);
		mBtnCode = (Button) this.findViewById(R.id.btn_code);

		// 生日Dialog弹出框
		mLinearBirthday = (LinearLayout) this.findViewById(R.id.linear_birthday);
		mLinearPhoto = (LinearLayout) this.findViewById(R.id.linear_photo);// 照片
		mLinearCamera = (LinearLayout) this.findViewById(R.id.linear_camera);
		mLinearAlbum = (LinearLayout) this.findViewById(R.id.linear_album);

		mBtnRegist.setOnClickListener(this);
		mImageAdd.setOnClickListener(this);
		mBtnCode.setOnClickListener(this);
		mLinearBirthday.setOnClickListener(this);
		mLinearCamera.setOnClickListener(this);
		mLinearAlbum.setOnClickListener(this);
		mImageAlbum.setOnClickListener(this);
		mImageCarema.setOnClickListener(this);

		mDialog = new LoadingDialog(mContext);
		// Runs before any camera start, since startCamera passes imageUriCapture as the output
		// target.
		initPath();
	}

	/**
	 * 获取验证码
	 */
	private void codeClick() {
		String phone = editContentList[1].getText().toString().trim();// 电话号码

		// Only emptiness is checked here; getCode reads and trims the number again.
		if (phone.equals("")) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else {
			getCode(); // 获取验证码
		}
	}

	private void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriCapture);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * 初始化路径
	 */
	private void initPath() {
		// Creates the crop folder under the cache path if it is absent; mkdirs also creates
		// missing parents.
		String fileSaveFold = Util.getCachePath() + "phtoCropUtil/";
		File dirFile = new File(fileSaveFold);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		imageUrlStr = fileSaveFold + "cutPhotoCache.jpg";
		imageUriCapture = Uri.parse("file://" + imageUrlStr);
	}

	@Override
	public void onClick(View v) {

		// Album and camera triggers are handled before the switch, because their ids have no case
		// below and fall through to default.
		if (v.getId() == R.id.linear_album || v.getId() == R.id.image_album) {
			Intent intentc = new Intent(mContext, ShowImageActivity.class);
			startActivityForResult(intentc, REQUEST_CODE_PHOTO);
		} else if (v.getId() == R.id.linear_camera || v.getId() == R.id.image_camera) {
			startCamera();
		}

		switch (v.getId()) {
		case R.id.btn_code:
			codeClick();
			break;

		case R.id.linear_birthday: // 选择生日

			// Refreshes the mismatch label from the current password fields before the date dialog
			// opens.
			if (editContentList[2].getText().toString().equals(editContentList[3].getText().toString()))
				mEditError.setVisibility(View.INVISIBLE);
			else
				mEditError.setVisibility(View.VISIBLE);

			mMyDateDialog.initDialog();
			mMyDateDialog.show();
			break;

		case R.id.imageView_add: // 添加照片

			mLinearPhoto.setVisibility(View.VISIBLE);
			mLinearPhoto.startAnimation(slide);
			break;

		// A CheckBox toggles itself before this runs, so forcing both states here means tapping an
		// already checked box leaves it checked.
		case R.id.check_sex1: // 选择男

			mSexList[0].setChecked(true);
			mSexList[1].setChecked(false);
			break;

		case R.id.check_sex2: // 选择女

			mSexList[0].setChecked(false);
			mSexList[1].setChecked(true);
			break;

		case R.id.btn_regist: // 注册

			registClick();

			break;

		default:

			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {

		String url = "https://www.server.example/hyc/sendValidCodeU?userName={userName}&codeType={codeType}";
		// Fills the template: codeType is always '0' and userName is the trimmed phone text.
		url = url.replace("{codeType}", "0").replace(
				"{userName}", editContentList[1].getText().toString().trim());

		RequestAncy mRequestAncy = new RequestAncy(url, null, false,
				Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {

					@Override
					public void getResult(String result) {
						ILog.e("getCode", "===result=====" + result);

						if (Response.getInstance(mContext).verificationCodeJson(result)) {
							Toast.makeText(
									RegistActivity.this,
									"已向您"
											+ editContentList[1].getText()
													.toString().trim()
											+ "手机发送短信验证码，若60秒内未收到短信，请点击重新获取.",
									Toast.LENGTH_SHORT).show();

							// Stays disabled until the countdown posts arg1 equal to 0.
							mBtnCode.setEnabled(false);// 修改button事件设置false

							new Thread(new Runnable() {

								@Override
								public void run() {
									// Sends 61 messages, one per second. The first, after one
									// second, shows 60, and the last, after 61 seconds, carries 0
									// and re-enables the button.
									for (int i = 60; i >= 0; i--) {
										try {
											Thread.sleep(1000);
											Message msg = new Message();
											msg.arg1 = i;
											msg.what = MODIFY_PHONE;
											handler.sendMessage(msg);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}).start();
						}
					}
				});
		mRequestAncy.execute(new String[] { "" });
	}

	// 获取验证码用的Handler事件处理
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 0) {
				mBtnCode.setEnabled(true); // 时间为0时，设置成true
				mBtnCode.setText("获取验证码"); // 时间为0，修改成获取验证码
			} else {
				mBtnCode.setText("获取验证码(" + msg.arg1 + ")");// 时间不为0，设置文字每秒一变
			}
		};
	};

	// 注册按钮
	private void registClick() {
		isConditions();
	}

	private String imageUrl = null;

	/**
	 * 判断输入框信息是否符合规范，若不符合，则给予相应提示
	 */
	private void isConditions() {

		String nickName = editContentList[0].getText().toString().trim();
		String telephone = editContentList[1].getText().toString().trim();
		String code = editContentList[4].getText().toString().trim();
		String password = editContentList[2].getText().toString().trim();
		// The first box maps to '2', the second to '1', and neither to '', which the checks below
		// reject.
		String sex;

		// 判断性别
		if (mSexList[0].isChecked())
			sex = "2";
		else if (mSexList[1].isChecked())
			sex = "1";
		else
			sex = "";

		// Updates the mismatch label on every submit, even when an earlier check fails.
		if (editContentList[2].getText().toString().equals(editContentList[3].getText().toString()))
			mEditError.setVisibility(View.INVISIBLE);
		else
			mEditError.setVisibility(View.VISIBLE);

		// Only the first failing check shows a toast. The order is avatar, nickname, sex, phone,
		// code, password presence, password length, then match.
		if (TextUtils.isEmpty(imageUrl)) {
			Toast.makeText(this, "请选择头像", Toast.LENGTH_SHORT).show();
		} else if (nickName.equals("")) {
			Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
		} else if (sex.equals("")) {
			Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
		} else if (telephone.equals("")) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else if (code.equals("")) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (!(code.length() == 4 && Util.getInstance(mContext).isNumeric(code))) {
			Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
		} else if (password.equals("")) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if(password.length()<6)
				Toast.makeText(this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
		else if(!password.equals(editContentList[3].getText().toString()))
			Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
		else {

			// Checked after validation, so the loading dialog opens only once the network is
			// reported available.
			if (!Util.getInstance(mContext).GetIsNetworkAvailable()) {

				Toast.makeText(mContext, mContext.getString(R.string.toast_network_error), Toast.LENGTH_SHORT).show();
				return;
			}

			mDialog.show();

			// Double MD5: the password's hash is joined with URL.PASSWORD and hashed again; login
			// repeats this and then adds the server key.
			String passWord = MD5.Md5(MD5.Md5(password) + URL.PASSWORD);
			String str = Util.getInstance(mContext).getImei();
			// MD5 of the IMEI from Util plus a fixed suffix; login computes devKey the same way.
			String devKey = MD5.Md5(str + "PASSWORD_SALT");

			paramters.put("userName", telephone);
			paramters.put("passwd", passWord);
			paramters.put("validCode", code);
			paramters.put("sex", sex);
			paramters.put("nickName", nickName);
			paramters.put("devKey", devKey);

			// The upload blocks, so it runs off the UI thread; the untransformed password travels
			// along for the login that follows success.
			new Thread(new MyRunnable("https://www.server.example/hyc/registerU", telephone, password)).start();
		}
	}

	/**
	 * Sends the multipart registration request and hands the outcome back to the UI thread,
	 * reading the outer imageUrl and paramters fields at run time.
	 */
	class MyRunnable implements Runnable {

		private String url = null;
		private String userName = null;
		private String pwd = null;

		public MyRunnable(String url, String userName, String pwd) {
			this.url = url;
			this.userName = userName;
			this.pwd = pwd;
		}

		@Override
		public void run() {

			Map<String, File> filesMap = null;
			if (imageUrl != null) {
				String url = imageUrl.replace("file://", "");
				filesMap = new HashMap<String, File>();
				File file = new File(url);

				filesMap.put("logoPic", file);
			}
			// Here url is the field again, because the stripped path above is local to the if
			// block; result is final so the UI runnable can read it.
			final String result = Connector.getInstance(mContext).uploadFile(url, paramters, filesMap);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The string 'is error' is treated as a failed request. Each branch except a
					// successful registration dismisses the dialog, and login closes it later.
					if (result.equals("is error")) {
						Toast.makeText(mContext, "请求异常.", Toast.LENGTH_SHORT).show();
						mDialog.dismiss();
					} else if (Response.getInstance(mContext).setBlackJson(result,"注册成功")) {
						login(userName, pwd);
					} else {
						mDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Signs in with two chained GETs: the first fetches a key, and the second sends the salted
	 * password hash, device key and the application's coordinates. Each ending callback path
	 * dismisses mDialog.
	 */
	private void login(final String userName, final String passWord) {
		String path = "https://www.server.example/hyc/getLoginServerTimeU?userName={userName}";
		path = path.replace("{userName}", userName);
		RequestAncy mRequestAncy = new RequestAncy(path, null, false,
				Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {

					@Override
					public void getResult(String result) {

						// A null key means the first response failed verification, so the chain
						// stops at the else branch.
						String key = Response.getInstance(mContext)
								.verificationLoginJson(result);
						if (key != null) {
							String passwdStr = MD5.Md5(MD5.Md5(passWord) + URL.PASSWORD);
							// Example: with h = MD5(MD5(pwd) + URL.PASSWORD) and key k, the sent
							// value is MD5(h + k), so it depends on the key from this response.
							passwdStr = MD5.Md5(passwdStr + key);

							String str = Util.getInstance(mContext)
									.getImei();
							String devKeyStr = MD5.Md5(str
									+ "PASSWORD_SALT");

							String url = "https://www.server.example/hyc/loginU"
									+ "?";
							Map<String, String> map = new HashMap<String, String>();
							map.put("userName", userName);
							map.put("passwd", passwdStr);
							map.put("devKey", devKeyStr);
							map.put("latitude", MemoriesCityApplication.lat);
							map.put("longitude", MemoriesCityApplication.lng);
							url +=Util.assembleUrl(map);

							// 只记录不含参数的地址，避免日志泄露密码
							ILog.e("LoginActivity", "url == " + url.substring(0, url.indexOf("?") + 1));
							RequestAncy mRequestAncy = new RequestAncy(url,
									null, false, Connector.HttpMethod.GET, mContext,
									false, new GetResultInterface() {

										@Override
										public void getResult(String result) {
											mDialog.dismiss();

											// getLoginJson also receives the plain password; on
											// true MainActivity starts, RESULT_OK is set for the
											// caller and this screen closes.
											if (Response.getInstance(mContext) 
													.getLoginJson(result,passWord)) {
												Intent intent = new Intent(
														mContext,
														MainActivity.class);
												startActivity(intent);
												setResult(RESULT_OK);
												finish();
											}
										}
									});
							mRequestAncy.execute(new String[] { "" });

						} else {
							mDialog.dismiss();
						}
					}
				});
		mRequestAncy.execute(new String[] { "" });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		// Cancelled picks leave imageUrl and the preview unchanged.
		if(resultCode == RESULT_OK){
			
			switch (requestCode) {
			case REQUEST_CODE_PHOTO:
				// The album screen returns the chosen path in the 'url' extra.
				String imagePath = imageReturnIntent.getExtras().getString("url");
				imageUrl = imagePath;
				break;
			case REQUEST_CODE_CAMERA:
				// The camera wrote to imageUriCapture, so that file goes to the cropper, whose
				// result returns as REQUEST_CODE_CUT_FINISH.
				PhotoCropUtil.cropImageUri(imageUriCapture, this, REQUEST_CODE_CUT_FINISH);
				break;
			case REQUEST_CODE_CUT_FINISH:
				// The crop arrives as a Bitmap in 'data' and is saved over imageUrlStr, the file
				// the camera wrote. Without a bitmap imageUrl becomes '', which skips the preview
				// and fails the avatar check later.
				if (imageReturnIntent != null && imageReturnIntent.getExtras() != null && imageReturnIntent.getExtras().getParcelable("data") != null) {
					Bitmap mBitmap = (Bitmap) imageReturnIntent.getExtras().getParcelable("data"); // 拿到裁剪后的照片bitmap
					PhotoCropUtil.saveImage(mBitmap, imageUrlStr,Bitmap.CompressFormat.PNG);
					imageUrl = imageUrlStr;
				} else {
					imageUrl = "";
				}
				break;
			default:
				// Any other request code is resolved by PhotoCropUtil.onResult and given the
				// scheme here.
				imageUrl = "file://" + PhotoCropUtil.onResult(requestCode, resultCode, imageReturnIntent,this);
				break;
			}
			if (!TextUtils.isEmpty(imageUrl)) {
				if (!imageUrl.contains("file://")) {
					imageUrl = "file://" + imageUrl;
				}
				ImageLoadreHelper.getInstance().displayImage(imageUrl, mImagePhoto);
			}
		}
	}

	@Override
	public void onDateResult(String times) {
		mEditBirthday.setText(times);
	}

	/**
	 * 焦点改变类
	 *
	 */
	class MyOnFocusChangeListener implements View.OnFocusChangeListener {

		/**
		 * Index into both editContentList and viewList, from 0 to 4.
		 */
		private int position = 0; // 焦点改变的位置

		public MyOnFocusChangeListener(int i) {
			position = i;
		}

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// The focused field and its underline turn white; on blur both return to home_black.
			if (hasFocus) {
				
				editContentList[position].setTextColor(getResources().
						getColor(android.R.color.white));
				
				viewList[position].setBackgroundColor(getResources().
						getColor(android.R.color.white));
			} else {
				
				editContentList[position].setTextColor(getResources().
						getColor(R.color.home_black));
				
				viewList[position].setBackgroundColor(getResources().
						getColor(R.color.home_black));

				// Only leaving the confirmation field at index 3 re-checks the match, so the label
				// updates on blur rather than per keystroke.
				if (position == 3) {
					if (editContentList[2].getText().toString()
							.equals(editContentList[3].getText().toString())) {
						mEditError.setVisibility(View.INVISIBLE);
					} else {
						mEditError.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}

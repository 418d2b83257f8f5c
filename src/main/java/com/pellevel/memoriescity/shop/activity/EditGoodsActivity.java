/*
 * Lets a seller edit an existing product passed in the "data" extra: its name, price, description
 * and existing posters fill the form and a picture grid. New pictures come from a gallery activity
 * or the camera, and submit posts everything to the server. The grid list mixes picture items with
 * a trailing empty add tile, which updateView, addPic and the delete callback each add or remove
 * as pictures change. Local URIs of added pictures collect in mAddPic and server ids of removed
 * posters collect in deleteIds. requestUploadGravatar sends both through a background
 * Uploadthread, whose reply arrives on handler as message 1.
 */
package com.pellevel.memoriescity.shop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.image.cut.activity.ShowImageActivity;
import com.pellevel.memoriescity.BaseActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.shop.action.Uploadthread;
import com.pellevel.memoriescity.shop.adapter.GoodsImageAdapter;
import com.pellevel.memoriescity.shop.model.EditPictrueModel;
import com.pellevel.memoriescity.shop.model.PosterModel;
import com.pellevel.memoriescity.shop.model.ProductionModel;
import com.pellevel.memoriescity.util.PhotoCropUtil;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.LoadingDialog;
import com.pellevel.memoriescity.widget.NoScrollGridView;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改商品页
 */
public class EditGoodsActivity extends BaseActivity {

	private ImageView iv_poster;
	private Button btn_submit;
	private EditText edt_name;
	private EditText edt_price;
	private EditText edt_description;
	private GoodsImageAdapter mAdapter;
	/**
	 * Product being edited, read from the "data" extra in initView; it supplies the initial field
	 * values, the existing posters and the id sent on submit.
	 */
	private ProductionModel.SellerProductionModel mData;
	private String ImageUrl;
	private File cameraFile;
	private int res = R.drawable.shop_add_good_icon;
	private NoScrollGridView mGridview;
	/**
	 * Shares its list with the adapter, which is built over it, so updateView fills the grid by
	 * adding here; on submit it is reassigned to the adapter's list.
	 */
	private List<EditPictrueModel> mPicsList = null;
	private int mPoint = 0;
	private List<File> paramsList = null;

	/**
	 * Request code for the gallery picker; onActivityResult sends every other code to
	 * PhotoCropUtil.
	 */
	private static final int PHOTOS_BIG_PICTURE = 5;
	private LoadingDialog mLoading = null;
	private String mName;
	private String mPrice;
	private String mDescription;
	private static final int MSG_UPLOAD_GRAVATAR = 9;
	private static final int PHOTOS_BIG_PICTURE1 = 6;
	private static final int PHOTOS_BIG_PICTURE2 = 7;
	// 删除图片的ids
	private StringBuffer deleteIds = new StringBuffer();

	private List<String> listData;

	// 添加的图片
	private List<String> mAddPic = new ArrayList<String>();

	// 设置金额输入框只能输入两位小数
	private int DECIMAL_DIGITS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity_add_goods);
		// Members (any non-empty value other than "0") may show up to 4 pictures and everyone else
		// 2; this runs before initView, which reads mLimit.
		if(!TextUtils.isEmpty(SharedManager.getInstance(mContext).getIsMembers())
				&&!SharedManager.getInstance(mContext).getIsMembers().equals("0")){
			mLimit = 4;
		}else{
			mLimit = 2;
		}
		initView();
	}

	/**
	 * Set in onCreate before initView; caps the picture count, and the grid counts always include
	 * the add tile.
	 */
	private int mLimit = 2;
	private void initView() {

		mPicsList = new ArrayList<EditPictrueModel>();
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("管理店铺", 0, 0, true,
				R.drawable.btn_back_selector1, null);
		mTitleLayout.setRightHide();

		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_price = (EditText) findViewById(R.id.edt_price);
		edt_price.setFilters(new InputFilter[] { lengthfilter});
		edt_description = (EditText) findViewById(R.id.edt_description);

		iv_poster = (ImageView) findViewById(R.id.iv_poster);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		mGridview = (NoScrollGridView) findViewById(R.id.gv_add_image);

		iv_poster.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		mAdapter = new GoodsImageAdapter(mContext, 
				mPicsList, new GoodsImageAdapter.DeleteCallback() {
					@Override
					public void delete(EditPictrueModel data) {
						// Removes the picture, then re-adds an empty add tile unless the last item
						// left is already that tile.
						mAdapter.getList().remove(data);
						// Only pictures added in this session are in mAddPic; a server poster is
						// instead recorded by id below.
						mAddPic.remove(data.getLocstr());
						if (mAdapter.getCount() == 0
								|| !((EditPictrueModel) mAdapter.getItem(mAdapter.getCount() - 1))
										.isAdd()) {
							mAdapter.addData(new EditPictrueModel());
						}
						mAdapter.notifyDataSetChanged();
						if (!TextUtils.isEmpty(data.getId())) {
							deleteIds.append(data.getId() + ",");
						}
					}
				});
		mAdapter.setmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 当照片小于mLimit张时执行添加动作
				if (mAdapter.getCount() <= mLimit) {
					imgViewOnClickGravatar();
				} else {
					ToastUtils.getInstance().makeText(mContext,
							"最多添加" + mLimit + "张图片！");
				}
			}
		});
		mGridview.setAdapter(mAdapter);
		mLoading = new LoadingDialog(mContext);
		mData = (ProductionModel.SellerProductionModel) getIntent().getSerializableExtra(
				"data");
		updateView();
	}

	private void updateView() {
		edt_name.setText(mData.getName());
		edt_price.setText(mData.getPrice());
		edt_description.setText(mData.getDescription());
		// Existing posters are marked as already uploaded with a remote path, so they never enter
		// mAddPic and are not uploaded again.
		for (PosterModel data : mData.getPosters()) {
			EditPictrueModel model = new EditPictrueModel();
			model.setId(data.getId());
			model.setUpdate(true);
			model.setAdd(false);
			model.setRemotestr(data.getPath());
			mPicsList.add(model);
		}
		// Appends the add tile unless the poster count equals mLimit, e.g. two posters with mLimit
		// 2 leave no tile.
		if(mData.getPosters().size()!=mLimit){
			mPicsList.add(new EditPictrueModel());
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			mName = edt_name.getText().toString();
			mPrice = edt_price.getText().toString();
			mDescription = edt_description.getText().toString();
			if (TextUtils.isEmpty(mName)) {
				ToastUtils.getInstance().makeText(mContext, "名称不能为空！");
			} else if (TextUtils.isEmpty(mPrice)) {
				ToastUtils.getInstance().makeText(mContext, "价格不能为空！");
			}else if(mPrice.split("\\.", -1)[0].length()>5){
				ToastUtils.getInstance().makeText(mContext, "价格不能超过限制10000！");
			} else {
				// The check below counts the add tile as an item too.
				mPicsList = mAdapter.getList();
				if (mPicsList.size() < 1) {
					ToastUtils.getInstance().makeText(mContext, "图片不能为空！");
				} else {
					requestUploadGravatar(mName, mPrice, mDescription);
				}

			}
			break;
		case R.id.iv_poster:
			imgViewOnClickGravatar();
			break;
		default:
			break;
		}
	}

	/**
	 * 头像被点击响应,选择头像的获取方式
	 */
	private void imgViewOnClickGravatar() {
		new AlertDialog.Builder(this).setTitle("请选择获取头像方式").setMessage(null)
				.setIcon(null)
				.setPositiveButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext,
								ShowImageActivity.class);
						startActivityForResult(intent, PHOTOS_BIG_PICTURE);
					}
				})
				.setNeutralButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Camera results come back with request code 1 and are handled by the
						// default branch of onActivityResult.
						PhotoCropUtil.capture(EditGoodsActivity.this, 1);
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String url;
		switch (requestCode) {
		case PHOTOS_BIG_PICTURE: {
			// The result code is not checked; a null intent is the only case skipped.
			if (data != null) {
				url = data.getExtras().getString("url");
				addPic("file://" + url);
			}
		}
			break;
		default:
			// Every other request code, including camera capture started with code 1, is resolved
			// by PhotoCropUtil, which gives null when it was cancelled or failed.
			url = PhotoCropUtil.onResult(requestCode, resultCode, data, this);
			if (url != null) {
				addPic("file://" + url);
			}
			break;
		}
	}

	private void addPic(String uri) {
		EditPictrueModel pic = new EditPictrueModel();
		// With more than one item the last one is taken to be the add tile. For example, with
		// mLimit 4, [p1, tile] becomes [p1, p2], and because size 2 is below 4 a new tile follows.
		if (mAdapter.getList().size() > 1) {
			mAdapter.remove(mAdapter.getCount() - 1);
			pic.setLocstr(uri);
			pic.setAdd(false);
			mAdapter.addData(pic);
			if (mAdapter.getList().size() < mLimit) {
				mAdapter.addData(new EditPictrueModel());
			}
		} else {
			// A list of size 1 holds only the add tile, so it is replaced by the picture and a
			// fresh tile.
			mAdapter.remove(0);
			pic.setLocstr(uri);
			pic.setAdd(false);
			mAdapter.addData(pic);
			mAdapter.addData(new EditPictrueModel());
		}

		// 添加的图片
		mAddPic.add(uri);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 上传修改后的商品信息、新增的图片及要删除的图片ids
	 */
	private void requestUploadGravatar(String name, String price,
			String description) {
		Map<String, String> map = new HashMap<String, String>();
		// Sorted by natural string order, so the files go out keyed "files0", "files1" and so on,
		// in the order they were added.
		Map<String, File> filesMap = new TreeMap<String, File>(
				new Comparator<String>() {
					@Override
					public int compare(String obj1, String obj2) {
						return obj1.compareTo(obj2);
					}
				});

		// A count of 1 or less means the grid holds at most the add tile, so no picture would
		// remain.
		if (mAdapter.getCount() <= 1) {
			ToastUtils.getInstance().makeText(mContext, "必须上传一张图片");
		} else {
			for (int i = 0; i < mAddPic.size(); i++) {
				Uri uri = Uri.parse(mAddPic.get(i));
				filesMap.put("files" + i,
						new File(Util.getRealFilePath(mContext, uri)));
			}

			if (!TextUtils.isEmpty(deleteIds.toString())) {
				deleteIds.toString().substring(0,
						deleteIds.length() - 1).split(",");
				// Strips the trailing comma that the delete callback adds after each id, so
				// "12,34," is sent as "12,34".
				map.put("posterIds", deleteIds.toString().substring(0,
						deleteIds.length() - 1));
			}
			map.put("name", name);
			map.put("owerName", SharedManager.getInstance(mContext)
					.getUserName());
			map.put("id", mData.getId());
			map.put("price", price);
			map.put("description", description);
			mLoading.show();
			// 发送请求
			Uploadthread uploadthread = new Uploadthread(map, filesMap,
					"https://www.shop.example/hyc/updateProduct", handler);
			uploadthread.start();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 1 carries the server reply as a String, or null when there was no reply.
			case 1:
				mLoading.dismiss();
				String result = (String) msg.obj;
				System.out.println("result = " + result);
				if (result != null) {
					try {
						JSONObject jsonRoot = new JSONObject(result);
						// Only "ret" equal to "0" counts as success. RESULT_OK lets the caller
						// know the product changed. A body that is not JSON, or that lacks the
						// key, lands in the catch block.
						if ("0".equals(jsonRoot.getString("ret"))) {
							ToastUtils.getInstance().makeText(
									mContext, "修改商品成功！");
							setResult(RESULT_OK);
							finish();
						} else {
							ToastUtils.getInstance().makeText(mContext,
									jsonRoot.getString("retInfo"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.getInstance().makeText(mContext,
								"修改商品失败!");
					}
				} else {
					ToastUtils.getInstance().makeText(mContext,
							"修改商品失败!");
				}
				break;
			default:
				break;
			}
		}
	};

	 /** 
     * 设置金额输入的小数位数 
     */  
    InputFilter lengthfilter = new InputFilter() {     
        @Override  
        public CharSequence filter(CharSequence source, int start, int end,  
                Spanned dest, int dstart, int dend) {  
            // 删除等特殊字符，直接返回  
            if ("".equals(source.toString())) {  
                return null;  
            }  
            String dValue = dest.toString();  
            // The split drops trailing empty strings, so "3." yields a single part and is not
            // limited yet.
            String[] splitArray = dValue.split("\\.");  
            if (splitArray.length > 1) {  
                String dotValue = splitArray[1];  
               // Works on the whole existing text, not just the cursor position. With dest "3.4",
               // one more digit gives diff 0 and is kept; with dest "3.45", diff is 1, so a single
               // typed character is trimmed to nothing.
               int diff =dotValue.length()+1-DECIMAL_DIGITS;  
                if (diff > 0) {  
                    return source.subSequence(start, end - diff);  
                }  
            }  
            return null;  
        }  
    };
}

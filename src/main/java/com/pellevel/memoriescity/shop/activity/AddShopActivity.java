/*
 * Registers a new shop from text fields plus two images: a logo shown in iv_photo and a sign image
 * shown in iv_poster. Tapping either image sets isLogo and opens the gallery or camera chooser.
 * onActivityResult stores the picked path in ImageUrl or ImageUrl1 depending on that flag, and
 * shows it. Submit checks the fields and uploads them with both images through Uploadthread. The
 * handler reads the JSON reply and, on success, saves the returned sellerId for later product
 * uploads before finishing with RESULT_OK.
 */
package com.pellevel.memoriescity.shop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.image.cut.activity.ShowImageActivity;
import com.pellevel.memoriescity.BaseActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.shop.action.Uploadthread;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.PhotoCropUtil;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.LoadingDialog;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建商店
 *
 */
public class AddShopActivity extends BaseActivity {
    private EditText edt_address;
    private EditText edt_phone;
    private EditText edt_contact;
    private Button btn_submit;
    private EditText edt_description;
    private EditText edt_name;
    private ImageView iv_photo;
    private ImageView iv_poster;
    private String ImageUrl;
    private String ImageUrl1;
    private static final int PHOTOS_BIG_PICTURE = 5;
    private static final int PHOTOS_BIG_PICTURE1 = 6;
    private static final int PHOTOS_BIG_PICTURE2 = 7;
    private String mName;
    private String mAddress;
    private String mContactNumber;
    private String mContacts;
    private String mDescription;
    private String mGravatarPath;
    /**
     * Set by the image view that opened the picker and read again in onActivityResult to route the
     * result; it keeps its last value until another image is tapped.
     */
    private boolean isLogo = false;

    private static final int MSG_UPLOAD_GRAVATAR = 9;
    private LoadingDialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_add_shop);
        initView();
    }

    private void initView() {
        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
        mTitleLayout.setCenter("管理店铺", 0, 0, true, R.drawable.btn_back_selector1, null);
        mTitleLayout.setRightHide();
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_contact = (EditText) findViewById(R.id.edt_contact);
        edt_description = (EditText) findViewById(R.id.edt_description);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_poster = (ImageView) findViewById(R.id.iv_poster);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        iv_photo.setOnClickListener(this);
        iv_poster.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        mLoading = new LoadingDialog(mContext);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:
                isLogo = true;
                imgViewOnClickGravatar();
                break;
            case R.id.btn_submit:
                mName = edt_name.getText().toString();
                mAddress = edt_address.getText().toString();
                mContacts = edt_contact.getText().toString();
                mDescription = edt_description.getText().toString();
                mContactNumber = edt_phone.getText().toString();
                // The checks run in order and only the first missing field is reported; the
                // description may be left empty.
                if (TextUtils.isEmpty(mName)) {
                    ToastUtils.getInstance().makeText(mContext, "店铺名称不能为空！");
                } else if (TextUtils.isEmpty(mAddress)) {
                    ToastUtils.getInstance().makeText(mContext, "地址不能为空！");
                } else if (TextUtils.isEmpty(mContacts)) {
                    ToastUtils.getInstance().makeText(mContext, "联系人不能为空！");
                } else if (TextUtils.isEmpty(mContactNumber)) {
                    ToastUtils.getInstance().makeText(mContext, "联系电话不能为空！");
                } else if (TextUtils.isEmpty(ImageUrl) || TextUtils.isEmpty(ImageUrl1)) {
                    ToastUtils.getInstance().makeText(mContext, "Logo和店招不能为空！");
                } else {
                    requestUploadGravatar(mName, mContactNumber, mContacts, mAddress, mDescription);
                }
                break;
            case R.id.iv_poster:
                isLogo = false;
                imgViewOnClickGravatar();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化头像文件的路径
     */
    private void initPath() {
        mGravatarPath = Util.getCachePath()
                + "avatar.jpg";
    }

    private void imgViewOnClickGravatar() {
        new AlertDialog.Builder(this)
                .setTitle("请选择获取头像方式")
                .setMessage(null)
                .setIcon(null)
                .setPositiveButton("相册",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mContext, ShowImageActivity.class);
                                // The "shape" extra is put as false only when picking the sign
                                // image; for the logo it is left out.
                                if (!isLogo) {
                                    intent.putExtra("shape", false);
                                }
                                startActivityForResult(intent, PHOTOS_BIG_PICTURE);
                            }
                        })
                .setNeutralButton("拍照",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PhotoCropUtil.capture(AddShopActivity.this, 1);
                            }
                        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String url;
        switch (requestCode) {
            case PHOTOS_BIG_PICTURE:
                if (data != null) {
                    url = data.getExtras().getString("url");
                    // The same isLogo test as the camera branch decides which path field and which
                    // image view take the picked file.
                    if (isLogo) {
                        ImageUrl = url;
                        ImageLoadreHelper.getInstance().displayImage("file://" + ImageUrl, iv_photo);
                    } else {
                        ImageUrl1 = url;
                        ImageLoadreHelper.getInstance().
                                displayImage("file://" + ImageUrl1, iv_poster);
                    }
                }
                break;
            default:
                // Any request code other than the gallery one is treated as a camera result and
                // routed to the same image field as the gallery branch; a cancelled one (null)
                // keeps the image chosen before.
                url = PhotoCropUtil.onResult(requestCode, resultCode, data, this);
                if (url == null) {
                    break;
                }
                if (isLogo) {
                    ImageUrl = url;
                    ImageLoadreHelper.getInstance().displayImage("file://" + ImageUrl, iv_photo);
                } else {
                    ImageUrl1 = url;
                    ImageLoadreHelper.getInstance().displayImage("file://" + ImageUrl1, iv_poster);
                }
                break;
        }
    }

    /**
     * 上传店铺信息及图片
     */
    private void requestUploadGravatar(String name, String contactNumber, String contacts, String address, String desc) {
        mLoading.show();
        Map<String, String> map = new HashMap<String, String>();
        Map<String, File> filesMap = new HashMap<String, File>();
        // The sign image goes under "files" and the logo under "slogo"; both are the raw picker
        // paths, used directly as File paths.
        filesMap.put("files", new File(ImageUrl1));
        filesMap.put("slogo", new File(ImageUrl));

        map.put("name", name);
        // userName links the new shop to the account stored in SharedManager.
        map.put("userName", SharedManager.getInstance(mContext).getUserName());
        map.put("contactNumber", contactNumber);
        map.put("contacts", contacts);
        map.put("address", address);
        map.put("description", desc);
        new Uploadthread(map, filesMap,
                "https://shop-server.example/hyc/addSeller", handler).start();
    }

    /**
     * Runs on the UI thread and acts only on what 1, whose obj is the server reply text or null,
     * which is treated as failure.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mLoading.dismiss();
                    String result = (String) msg.obj;
                    System.out.println("result = " + result);
                    if (result != null) {
                        try {
                            JSONObject jsonRoot = new JSONObject(result);
                            if ("0".equals(jsonRoot.getString("ret"))) {
                                ToastUtils.getInstance().makeText(mContext, "添加店铺成功！");
                                // The sellerId is saved so that AddGoodsActivity can send it with
                                // each product; if the key is missing, getString throws after the
                                // success toast, and the catch shows the failure toast without
                                // finishing.
                                SharedManager.getInstance(mContext).setSellerId(jsonRoot.getString("sellerId"));
                                setResult(RESULT_OK);
                                AddShopActivity.this.finish();
                            } else {
                                ToastUtils.getInstance().makeText(mContext, jsonRoot.getString("retInfo"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.getInstance().makeText(mContext, "添加店铺失败!");
                        }
                    } else {

                        ToastUtils.getInstance().makeText(mContext, "添加店铺失败!");
                    }
                    break;
                default:
                    break;
            }
        }
    };

}

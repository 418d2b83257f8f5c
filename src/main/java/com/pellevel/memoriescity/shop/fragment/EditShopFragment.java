/*
 * Lets a seller view and edit their shop. Once the activity is created, it fetches the seller
 * record for the saved user name, fills the text fields and the two images, and stores the seller
 * id in SharedManager. Tapping either image sets isLogo and opens a picker dialog; in
 * onActivityResult, isLogo decides which local path gets the returned file (ImageUrl for the logo,
 * ImageUrl1 for the poster). Submitting checks the required fields and hands the form, plus any
 * chosen files, to an Uploadthread whose reply arrives in handler.
 */
package com.pellevel.memoriescity.shop.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.image.cut.activity.ShowImageActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.shop.action.Uploadthread;
import com.pellevel.memoriescity.shop.model.SellerModel;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.PhotoCropUtil;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.widget.LoadingDialog;
import com.pellevel.memoriescity.widget.TitleLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺编辑
 */
public class EditShopFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "EditShopFragment";
    private static final int MSG_UPLOAD_GRAVATAR = 0x09;

    /**
     * Request code for the album picker; onActivityResult handles it in its own branch, and every
     * other code falls to PhotoCropUtil.
     */
    private static final int PHOTOS_BIG_PICTURE = 5;
    private static final int PHOTOS_BIG_PICTURE1 = 6;
    private static final int PHOTOS_BIG_PICTURE2 = 7;
    private ImageView iv_photo, iv_poster;
    private EditText edt_name, edt_address, edt_phone, edt_contact, edt_description;
    private Button btn_submit;

    private Context mContext = null;
    private TitleLayout mTitleLayout = null;
    private LoadingDialog mLoading = null;

    private String mName, mAddress, mContacts, mDescription, mContactNumber;// 店铺信息
    private SellerModel data;
    /**
     * True while the logo slot is being picked, false for the poster. It is set on each image tap
     * and read again when the result comes back, so it must not change between the two.
     */
    private boolean isLogo = false;

    /**
     * Local file paths of the newly chosen logo and poster; they stay null until the user picks an
     * image, and only non-empty ones are uploaded.
     */
    private String ImageUrl, ImageUrl1;

    public static EditShopFragment newInstance() {
        EditShopFragment newFragment = new EditShopFragment();
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached here because the dialogs, toasts and SharedManager calls below all use it; it is
        // the host activity.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.shop_fragment_edit_shop, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, since updateView in the loadData callback writes into the views
        // it looks up.
        initView();
        loadData();
    }

    private void initView() {
        edt_name = (EditText) getView().findViewById(R.id.edt_name);
        edt_address = (EditText) getView().findViewById(R.id.edt_address);
        edt_phone = (EditText) getView().findViewById(R.id.edt_phone);
        edt_contact = (EditText) getView().findViewById(R.id.edt_contact);
        edt_description = (EditText) getView().findViewById(R.id.edt_description);
        iv_photo = (ImageView) getView().findViewById(R.id.iv_photo);
        iv_poster = (ImageView) getView().findViewById(R.id.iv_poster);
        btn_submit = (Button) getView().findViewById(R.id.btn_submit);
        iv_photo.setOnClickListener(this);
        iv_poster.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_submit.requestFocus();
        mLoading = new LoadingDialog(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 加载店铺数据
    public void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        // The seller is looked up by the user name saved in SharedManager.
        params.put("userName", SharedManager.getInstance(mContext).getUserName());
        new RequestAction<SellerModel>(MemoriesCityApplication.mContext).requestGet("https://www.shop-api.example/api/getSeller?",
                params, SellerModel.class, new MyResultCallback() {

                    @Override
                    public void exec(Object result) {
                        // The cast assumes the callback delivers the SellerModel class passed
                        // above; updateView skips the fill when the model or its seller is null.
                        data = (SellerModel) result;
                        updateView();
                    }

                    @Override
                    public void error(String result) {

                    }
                });
    }

    private void updateView() {
        if (data != null && data.getSeller() != null) {
            edt_name.setText(data.getSeller().getName());
            edt_address.setText(data.getSeller().getAddress());
            edt_phone.setText(data.getSeller().getContactNumber());
            edt_contact.setText(data.getSeller().getContacts());
            edt_description.setText(data.getSeller().getDescription());
            ImageLoader.getInstance().displayImage(data.getSeller().getLogo(), iv_photo);
            ImageLoader.getInstance().displayImage(data.getSeller().getPic(), iv_poster);
            // Saves the seller id for later screens; ManagerGoodsFragment sends it as sellerId
            // when listing products.
            SharedManager.getInstance(mContext).setSellerId(data.getSeller().getId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_photo:
            // Marks the logo slot before the picker opens, so the result is stored in ImageUrl and
            // shown in iv_photo.
            isLogo = true;
            imgViewOnClickGravatar();
            break;
        case R.id.btn_submit:
            mName = edt_name.getText().toString();
            mAddress = edt_address.getText().toString();
            mContacts = edt_contact.getText().toString();
            mDescription = edt_description.getText().toString();
            mContactNumber = edt_phone.getText().toString();

            // Fields are checked in the order name, address, contact person, phone; the first
            // empty one shows its toast and stops the submit. Description may stay empty, and a
            // value of only spaces counts as filled.
            if (TextUtils.isEmpty(mName)) {
                ToastUtils.getInstance().makeText(mContext, "店铺名称不能为空！");
                return;
            }

            if (TextUtils.isEmpty(mAddress)) {
                ToastUtils.getInstance().makeText(mContext, "地址不能为空！");
                return;
            }

            if (TextUtils.isEmpty(mContacts)) {
                ToastUtils.getInstance().makeText(mContext, "联系人不能为空！");
                return;
            }

            if (TextUtils.isEmpty(mContactNumber)) {
                ToastUtils.getInstance().makeText(mContext, "联系电话不能为空！");
                return;
            }

            requestUploadGravatar(mName, mContactNumber, mContacts, mAddress, mDescription);
            break;
        case R.id.iv_poster:
            isLogo = false;
            imgViewOnClickGravatar();
            break;
        }
    }

    private void imgViewOnClickGravatar() {
        new AlertDialog.Builder(getActivity()).setTitle("请选择获取头像方式").setMessage(null).setIcon(null)
                .setPositiveButton("相册", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(mContext, ShowImageActivity.class);
                        // Only the poster picker gets shape=false; the logo picker sends no extra,
                        // so ShowImageActivity's own default applies.
                        if (!isLogo) {
                            intent.putExtra("shape", false);
                        }

                        // Started through the host activity, so the result reaches this fragment's
                        // onActivityResult only if the activity passes it on.
                        getActivity().startActivityForResult(intent, PHOTOS_BIG_PICTURE);
                    }
                }).setNeutralButton("拍照", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Camera capture under request code 1, also started through the host
                        // activity, so the same forwarding applies.
                        PhotoCropUtil.capture(getActivity(), 1);
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        String url;
        switch (requestCode) {
        case PHOTOS_BIG_PICTURE:
            // A cancelled picker returns null data, which leaves the current image and path
            // unchanged.
            if (data != null) {
                url = data.getExtras().getString("url");
                if (isLogo) {
                    ImageUrl = url;
                    ImageLoadreHelper.getInstance().displayImage("file://" + ImageUrl, iv_photo);
                } else {
                    ImageUrl1 = url;
                    ImageLoadreHelper.getInstance().displayImage("file://" + ImageUrl1, iv_poster);
                }

            }
            break;
        default:
            // Any request code other than PHOTOS_BIG_PICTURE comes here, including the camera's 1.
            // The returned path replaces the current slot's image; a cancelled one (null) keeps it.
            url = PhotoCropUtil.onResult(requestCode, resultCode, data, getActivity());// 照相、裁剪头像返回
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

    // 提交店铺信息及图片
    private void requestUploadGravatar(String name, String contactNumber, String contacts, String address,
            String description) {
        // Shown here and dismissed only in the handler's what == 1 branch.
        mLoading.show();
        Map<String, String> map = new HashMap<String, String>();
        Map<String, File> filesMap = new HashMap<String, File>();
        // Only images picked in this session are sent: the poster under "files" and the logo under
        // "slogo". If neither was picked, the upload carries the text fields only.
        if (!TextUtils.isEmpty(ImageUrl1)) {
            filesMap.put("files", new File(ImageUrl1));
        }
        if (!TextUtils.isEmpty(ImageUrl)) {
            filesMap.put("slogo", new File(ImageUrl));
        }
        map.put("name", name);
        map.put("userName", SharedManager.getInstance(mContext).getUserName());
        map.put("contactNumber", contactNumber);
        map.put("contacts", contacts);
        map.put("address", address);
        map.put("description", description);
        // handler is passed in for the reply, which handleMessage expects as a String with what ==
        // 1; the thread starts at once.
        Uploadthread uploadthread = new Uploadthread(map, filesMap, "https://www.shop-api.example/api/updateSeller?", handler);
        uploadthread.start();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, which is where handleMessage
     * then runs and touches the dialog and toasts.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Only what == 1 is handled; any other code is ignored and leaves the loading dialog
            // showing.
            case 1:
                mLoading.dismiss();
                String result = (String) msg.obj;
                System.out.println("result = " + result);
                if (result != null) {
                    try {
                        JSONObject jsonRoot = new JSONObject(result);
                        // The server signals success with ret equal to "0". For example,
                        // {"ret":"0"} toasts success and closes the screen, while
                        // {"ret":"1","retInfo":"x"} toasts x and keeps the form.
                        if ("0".equals(jsonRoot.getString("ret"))) {
                            ToastUtils.getInstance().makeText(mContext, "修改店铺成功！");
                            // The activity may already be gone when the reply arrives, hence the
                            // null check before finish.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            ToastUtils.getInstance().makeText(mContext, jsonRoot.getString("retInfo"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.getInstance().makeText(mContext, "修改店铺失败!");
                    }
                } else {
                    ToastUtils.getInstance().makeText(mContext, "修改店铺失败!");
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

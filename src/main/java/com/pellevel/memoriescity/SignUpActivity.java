/*
 * Lets the user sign up for an activity by entering a nickname and a declaration text and picking
 * an image from the gallery or the camera. Image picks return through onActivityResult, which
 * stores the file path in ImageUrl and shows a preview, but only while isLogo is set by the view
 * that opened the picker. On submit the three inputs are checked in turn, then
 * requestUploadGravatar sends them with the stored user name, session id and activity id on a
 * background upload thread. The handler field receives the reply on the main thread, parses the
 * JSON, saves the returned attend id and closes the screen on success.
 */
package com.pellevel.memoriescity;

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

public class SignUpActivity extends BaseActivity {
    /**
     * Request code for the gallery picker; camera captures go through PhotoCropUtil with request
     * code 1 and so land in the default branch of onActivityResult.
     */
    private final static int PHOTOS_BIG_PICTURE = 5;
    private final static int PHOTOS_BIG_PICTURE1 = 6;
    private final static int PHOTOS_BIG_PICTURE2 = 7;
    private ImageView iv_photo;
    private EditText edt_name;
    private Button btn_submit;
    private LoadingDialog mLoading;
    private String mAddress;
    private String mGravatarPath;
    private String mName;
    private String mDescription;
    private String mContacts;
    private String mContactNumber;
    private final static int MSG_UPLOAD_GRAVATAR = 9;
    /**
     * Local file path of the chosen image; submission is blocked while it is null or empty, and it
     * is uploaded as the "files" part.
     */
    private String ImageUrl;
    private String ImageUrl1;
    private EditText edt_description;
    /**
     * Set by whichever view opened the picker; onActivityResult stores a returned path only while
     * this is true, so a pick started from the iv_poster case leaves ImageUrl unchanged.
     */
    private boolean isLogo = false;
    /**
     * Replaced in initView by the "actId" intent extra, which is null if the caller did not supply
     * it; sent as the actId form field.
     */
    private String mActId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_activity_sign_up);
        initView();
    }

    private void initView() {
        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
        mTitleLayout.setCenter("活动报名",0,0,true,R.drawable.btn_back_selector1,null);
        mTitleLayout.setRightHide();
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_description = (EditText) findViewById(R.id.edt_description);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        iv_photo.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        mLoading = new LoadingDialog(mContext);
        mActId = getIntent().getStringExtra("actId");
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
                mDescription = edt_description.getText().toString();
                // Checks run in the order name, image, declaration text; only the first empty one
                // is reported, and the upload starts only when all three are non-empty, with
                // TextUtils.isEmpty treating null as empty.
                if (TextUtils.isEmpty(mName)) {
                    ToastUtils.getInstance().makeText(mContext, "昵称不能为空！");
                } else if (TextUtils.isEmpty(ImageUrl)) {
                    ToastUtils.getInstance().makeText(mContext, "图片不能为空！");
                } else if (TextUtils.isEmpty(mDescription)) {
                    ToastUtils.getInstance().makeText(mContext, "宣言不能为空！");
                }else {
                    requestUploadGravatar(mName,mActId, mDescription);
                }
                break;
            case R.id.iv_poster:
                isLogo = false;
                imgViewOnClickGravatar();
                break;
        }
    }


    private void initPath() {
        mGravatarPath = Util.getCachePath() + "avatar.jpg";
    }

    // 设置头像点击事件
    private void imgViewOnClickGravatar() {
        // The gallery button opens ShowImageActivity for a result; the camera button hands off to
        // PhotoCropUtil, whose result also comes back through onActivityResult.
        new AlertDialog.Builder(this)
                .setTitle("请选择获取头像方式")
                .setMessage(null)
                .setIcon(null)
                .setPositiveButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, ShowImageActivity.class);
                        // The "shape" extra is added only in the non-isLogo case, so a pick from
                        // iv_photo gets ShowImageActivity's default.
                        if (!isLogo) {
                            intent.putExtra("shape", false);
                        }
                        startActivityForResult(intent, PHOTOS_BIG_PICTURE);
                    }
                })
                .setNeutralButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PhotoCropUtil.capture(SignUpActivity.this, 1);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String url;
        switch (requestCode) {
            case PHOTOS_BIG_PICTURE:
                // A null intent, as on cancel, leaves the previous ImageUrl and preview untouched.
                if (data != null) {
                    url = data.getExtras().getString("url");
                    if (isLogo) {
                        ImageUrl = url;
                        ImageLoadreHelper.getInstance().displayImage("file://" + ImageUrl, iv_photo);
                    }
                }
                break;
            default:
                // Every other request code, including the camera's 1, goes to PhotoCropUtil, and
                // the path it returns replaces ImageUrl whenever isLogo is set.
                url = PhotoCropUtil.onResult(requestCode, resultCode, data, this);
                if (isLogo) {
                    ImageUrl = url;
                    ImageLoadreHelper.getInstance().displayImage("file://" + ImageUrl, iv_photo);

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requestUploadGravatar(String name,String actId, String content) {
        // The dialog stays up until the handler receives message 1 with the server reply.
        mLoading.show();
        Map<String, String> map = new HashMap<String, String>();
        Map<String, File> filesMap = new HashMap<String, File>();
        // The image travels as a file part keyed "files"; the text fields identify the user by the
        // stored user name and session id.
        filesMap.put("files", new File(ImageUrl));
        map.put("nickName", name);
        map.put("userName", SharedManager.getInstance(mContext).getUserName());
        map.put("sid",SharedManager.getInstance(mContext).getSid());
        map.put("actId", actId);
        map.put("content", content);
        // The upload runs on its own thread and is given the handler; the reply handled below
        // arrives as a message with what 1 and the body string in obj.
        Uploadthread ut = new Uploadthread(map, filesMap, "https://www.app-backend.example/hyc/attend", handler);
        ut.start();
    }
    /**
     * Created during construction on the main thread, so handleMessage runs on that thread and may
     * touch views and toasts.
     */
    Handler handler = new Handler() {
        @Override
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
                            // A "ret" of "0" means success: the returned "ano" is saved as the
                            // attend id and the screen closes; any other value shows the server's
                            // "retInfo" text.
                            if ("0".equals(jsonRoot.getString("ret"))) {
                                ToastUtils.getInstance().makeText(mContext, "报名成功！");
                                SharedManager.getInstance(mContext).setAtendId(jsonRoot.getString("ano"));
                                finish();
                            } else {
                                ToastUtils.getInstance().makeText(mContext, jsonRoot.getString("retInfo"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null body is treated as a failed sign-up.
                        ToastUtils.getInstance().makeText(mContext, "报名失败!");
                    }
                    break;
            }
        }
    };
}

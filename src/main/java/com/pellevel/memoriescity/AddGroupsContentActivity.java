/*
 * Lets the user create a multi-person chat group from a group avatar, a name, a title and an
 * optional notice, then uploads them as one multipart request. The avatar comes from the album
 * picker (request code 200) or from camera capture through PhotoCropUtil. onActivityResult stores
 * the picked file path in imageUrl and previews it. The title bar's right button validates the
 * inputs and starts a background upload. The upload's result is handled back on the UI thread, and
 * a successful create finishes with RESULT_OK.
 */
package com.pellevel.memoriescity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.image.cut.activity.ShowImageActivity;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.PhotoCropUtil;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.LoadingDialog;
import com.pellevel.memoriescity.widget.TitleLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AddGroupsContentActivity extends BaseFragmentActivity {
    private TitleLayout mTitleLayout = null;
    /**
     * Holds the name, title and notice inputs at indices 0, 1 and 2; SaveClick reads them by these
     * indices.
     */
    private EditText[] editList = null;
    private ImageView mImagePhoto = null;
    /**
     * Guards against double submission: it is set when the confirm button starts SaveClick and
     * cleared on every validation failure and when the upload result arrives, so taps in between
     * are ignored.
     */
    private boolean isCLick = false;
    private LoadingDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_groups_next);
        initView();
    }

    private void initView() {
        mTitleLayout= (TitleLayout) findViewById(R.id.layout_title);
        mTitleLayout.setCenter("创建多人聊天", 0,
                0, true, R.drawable.btn_back_selector1, null);
        mTitleLayout.setTextRight("确定", sure);
        editList = new EditText[3];
        editList[0] = (EditText) findViewById(R.id.et_name);
        editList[1] = (EditText) findViewById(R.id.et_title);
        editList[2] = (EditText) findViewById(R.id.et_notice);
        mImagePhoto = (ImageView) findViewById(R.id.image_photo);
        // The activity itself is the listener; onClick routes taps on the avatar to the source
        // chooser dialog.
        mImagePhoto.setOnClickListener(this);
        dialog=new LoadingDialog(mContext);
    }

    View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isCLick) {
                isCLick = true;
                SaveClick();
            }
        }
    };

    /**
     * Local file path of the chosen avatar; it stays null or empty until onActivityResult sets it,
     * and SaveClick refuses to save while it is empty.
     */
    String imageUrl = null;

    /**
     * Checks run in order (avatar, name, title, network) and stop at the first failure, which
     * shows a toast and clears isCLick so the user can retry; the notice field is never checked,
     * so it may be empty.
     */
    private void SaveClick() {
        if (TextUtils.isEmpty(imageUrl)) {
            Toast.makeText(mContext, "请添加群头像", Toast.LENGTH_SHORT).show();
            isCLick = false;
        } else if (editList[0].getText().toString().equals("")) {
            Toast.makeText(mContext, "请输入群名称", Toast.LENGTH_SHORT).show();
            isCLick = false;
        } else if (editList[1].getText().toString().equals("")) {
            Toast.makeText(mContext, "请输入群主题", Toast.LENGTH_SHORT).show();
            isCLick = false;
        }  else if (!Util.getInstance(mContext).GetIsNetworkAvailable()) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_network_error), Toast.LENGTH_SHORT).show();
            isCLick = false;
        } else {
            dialog.show();
            // Fields are read here on the UI thread, and the map is final so the worker Runnable
            // below can capture it.
            final Map<String, String> paramters = new HashMap<String, String>();
            paramters.put("owner", SharedManager.getInstance(mContext).getUserName());
            paramters.put("groupName", editList[0].getText().toString());
            paramters.put("descscription", editList[1].getText().toString());
            paramters.put("isPublic", "1");
            paramters.put("latitude", MemoriesCityApplication.lat);
            paramters.put("longitude", MemoriesCityApplication.lng);
            paramters.put("placeName", MemoriesCityApplication.address);
            paramters.put("notice", editList[2].getText().toString());
            // The member list is passed through unchanged from the launching intent's "member"
            // extra.
            paramters.put("members", getIntent().getStringExtra("member"));
            ILog.e("AddGroupsContentActivity","paramters == "+paramters);
            // The blocking upload runs on a separate thread because network calls are not allowed
            // on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, File> filesMap = null;
                    // The avatar file goes under the "logoPic" part; SaveClick has already
                    // rejected an empty imageUrl before reaching this point.
                    if (imageUrl != null) {
                        filesMap = new HashMap<String, File>();
                        File file = new File(imageUrl);//头像
                        filesMap.put("logoPic", file);
                    }
                    // uploadFile blocks until the request ends; its returned string is compared
                    // with "is error" below to detect a failed request.
                    final String result = Connector.getInstance(mContext).uploadFile(
                            "https://www.server.example/hyc/createChatGroup", paramters, filesMap);
                    // The toast, the dialog dismissal and finish all touch the UI, so the result
                    // is handled back on the main thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // isCLick is cleared on every outcome, so a failed or rejected request
                            // can be submitted again.
                            isCLick = false;
                            dialog.dismiss();
                            if (result.equals("is error")) {
                                Toast.makeText(mContext, "请求异常.", Toast.LENGTH_SHORT).show();
                            } else {
                                // The screen closes with RESULT_OK only when setBlackJson accepts
                                // the response, which tells the caller that a group was created.
                                if (Response.getInstance(mContext).setBlackJson(result, "创建成功")) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }
                    });

                }
            }).start();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_photo:
                showDialog();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // The positive button opens ShowImageActivity with request code 200; the neutral button
        // starts camera capture through PhotoCropUtil with request code 1.
        new AlertDialog.Builder(this).setTitle("请选择获取头像方式").setMessage(null)
                .setIcon(null)
                .setPositiveButton("相册", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(AddGroupsContentActivity.this, ShowImageActivity.class);
                        startActivityForResult(intent, 200);
                    }
                }).setNeutralButton("拍照", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PhotoCropUtil.capture(AddGroupsContentActivity.this, 1);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 is the album picker, which returns the path in the "url" extra; a cancelled
        // pick with null data leaves any previous imageUrl as it was.
        if (requestCode == 200 && data != null) {
            imageUrl = data.getExtras().getString("url");
        } else if (requestCode != 200) {
            // Every other request code goes to PhotoCropUtil.onResult, and its returned path
            // replaces imageUrl.
            imageUrl = PhotoCropUtil.onResult(requestCode, resultCode, data, this);
        }
        if (imageUrl != null && !imageUrl.equals(""))
            ImageLoader.getInstance().displayImage("file://" + imageUrl, mImagePhoto);
    }

}

/*
 * Signs a user in with two requests: the first fetches a key for the entered name, and the second
 * sends an MD5 hash built from the password, a constant and that key, along with a device key and
 * the location. Response.getLoginJson handles the second reply, and on success the screen opens
 * MainActivity and closes. The screen also prefills the last login name and photo from
 * SharedManager and links to registration and password recovery. It changes the field backgrounds
 * on focus and needs a second back press to exit.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.MD5;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener {

    private EditText mEditName = null;
    private EditText mEditPwd = null;
    private TextView mBtnRegist = null;
    private TextView mBtnForgetPwd = null;
    private Button mBtnLogin = null;
    private ImageView mImagePhoto = null;
    private ImageView mImagePhotoBG = null;
    /**
     * Counts back presses since the last resume; while it is 0, the next back press only shows the
     * exit hint.
     */
    private int backID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();

    }

    private void initView() {
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mImagePhoto = (ImageView) findViewById(R.id.imageView_photo);
        mImagePhotoBG = (ImageView) findViewById(R.id.imageView_photo_bg);
        mBtnRegist = (TextView) findViewById(R.id.tv_regist);
        mBtnForgetPwd = (TextView) findViewById(R.id.tv_forget_password);
        mEditName = (EditText) findViewById(R.id.edit_telephone);
        mEditPwd = (EditText) findViewById(R.id.edit_pwd);

        mBtnLogin.setOnClickListener(this);
        mBtnRegist.setOnClickListener(this);
        mBtnForgetPwd.setOnClickListener(this);
        // 下划线
        mBtnRegist.setText(Html.fromHtml("<u>"
                + getString(R.string.login_regist) + "</u>"));
        mBtnForgetPwd.setText(Html.fromHtml("<u>"
                + getString(R.string.login_forget_password) + "</u>"));

        mEditName.setOnFocusChangeListener(this);
        mEditPwd.setOnFocusChangeListener(this);

        // Prefills the stored login name and puts the cursor at its end; for example, an
        // 11-character name gives selection 11.
        if (!TextUtils.isEmpty(SharedManager.getInstance(mContext)
                .getLoginName())) {
            mEditName.setText(SharedManager.getInstance(mContext)
                    .getLoginName());
            mEditName.setSelection(SharedManager.getInstance(mContext)
                    .getLoginName().length());
        }
        // Shows the stored photo when a URL was saved; otherwise the default registration image is
        // set as the background.
        if (!TextUtils.isEmpty(SharedManager.getInstance(mContext)
                .getLoginUrl())) {
            ImageLoadreHelper.getInstance().displayImage(
                    SharedManager.getInstance(mContext).getLoginUrl(),
                    mImagePhoto);

        } else {
            mImagePhoto.setBackgroundResource(R.drawable.regist_user_photo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_regist:
                Intent intent = new Intent(mContext, RegistActivity.class);
                // Request 1: a RESULT_OK return from registration also closes this screen.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_forget_password:
                intent = new Intent(mContext, ChangePWDActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                isConditions();
                break;
        }
    }

    /**
     * Requires both fields to be non-blank after trimming, then starts the login chain. Later
     * steps read the fields again when their callbacks run, so they use the text present at that
     * moment.
     */
    private void isConditions() {
        if (mEditName.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (mEditPwd.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            // Step one asks the server for a key for the trimmed user name, which is put into the
            // path by plain replacement.
            String path = "https://server.example/hyc/getLoginServerTimeU?userName={userName}".replace("{userName}",
                    mEditName.getText().toString().trim());
            RequestAncy mRequestAncy = new RequestAncy(path, null, false,
                    Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {

                @Override
                public void getResult(String result) {
                    String mKey = Response.getInstance(mContext)
                            .verificationLoginJson(result);
                    // A null key means the parser rejected the first reply, and nothing more is
                    // sent.
                    if (mKey != null) {
                        // Computes md5(md5(md5(password) + URL.PASSWORD) + key), so the value sent
                        // depends on the key that step one returned.
                        String pwd = MD5.Md5(MD5.Md5(MD5.Md5(mEditPwd
                                .getText().toString().trim())
                                + URL.PASSWORD) + mKey);

                        // The device key is the MD5 of the IMEI from Util plus a fixed suffix.
                        String devKey = MD5.Md5(Util.getInstance(mContext)
                                .getImei() + "SALT_PLACEHOLDER");
                        String url = "https://server.example/hyc/loginU?";
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("userName", mEditName.getText().toString()
                                .trim());
                        map.put("passwd", pwd);
                        map.put("devKey", devKey);
                        map.put("latitude", MemoriesCityApplication.lat);
                        map.put("longitude", MemoriesCityApplication.lng);
                        url += Util.assembleUrl(map);
                        RequestAncy mAncy = new RequestAncy(url, null, false,
                                Connector.HttpMethod.GET, mContext, false,
                                new GetResultInterface() {

                                    @Override
                                    public void getResult(String result) {
                                        // The reply and the trimmed plain password go to
                                        // getLoginJson; only a true result opens MainActivity and
                                        // closes this screen.
                                        boolean isCg = Response
                                                .getInstance(mContext)
                                                .getLoginJson(
                                                        result,
                                                        mEditPwd.getText()
                                                                .toString()
                                                                .trim());
                                        if (isCg) {
                                            Intent intent = new Intent(
                                                    mContext,
                                                    MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }

                                    }
                                });
                        mAncy.execute("");
                    }
                }
            });
            mRequestAncy.execute("");
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The cast holds because initView attaches this listener only to the name and password
        // EditTexts; edit_bg shows while focused and edit_bg_press otherwise.
        EditText edit = (EditText) view;
        if (hasFocus) {
            edit.setBackgroundResource(R.drawable.edit_bg);
        } else {
            edit.setBackgroundResource(R.drawable.edit_bg_press);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting on each resume means that leaving and coming back needs the two back presses
        // again.
        backID = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 closes the screen whenever data comes back, whatever the result code; request
        // 1 (registration) closes it only on RESULT_OK.
        if (requestCode == 0 && data != null) {
            finish();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 第一次按返回键只提示，再按才退出
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 && backID == 0) {// 判断是否有重复按键事件
            backID++;
            Toast.makeText(this, "在按一次退出程序.", Toast.LENGTH_SHORT).show();
            return true;
        }
        // 长按返回键的重复事件不算再按一次
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() > 0) {
            return true;
        }
        // Reached by non-back keys and by the second back press. The broadcast goes out before the
        // key passes to the default handling.
        sendBroadcast(new Intent("com.pellevel.memoriescity.compment"));
        return super.onKeyDown(keyCode, event);
    }
}

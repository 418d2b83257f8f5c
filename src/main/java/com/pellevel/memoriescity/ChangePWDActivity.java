/*
 * Resets a user's password using a phone number and an SMS verification code. The code button
 * validates the phone number and asks the server to send a code with codeType 1. If that succeeds,
 * the button is disabled and a 60-second countdown thread posts each remaining second to handler,
 * which updates the button label and re-enables it at zero. The confirm button checks the three
 * fields, hashes the new password and sends it in a GET request through RequestAncy. A response
 * accepted by setBlackJson closes the screen.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.MD5;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.util.HashMap;
import java.util.Map;

public class ChangePWDActivity extends BaseActivity {

    private Intent intent = null;
    private String TAG = "ChangePWDActivity";
    /**
     * Holds the inputs by index: 0 is the phone number, 1 the new password and 2 the verification
     * code.
     */
    private EditText[] editContentList = null;
    private Button mBtnSure = null, mBtnCode = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
        mTitleLayout.setCenter("重置密码", 0,
                0, true, R.drawable.btn_back_selector1,
                null);
        editContentList = new EditText[3];
        editContentList[0] = (EditText) findViewById(R.id.et_telephone);
        editContentList[1] = (EditText) findViewById(R.id.et_pwd);
        editContentList[2] = (EditText) findViewById(R.id.et_code);
        mBtnSure = (Button) findViewById(R.id.btn_change_pwd);
        mBtnCode = (Button) findViewById(R.id.btn_code);
        mBtnSure.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                codeClick();
                break;
            case R.id.btn_change_pwd:
                isConditions();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the phone, the code and the password in that order and stops at the first empty one;
     * unlike codeClick, it does not check the phone number's format.
     */
    private void isConditions() {
        String telephone = editContentList[0].getText().toString().trim();
        String code = editContentList[2].getText().toString().trim();
        String pwd = editContentList[1].getText().toString().trim();
        if (TextUtils.isEmpty(telephone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, "请输验证码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();
        } else {
            // The button stays disabled until the response callback re-enables it, so repeated
            // taps cannot send duplicate resets.
            mBtnSure.setEnabled(false);
            // Double hashing: the plain password is hashed, URL.PASSWORD is appended, and the
            // result is hashed again; resetPWD sends this digest rather than the typed text.
            pwd = MD5.Md5(MD5.Md5(pwd) + URL.PASSWORD);
            resetPWD(telephone,code,pwd);
        }
    }

    private void resetPWD(String name,String code,String pwd) {
        String url = "https://www.server.example/hyc/resetPwdU?";
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName",name);
        map.put("validCode",code);
        map.put("passwd",pwd);
        // assembleUrl turns the map into query parameters after the "?" that already ends the base
        // URL.
        url += Util.assembleUrl(map);
        // The callback re-enables the confirm button whatever the outcome, so the user can retry
        // after a rejected reset.
        RequestAncy mRequestAncy = new RequestAncy(url, null, false,
                Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {
            @Override
            public void getResult(String result) {
                mBtnSure.setEnabled(true);
                if (Response.getInstance(mContext).setBlackJson(result, "修改成功")) {
                    finish();
                }
            }
        });
        mRequestAncy.execute("");
    }

    //获取验证码
    private void codeClick() {
        // An empty phone number is rejected first, then isMobileNO checks the format; only numbers
        // passing both reach getCode.
        if (editContentList[0].getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (!Util.getInstance(mContext).isMobileNO(editContentList[0].getText().toString().trim())) {
            Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            getCode();
        }
    }

    private void getCode() {
        String url = "https://www.server.example/hyc/sendValidCodeU?userName={userName}&codeType={codeType}"
                .replace("{codeType}", "1")
                .replace("{userName}", editContentList[0].getText().toString().trim());
        RequestAncy mRequestAncy = new RequestAncy(url, null, false,
                Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {
            @Override
            public void getResult(String result) {
                ILog.e("getCode", "===result=====" + result);
                // If verificationCodeJson rejects the response, the method returns with the button
                // still enabled, so the user can request a code again.
                if (!Response.getInstance(mContext).verificationCodeJson(result)) {
                    return;
                }
                // The button is disabled for the countdown; handler re-enables it when the count
                // reaches 0.
                mBtnCode.setEnabled(false);
                Toast.makeText(
                        mContext,
                        "已向您" + editContentList[0].getText().toString().trim()
                                + "手机发送短信验证码，若60秒内未收到短信，请点击重新获取.", Toast.LENGTH_SHORT).show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Sends 61 messages, counting 60 down to 0, each after a one-second sleep:
                        // the label first shows 60 after about one second, and the final 0 arrives
                        // after about 61 seconds.
                        for (int i = 60; i >= 0; i--) {
                            try {
                                Thread.sleep(1000);
                                // A new Message is built on each pass because a sent Message
                                // belongs to the queue; what is always 0 and handleMessage reads
                                // only arg1.
                                Message msg = new Message();
                                msg.arg1 = i;
                                msg.what = 0;
                                handler.sendMessage(msg);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        });
        mRequestAncy.execute("");
    }

    /**
     * Created with no explicit looper while the activity is constructed on the main thread, so
     * handleMessage runs there and may update mBtnCode.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An arg1 of 0 ends the countdown by restoring the plain label and enabling the
            // button; any other value shows the seconds left in parentheses.
            if (msg.arg1 == 0) {
                mBtnCode.setEnabled(true);
                mBtnCode.setText("获取验证码");
            } else {
                mBtnCode.setText("获取验证码(" + msg.arg1 + ")");
            }
        }
    };
}

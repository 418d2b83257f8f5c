/*
 * Collects written feedback and posts it to the server. Submitting checks that the text is not
 * blank. It then builds a form-encoded body from the stored user name and the URL-encoded text and
 * sends it as a POST through RequestAncy. Response.getFeedBackJson judges the reply, and the
 * screen closes only when it reports success.
 */
package com.pellevel.memoriescity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedBackActivity extends BaseActivity {

    /****
     * 确定按钮
     *****/
    private Button mBtnSubmit = null;

    /****
     * 反馈信息
     *****/
    private EditText mEditFeedback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
        mTitleLayout.setCenter("您的建议", 0, 0, true, R.drawable.btn_back_selector1, null);

        mBtnSubmit = (Button) findViewById(R.id.btn_feedback);
        mEditFeedback = (EditText) findViewById(R.id.et_feedback);

        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_feedback:
                submitClick();
                break;

            default:
                break;
        }
    }

    /**
     * 描述：发表回复信息有效提交项判断
     */
    private boolean isConditions() {

        // Text that is only whitespace trims to "" and counts as empty, so a toast is shown and
        // nothing is sent.
        boolean valid = false;

        if (mEditFeedback.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入您要反馈的内容", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }

        return valid;

    }

    // 反馈信息网络请求
    private void submitClick() {
        if (isConditions()) {
            try {
                // Only the content is URL-encoded, as UTF-8 and untrimmed; the user name is
                // inserted as stored.
                String params = "userName=" + SharedManager.getInstance(mContext).getUserName()
                        + "&content=" + URLEncoder.encode(mEditFeedback.getText().toString(), "UTF-8");

                RequestAncy mRequestAncy = new RequestAncy("https://www.service.example/hyc/feedback", params, false,
                        Connector.HttpMethod.POST, mContext, true, new GetResultInterface() {
                    @Override
                    public void getResult(String result) {

                        // On failure the screen stays open with the typed text kept, so the user
                        // can send again.
                        boolean isSuccess = Response.getInstance(mContext).getFeedBackJson(result);
                        if (isSuccess) {
                            finish();
                        }
                    }
                });
                // Starts the asynchronous request; the reply arrives in getResult above.
                mRequestAncy.execute("");

            } catch (UnsupportedEncodingException e) {
                // Java guarantees UTF-8, so this branch is not expected to run.
                e.printStackTrace();
            }

        }
    }
}

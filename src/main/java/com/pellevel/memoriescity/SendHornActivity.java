/*
 * Lets the user compose and send a horn message, which costs shells. initView shows the cached
 * shell count and, at a threshold of 30, picks either the balance line or the recharge row.
 * getShellCount then fetches the current count, stores it and the per-message cost in
 * SharedManager, and repeats the same choice. The title's confirm button checks that the text is
 * not empty and calls sendHorn, which posts it with the user's name and the application's stored
 * position; the loading dialog spans the request, and the screen closes only on success. The
 * underlined recharge link opens RechargeShellActivity.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.bean.ShellCountBean;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.shop.action.ResultCallback;
import com.pellevel.memoriescity.shop.model.BaseModel;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.widget.LoadingDialog;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.util.HashMap;
import java.util.Map;

public class SendHornActivity extends BaseActivity {

    private TitleLayout mTitleLayout = null;
    /**
     * Index 0 is the row-number view, 1 the remaining-balance text and 2 the recharge link; only 1
     * and 2 are changed here.
     */
    private TextView[] textList = null;
    private LinearLayout mLinearRecharge = null;
    private LoadingDialog mLoading = null;
    private EditText mEdit_content;
    private TextView txt_require;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_horn);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge:
                Intent intent = new Intent(mContext, RechargeShellActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }

    private void initView() {
        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
        mTitleLayout.setCenter("发送喇叭", 0, 0, true, R.drawable.btn_back_selector1, null);
        mTitleLayout.setTextRight("确定", sure);

        textList = new TextView[3];
        textList[0] = (TextView) findViewById(R.id.tv_row_number);
        textList[1] = (TextView) findViewById(R.id.tv_surplus_shellbis);
        textList[2] = (TextView) findViewById(R.id.tv_recharge);
        txt_require = (TextView) findViewById(R.id.txt_require);
        mEdit_content = (EditText) findViewById(R.id.edt_content);
        mLinearRecharge = (LinearLayout) findViewById(R.id.linear_recharge);
        // Underlined through Html.fromHtml; its clicks reach this activity's onClick, which
        // matches tv_recharge.
        textList[2].setText(Html.fromHtml("<u>马上充值贝壳.</u>"));
        textList[2].setOnClickListener(this);
        // The cached count is a string parsed as a float. "25" gives 25.0, which is below 30, so
        // the recharge row shows and the balance hides; "42" shows the balance as 42.0.
        float number = Float.parseFloat(SharedManager.getInstance(mContext).getShellCount());
        if (number < 30.0) {
            mLinearRecharge.setVisibility(View.VISIBLE);
            textList[1].setVisibility(View.GONE);
        } else {
            textList[1].setText("您账户剩余" + number + "贝壳.");
            mLinearRecharge.setVisibility(View.GONE);
        }

        // Created before any send can start, since sendHorn's callbacks show and dismiss it.
        mLoading = new LoadingDialog(mContext);
        getShellCount();
    }

    View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // TextUtils.isEmpty only rejects zero-length text, so content made only of spaces is
            // still sent.
            if (TextUtils.isEmpty(mEdit_content.getText().toString())) {
                ToastUtils.getInstance().makeText(mContext, "请输入您要发送的内容");
            } else {
                String content = mEdit_content.getText().toString();
                sendHorn(content);
            }
        }
    };

    private void sendHorn(String content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", SharedManager.getInstance(mContext).getUserName());
        // The position is read from the application's static fields at send time, not stored by
        // this screen.
        params.put("latitude", MemoriesCityApplication.lat);
        params.put("longitude", MemoriesCityApplication.lng);
        params.put("content", content);
        new RequestAction<BaseModel>(
                getApplicationContext()).requestPost("https://www.app-server.example/hyc/sendHorn", params, BaseModel.class,
                new ResultCallback<BaseModel>() {

                    @Override
                    public void exec(BaseModel data) {
                        // Only a ret of "0" counts as success and closes the screen; any other
                        // value shows the server's retInfo and keeps the text for another try.
                        if (data.getRet().equals("0")) {
                            ToastUtils.getInstance().makeText(mContext, "喇叭发布成功！");
                            finish();
                        } else {
                            ToastUtils.getInstance().makeText(mContext, data.getRetInfo());
                        }
                    }

                    @Override
                    public void error(String result) {
                        // Request failures show the error string as a toast and keep the screen
                        // open.
                        ToastUtils.getInstance().makeText(mContext, result);
                    }

                    @Override
                    public void onStart() {
                        mLoading.show();
                    }

                    @Override
                    public void onFinal() {
                        mLoading.dismiss();
                    }

                });
    }

    public void getShellCount() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", SharedManager.getInstance(mContext).getUserName());
        // Unlike sendHorn, this request also sends the stored session id.
        params.put("sid", SharedManager.getInstance(mContext).getSid());
        new RequestAction<ShellCountBean>(
                mContext).requestGet("https://www.app-server.example/hyc/getShellCount?", params, ShellCountBean.class,
                new MyResultCallback<ShellCountBean>() {

                    @Override
                    public void exec(ShellCountBean data) {
                        // An error reply (e.g. an expired session) has no count; the cached one stays.
                        if (data.getCount() == null) {
                            return;
                        }
                        // Caching both values lets the next initView start from this count.
                        SharedManager.getInstance(mContext).setShellCount(data.getCount());
                        SharedManager.getInstance(mContext).setPerConsumer(data.getPerConsumer());
                        // The balance or the recharge row follows the fresh count, as in initView.
                        boolean low = Float.parseFloat(data.getCount()) < 30.0;
                        mLinearRecharge.setVisibility(low ? View.VISIBLE : View.GONE);
                        textList[1].setVisibility(low ? View.GONE : View.VISIBLE);
                        // Set from the raw string, so "42" shows as 42 rather than the 42.0 that
                        // initView's float gives; the text is set even when the row is hidden.
                        textList[1].setText("您账户剩余" + data.getCount() + "贝壳.");

                        txt_require.setText("本次消费" + data.getPerConsumer() + "贝壳直接从您账号扣除;");
                    }

                    // Failures are ignored, leaving the cached count and the display set up in
                    // initView.
                    @Override
                    public void error(String erro) {
                    }
                });
    }
}

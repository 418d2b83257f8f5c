/*
 * Shows a web page whose address and optional title arrive as the Intent extras "Url" and "Title".
 * The page loads in an in-app WebView with JavaScript and zoom enabled and the cache bypassed. The
 * WebView clients forward page progress and load errors as messages to a Handler, which drives the
 * progress bar: message 0 carries the percentage and message 1 reports an error. The WebView is
 * resumed, paused and destroyed along with the activity.
 */
package com.pellevel.memoriescity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellevel.memoriescity.widget.TitleLayout;

public class AdWebViewActivity extends BaseActivity implements View.OnClickListener{

    private WebView adWebView;
    private Context mContext;

    private TitleLayout mTitleLayout;

    private Button vBack;
    private ProgressBar progressBar;
    private Button mBtn_right;
    private TextView vTitleTV;

    //传递过来的参数
    private String query_title; //标题
    private String query_url; //网址
    private String query_Flag;

    private int imageId = 0;

    private String docId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad_webview);
        mContext = this;

        adWebView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);

        query_title = getIntent().getStringExtra("Title");
        // If the "Title" extra is missing or empty, a fixed heading text is shown instead.
        if (!TextUtils.isEmpty(query_title)){
            mTitleLayout.setCenter(query_title, 0, 0, true, R.drawable.btn_back_selector1, null);
        }else{
            mTitleLayout.setCenter("广告网页", 0, 0, true, R.drawable.btn_back_selector1, null);
        }

        mTitleLayout.setRightHide();

        WebSettings webSettings = adWebView.getSettings();

        //设置支持Zoom
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);

        // LOAD_NO_CACHE makes every load fetch from the network rather than from the WebView
        // cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //获取传递的参数
        query_url = getIntent().getStringExtra("Url");

        // The clients are installed before load() so that progress and errors from the first page
        // are already reported.
        configActions();

        //加载网路资源
        load(adWebView, query_url);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding these lifecycle calls lets the WebView pause and resume its own work together
        // with the activity.
        adWebView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        adWebView.onPause();
    }

    private void configActions() {

        adWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                // Returning true after loading the URL here keeps link navigation inside this
                // WebView instead of handing it to another app.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only the what code is sent, and the handler hides the progress bar for it.
                handler.sendEmptyMessage(1);
            }
        });

        adWebView.setWebChromeClient(new WebChromeClient() {
            /*
            * @param newProgress 0-100
            * 加载新进度
            * */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // obtainMessage takes a pooled Message, and arg1 carries the 0-100 progress for
                // the handler.
                Message message = handler.obtainMessage();
                message.what = 0;
                message.arg1 = newProgress;
                handler.sendMessage(message);

            }

        });
    }


    /**
     * The handler is created while the activity is constructed on the main thread, so its messages
     * are handled on the UI thread, where the progress bar may be changed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //更新页面加载进度条，加载完成时隐藏
                    // At 100 the bar is hidden, and setProgress still stores the final value. For
                    // example, 45 only moves the bar, while 100 moves and hides it.
                    if (msg.arg1 == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                    progressBar.setProgress(msg.arg1);

                    break;
                case 1: //网页加载出错，隐藏进度条
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    private void load(WebView webView, String url_v){

        webView.loadUrl(url_v);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy to free its resources, so it must not be
        // used after this point.
        adWebView.destroy();
    }
}

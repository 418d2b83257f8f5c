/*
 * Shows one product from intent extras: name, price, description, a swipeable poster pager with a
 * "page/total" counter, and share, home and message buttons. The pager is made square from the
 * screen width. The description box is resized after a short delay to fill the screen above the
 * bottom action bar. Share sends the product through ShareHelper, home closes the page, and
 * message opens a single chat with the owner unless the owner is the logged-in user.
 */
package com.pellevel.memoriescity.shop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellevel.memoriescity.BaseActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.chat.ChatActivity;
import com.pellevel.memoriescity.shop.adapter.PostersViewPagerAdapter;
import com.pellevel.memoriescity.shop.model.PosterModel;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.widget.TitleLayout;
import com.pellevel.memoriescity.wxapi.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * 商品详情页
 */
public class GoodDetailActivity extends BaseActivity {
    /**
     * Set to this in onCreate and cast to Activity for the window manager and openShare.
     */
    private Context mContext = null;
    private String description;
    private String price;
    private String name;
    private EditText edt_content;
    private RelativeLayout layout_action;
    private TextView txt_name;
    private TextView txt_price;
    private ViewPager mPager;
    private Button btn_msg;
    private Button btn_home;
    private Button btn_share;
    private PostersViewPagerAdapter mAdapter;
    private List<PosterModel> mListPoster = null;
    private TextView txt_flag;
    private String logo;
    private String owerName;
    private String sellerId;
    private String mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_good_detail);
        mContext = this;
        description = getIntent().getStringExtra("description");
        price = getIntent().getStringExtra("price");
        name = getIntent().getStringExtra("name");
        logo = getIntent().getStringExtra("logo");
        owerName = getIntent().getStringExtra("owerName");
        sellerId = getIntent().getStringExtra("sellerId");
        // The poster list is used both by the pager adapter and for the counter total.
        mListPoster = (List<PosterModel>) getIntent().getSerializableExtra(
                "poster");
        initView();

        // 延迟后按剩余的屏幕高度设置EditText的高度
        new Handler().postDelayed(new Runnable() {
            // Runs 100 ms after onCreate so the views have been laid out and their screen position
            // and height are set. For example, a screen 1920 high, box top at 900 and action bar
            // 150 high give a box height of 870.
            public void run() {

                int mScreenHeight = ((Activity) mContext).getWindowManager()
                        .getDefaultDisplay().getHeight();
                int[] location = new int[2];
                edt_content.getLocationOnScreen(location);// 获取edittext在屏幕上的位置
                int y = location[1];
                int h = layout_action.getHeight();// 获取底部高度
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, mScreenHeight - y - h);// 设置edittext高度
                lp.setMargins(10, 5, 10, 5);
                edt_content.setPadding(5, 5, 5, 5);
                edt_content.setLayoutParams(lp);
            }
        }, 100);
    }

    private void initView() {
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_price = (TextView) findViewById(R.id.txt_price);
        edt_content = (EditText) findViewById(R.id.txt_content);
        btn_msg = (Button) findViewById(R.id.btn_msg_icon);
        btn_home = (Button) findViewById(R.id.btn_home);
        btn_share = (Button) findViewById(R.id.btn_share);
        txt_flag = (TextView) findViewById(R.id.txt_flag);
        mPager = (ViewPager) findViewById(R.id.vp_posters);
        mAdapter = new PostersViewPagerAdapter(mContext, mListPoster);
        mPager.setAdapter(mAdapter);
        edt_content.setText(description);
        txt_name.setText(name);
        txt_price.setText("¥" + price);
        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
        mTitleLayout.setCenter("商品详情", 0, 0, true,
                R.drawable.btn_back_selector1, null);
        mTitleLayout.setRightHide();
        // The pager opens on page 0, so the counter starts at 1.
        txt_flag.setText("1/" + mListPoster.size());
        // 让viewpager中的图片高度等于图片宽度
        int mScreenWidth = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay().getWidth();
        // Width and height are both the screen width minus 20, so the pager is square; the 10 px
        // left and right margins take up those 20, e.g. 1080 gives 1060 by 1060.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                mScreenWidth - 20, mScreenWidth - 20);
        lp.setMargins(10, 10, 10, 5);
        mPager.setLayoutParams(lp);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

                // Pages are numbered from 0, so one is added for display.
                txt_flag.setText((arg0 + 1) + "/" + mListPoster.size());

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        layout_action = (RelativeLayout) findViewById(R.id.layout_action);
        btn_msg.setOnClickListener(this);
        btn_home.setOnClickListener(this);
        btn_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_share:
                // The logo is passed as the second and fourth arguments, with name and description
                // as the first and third.
                ShareHelper.getInstance(this).setShareContent(name, logo,
                        description, logo);
                ShareHelper
                        .getInstance(this)
                        .getmController()
                        .getConfig()
                        .setPlatforms(SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                                SHARE_MEDIA.SINA);
                // The share panel opens on the four platforms just set.
                ShareHelper.getInstance(this).getmController()
                        .openShare((Activity) mContext, false);
                break;
            case R.id.btn_home:
                finish();
                break;
            case R.id.btn_msg_icon:
                // If the logged-in user owns the product, the message button does nothing.
                if (!owerName.equals(SharedManager.getInstance(mContext)
                        .getUserName())) {
                    Intent it = new Intent(mContext, ChatActivity.class);
                    it.putExtra("userName",
                            getIntent().getStringExtra("userName"));
                    it.putExtra("distance",
                            getIntent().getStringExtra("distance"));
                    // The chat's "nickName" extra takes this page's "niceName" extra, while
                    // "niceName" below is filled with the owner name.
                    it.putExtra("nickName",
                            getIntent().getStringExtra("niceName"));
                    it.putExtra("chatType", URL.CHATTYPE_SINGLE);
                    it.putExtra("niceName", owerName);
                    mContext.startActivity(it);
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Offers a friend search entry and invitations over WeChat and QQ. A tap on the search text opens
 * SearchActivity and passes a heading as the "name" extra. A tap on either icon sets the same
 * invite title and text on the ShareHelper instance, then posts through that helper's controller
 * to the chosen platform. The share listeners are empty, so the outcome of a share never changes
 * this screen.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevel.memoriescity.widget.TitleLayout;
import com.pellevel.memoriescity.wxapi.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class AddFriendsActivity extends BaseActivity {

    private TextView mTextSearch=null;
    private ImageView iv_qq;
    private ImageView iv_wx;
    private TextView txt_wx;
    private TextView txt_qq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);

        initView();
    }

    private void initView() {

        mTitleLayout=(TitleLayout)findViewById(R.id.layout_title);
        // Heading text is fixed here, unlike screens that read it from the Intent.
        mTitleLayout.setCenter("添加好友", 0,0, true, R.drawable.btn_back_selector1, null);
        mTextSearch=(TextView)findViewById(R.id.tv_search);
        txt_wx=(TextView)findViewById(R.id.txt_wx);
        txt_qq=(TextView)findViewById(R.id.txt_qq);
        iv_qq=(ImageView)findViewById(R.id.iv_qq);
        iv_wx=(ImageView)findViewById(R.id.iv_wx);

        // All three views share this activity as their click listener, and onClick tells them
        // apart by view id.
        mTextSearch.setOnClickListener(this);
        iv_wx.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_search:
                Intent i=new Intent(mContext,SearchActivity.class);
                // SearchActivity receives its heading through the "name" extra.
                i.putExtra("name","查找好友");
                startActivity(i);
                break;
            case R.id.iv_wx://微信
                // The invite text is set before posting, and the empty strings fill the other two
                // content arguments. Both platforms use the same text.
                ShareHelper.getInstance(AddFriendsActivity.this).setShareContent("905社交APP新的活力圈好友推荐", "", "905好玩、有趣、有新意；这里没有规则，这里没有限制；我在这里，赶紧过来围观！", "");
                // The start and complete callbacks do nothing, so success or failure is not
                // reported to the user here.
                ShareHelper.getInstance(AddFriendsActivity.this).getmController().postShare(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {

                    }
                });
                break;
            case R.id.iv_qq:
                // Same flow as the WeChat case, with the post going to SHARE_MEDIA.QQ instead.
                ShareHelper.getInstance(AddFriendsActivity.this).setShareContent("905社交APP新的活力圈好友推荐", "", "905好玩、有趣、有新意；这里没有规则，这里没有限制；我在这里，赶紧过来围观！", "");
                ShareHelper.getInstance(AddFriendsActivity.this).getmController().postShare(mContext, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {

                    }
                });
                break;
        }
    }

    public void load(){

    }

}

/*
 * Lists the user's friends and acts on the one tapped, in one of two modes chosen by the boolean
 * "send" extra. In send mode the tap returns the friend's userName and nickname to the caller and
 * closes. Otherwise the tap opens an AlertDialog activity with request code 0 to confirm the
 * forward. On OK, onActivityResult opens ChatActivity for that friend, passes along the caller's
 * forward_msg_id, reports RESULT_OK and closes. mUser carries the tapped friend from the tap to
 * that result.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.adapter.FriendsFragmentAdapter;
import com.pellevel.memoriescity.ancy.FriendsDataReuqest;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.chat.AlertDialog;
import com.pellevel.memoriescity.chat.ChatActivity;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.widget.TitleLayout;

public class ForwardMessageActivity extends BaseActivity {

    private PageAndRefreshListView mListView = null;    //朋友列表view
    private FriendsFragmentAdapter mAdapter = null;     //朋友列表adapter
    /**
     * Overwritten on each tap and read only in onActivityResult after the confirm dialog returns.
     */
    private User mUser = null;//选择的好友

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_groups);

        mListView = (PageAndRefreshListView) findViewById(R.id.lv_groups);

        mListView.setOnItemClickListener(onItemClickListener);
        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);

        // The same extra is read again on each tap, so the title and the tap behavior always
        // match.
        if (getIntent().getBooleanExtra("send", false)) {
            mTitleLayout.setCenter("我的好友", 0, 0, true, R.drawable.btn_back_selector1, null);
        } else {
            mTitleLayout.setCenter("转发给好友", 0, 0, true, R.drawable.btn_back_selector1, null);
        }

        mAdapter = new FriendsFragmentAdapter(mContext, new FriendsDataReuqest(mContext), false);

        mListView.setAdapter(mAdapter);
    }

    AdapterView.OnItemClickListener onItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is treated as a non-data row, so position 1 maps to the first
                    // friend at index 0.
                    mUser = (User) mAdapter.getAllData().get(position - 1);
                    if (getIntent().getBooleanExtra("send", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("userName", mUser.getUserName());
                        intent.putExtra("userNice", mUser.getNickName());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        String msg = "是否转发到:" + mUser.getNickName();
                        // Request code 0 ties this dialog to the check in onActivityResult.
                        startActivityForResult(new Intent(mContext, AlertDialog.class).putExtra("titleIsCancel", true).putExtra("msg", msg).putExtra
                                        ("cancel", true), 0
                        );
                    }
                }
            };

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel or any other code leaves the user on the list to pick again.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, ChatActivity.class);
                if (mUser != null) {
                    // The message id comes unchanged from this activity's own intent, so the
                    // caller must supply it in forward mode.
                    intent.putExtra("forward_msg_id", getIntent().getStringExtra("forward_msg_id"));
                    intent.putExtra("nickName", mUser.getNickName());
                    intent.putExtra("userName", mUser.getUserName());
                    intent.putExtra("ImgUrl", mUser.getLogo());
                    intent.putExtra("chatType", URL.CHATTYPE_SINGLE);
                    intent.putExtra("distance", mUser.getDistance());
                    startActivity(intent);
                    // Lets the caller know the forward went ahead before this screen closes.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }
}

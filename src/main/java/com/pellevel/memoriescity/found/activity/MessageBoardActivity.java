/*
 * Shows a paged, refreshable list of message-board posts whose content depends on a query type
 * string, with a drop-down of three sort buttons that switch it. The type and an optional user
 * name come from the launching intent. Each time the type changes or a post is sent back with
 * RESULT_OK, a new MessageListAdapter backed by a fresh MessageBoardReuqest replaces the old one
 * on the list. A broadcast receiver registered in initView and unregistered in onDestroy updates
 * one item's comment count in place. Picking an option, or the list's HideChanged callback, hides
 * the sort menu.
 */
package com.pellevel.memoriescity.found.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.BaseFragmentActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.found.adapter.MessageListAdapter;
import com.pellevel.memoriescity.found.model.MessageBoard;
import com.pellevel.memoriescity.found.request.MessageBoardReuqest;
import com.pellevel.memoriescity.widget.TitleLayout;

/**
 * 朋友圈
 */
public class MessageBoardActivity extends BaseFragmentActivity implements PageAndRefreshListView.HideChanged {

    /**
     * Set only from the launching intent and passed to every MessageBoardReuqest, so it stays null
     * when the intent has no extras.
     */
    private String userName;

    private int width = 0;

    private TextView[] textSort = null;
    private RelativeLayout mLinearSort = null;
    /**
     * Index of the highlighted sort button; it is -1 until the first choice.
     */
    private int sortIndex = -1;

    private PageAndRefreshListView mListView = null;
    private MessageListAdapter mAdapter = null;

    //留言类型
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_board);
        initView();
    }

    private void initView() {
        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
        mTitleLayout.setCenter("朋友圈", 0, 0, true, R.drawable.btn_back_selector1, null);

        mListView = (PageAndRefreshListView) findViewById(R.id.lv_message_board);
        mLinearSort = (RelativeLayout) findViewById(R.id.linear_sort);

        textSort = new TextView[3];
        textSort[0] = (TextView) findViewById(R.id.txt_sort1);
        textSort[1] = (TextView) findViewById(R.id.txt_sort2);
        textSort[2] = (TextView) findViewById(R.id.txt_sort3);
        for (int i = 0; i < textSort.length; i++) {
            textSort[i].setOnClickListener(this);
        }

        // Only an intent with extras sets the user name; a type extra replaces the default type.
        if (null != getIntent() && null != getIntent().getExtras()) {
            type = getIntent().getExtras().getString("type", type);
            userName = getIntent().getStringExtra("userName");
        }

        // Type "3" gets no create or more buttons in the title, so the sort menu cannot be opened
        // from there.
        if (!type.equals("3"))
            mTitleLayout.setTextRight("创建留言", "更多", createMessage, typeClick);

        // The type and user name are fixed into the request object, so changing either later means
        // building a new adapter, as the click handlers do.
        mAdapter = new MessageListAdapter(mContext, new MessageBoardReuqest(mContext, type, userName));
        mListView.setAdapter(mAdapter);
        mListView.setScrollChange(this);

        registBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in registBroadcast so it does not outlive the activity.
        if (null != msgReceiver)
            unregisterReceiver(msgReceiver);
    }

    private NewPinlunReceiver msgReceiver = null;

    /**
     * 向系统注册广播
     */
    private void registBroadcast() {
        // 注册广播
        msgReceiver = new NewPinlunReceiver();
        // Only broadcasts whose action equals this exact string reach the receiver, so senders
        // must use the same action.
        IntentFilter intentFilter = new IntentFilter("com.pellevel.memoriescity.found.activity.MessageBoardActivity");
        registerReceiver(msgReceiver, intentFilter);
    }

    View.OnClickListener createMessage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLinearSort.setVisibility(View.GONE);
            Intent intent= new Intent(mContext,SendMessageActivity.class);
            // Uses request code 0; onActivityResult rebuilds the list on RESULT_OK whatever the
            // code.
            startActivityForResult(intent, 0);
        }
    };

    View.OnClickListener typeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mLinearSort.getVisibility() == View.GONE) {
                mLinearSort.setVisibility(View.VISIBLE);
                // Aligns the menu's top with the y coordinate reported by the title's
                // getItemPoint2.
                mLinearSort.setY(mTitleLayout.getItemPoint2().y);
            } else {
                mLinearSort.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Any choice closes the menu first.
        mLinearSort.setVisibility(View.GONE);
        int index = -1;
        // txt_sort1 maps to type "1", txt_sort2 to "4" and txt_sort3 to "2". Each choice rebuilds
        // the adapter, so the list is requested again with the new type.
        switch (v.getId()) {
            case R.id.txt_sort1:
                index = 0;
                type = "1";
                mAdapter = new MessageListAdapter(mContext, new MessageBoardReuqest(mContext, type, userName));
                mListView.setAdapter(mAdapter);
                break;
            case R.id.txt_sort2:
                index = 1;
                type = "4";
                mAdapter = new MessageListAdapter(mContext, new MessageBoardReuqest(mContext, type, userName));
                mListView.setAdapter(mAdapter);
                break;
            case R.id.txt_sort3:
                index = 2;
                type = "2";
                mAdapter = new MessageListAdapter(mContext, new MessageBoardReuqest(mContext, type, userName));
                mListView.setAdapter(mAdapter);
                break;
        }
        if (sortIndex < 0) { //首次点击,该选项其字体改为蓝色
            textSort[index].setTextColor(getResources().getColor(R.color.blue));
        } else if (sortIndex != index) { //其字体改为蓝色
            textSort[index].setTextColor(getResources().getColor(R.color.blue));
            //上一个改成白色
            textSort[sortIndex].setTextColor(getResources().getColor(android.R.color.white));
        }
        // Example: starting from -1, tapping the second button colours index 1 blue. Tapping the
        // third then turns index 2 blue and index 1 white, while tapping the same button again
        // changes nothing.
        sortIndex = index;
    }

    @Override
    public void updateDialog() {
        // Called by the list, which was registered through setScrollChange(this); it closes the
        // sort menu.
        mLinearSort.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return, such as from SendMessageActivity, rebuilds the adapter with the
        // current type and user name, so the list is requested afresh.
        if (resultCode== Activity.RESULT_OK){
            mAdapter = new MessageListAdapter(mContext, new MessageBoardReuqest(mContext, type, userName));
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * 广播接收器
     */
    private class NewPinlunReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored.
            if (null == intent || null == intent.getExtras())
                return;
            int position=intent.getIntExtra("position",0);
            // position defaults to 0 when absent. Out-of-range values, such as 5 for a list of 5
            // items, are dropped so that get() cannot throw.
            if (position < 0 || position >= mAdapter.getAllData().size())
                return;
            // The count is stored as the string sent in the number extra, and notifyDataSetChanged
            // then redraws the rows.
            String number=intent.getStringExtra("number");
            ((MessageBoard) mAdapter.getAllData().get(position)).setCommentNumber(number);
            mAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows one activity's poster and phase label, with sign-up and vote buttons, and lets the user
 * switch to a past phase. onCreate builds the views first and then sends two independent GET
 * requests. The current-activity reply fills mDetails, mSignUpID and mAttendID and sets the
 * poster, label and sign-up button. The history reply fills historyData and the shared adapter.
 * Tapping the phase label opens a popup over that adapter. Picking an entry swaps the poster,
 * label and sign-up target, and rebinds the vote button to that entry.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellevel.memoriescity.adapter.VolumusAdapter;
import com.pellevel.memoriescity.bean.Activ;
import com.pellevel.memoriescity.bean.EventsModel;
import com.pellevel.memoriescity.bean.HistoryEventsModel;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动页面
 */
public class EventsActivity extends BaseActivity {

    private TextView txt_volume;

    private Button btn_sign_up;
    private Button btn_vote;

    private ImageView iv_post;

    private PopupWindow mPopupWindow;

    private VolumusAdapter volumesAdapter;

    private List<Activ> historyData;

    private EventsModel mData;

    private Activ mDetails;

    /**
     * Starts empty and is only set when the current activity's status is "2" or "3"; onResume
     * hides sign-up while it is empty or "1".
     */
    private String mAttendID = "";//是否参与活动

    /**
     * Stays null until the current activity loads or a past phase is picked, and sign-up sends it
     * as it is.
     */
    private String mSignUpID;//报名的活动id，当前活动或选中的往期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_show);
        // Must run before the requests, because both callbacks write to the views and to
        // volumesAdapter.
        initView();

        loadData();
        loadHistoryData();
    }

    private void loadData() {

        Map<String, String> params = new HashMap<String, String>();
        // The session id and user name identify the user, so the reply's isAttend is that user's
        // attendance for the current activity.
        params.put("sid", SharedManager.getInstance(mContext).getSid());
        params.put("userName", SharedManager.getInstance(mContext).getUserName());
        new RequestAction<EventsModel>(mContext)
                .requestGet("https://www.service.example/hyc/getAct?", params, EventsModel.class, new MyResultCallback<EventsModel>() {
                    @Override
                    public void exec(EventsModel result) {

                        mData = result;

                        mDetails = mData.getActivity();
                        // An error reply (e.g. an expired session) has no activity.
                        if (mDetails == null) {
                            ToastUtils.getInstance().makeText(mContext, mData.getRetInfo());
                            return;
                        }
                        mSignUpID = mDetails.getId();

                        ImageLoadreHelper.getInstance().displayImage(mDetails.getBpath(),
                                iv_post, true);

                        // Sign-up can show only for status "2" or "3"; the status is compared as a
                        // string, so "2" and " 2" differ.
                        if (mDetails.getStatus().equals("2") || mDetails.getStatus().equals("3")) {
                            btn_sign_up.setVisibility(View.VISIBLE);
                            mAttendID = mDetails.getIsAttend();

                            // A missing isAttend is treated like "1" (already joined): status "2"
                            // with isAttend "0" shows a clickable button, while "1" or null hides
                            // it.
                            if (mDetails.getIsAttend() == null || mDetails.getIsAttend().equals("1")) {
                                btn_sign_up.setClickable(false);
                                btn_sign_up.setVisibility(View.INVISIBLE);
                            } else {
                                btn_sign_up.setClickable(true);
                                btn_sign_up.setVisibility(View.VISIBLE);
                            }
                        } else {
                            btn_sign_up.setVisibility(View.INVISIBLE);
                        }
                        // Builds the "第N期" label from the phase string, e.g. phase "5" gives 第5期.
                        txt_volume.setText("第" + mDetails.getPhase() + "期");

                    }

                    @Override
                    public void error(String result) {
                    }
                });
    }

    private void loadHistoryData() {

        // The map stays empty, so this request carries no session id or user name.
        Map<String, String> params = new HashMap<String, String>();
        new RequestAction<HistoryEventsModel>(mContext)
                .requestGet("https://www.service.example/hyc/getHistoryAct?", params, HistoryEventsModel.class, new MyResultCallback<HistoryEventsModel>() {
                    @Override
                    public void exec(HistoryEventsModel result) {

                        historyData = result.getActivitys();
                        // The popup binds this same adapter later, so the list is ready before the
                        // label is tapped.
                        volumesAdapter.setList(historyData);

                    }

                    @Override
                    public void error(String result) {
                    }
                });
    }

    private void initView() {

        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
        mTitleLayout.setCenter("活动", 0, 0, true, R.drawable.btn_back_selector1, null);
        mTitleLayout.setRightHide();

        txt_volume = (TextView) findViewById(R.id.txt_volume);
        iv_post = (ImageView) findViewById(R.id.iv_post);
        btn_sign_up = (Button) findViewById(R.id.btn_sign_up);
        btn_vote = (Button) findViewById(R.id.btn_vote);

        // Clicks go to onClick, which dispatches on view id; iv_post has no case there, so tapping
        // it does nothing.
        iv_post.setOnClickListener(this);
        btn_sign_up.setOnClickListener(this);
        btn_vote.setOnClickListener(this);
        txt_volume.setOnClickListener(this);

        // Created once here and reused by every popup that initWindows builds.
        volumesAdapter = new VolumusAdapter(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_vote:
                // Nothing to vote on until the activity has loaded.
                if (mDetails == null) {
                    break;
                }
                Intent intent = new Intent(this, VoteActivity.class);
                intent.putExtra("actId", mDetails.getId());
                intent.putExtra("status", mDetails.getStatus());
                startActivity(intent);
                break;
            // Signs up for the activity whose sign-up state the button shows: the current one, or
            // the past phase last picked from the popup.
            case R.id.btn_sign_up://立即报名
                Intent intent2 = new Intent(this, SignUpActivity.class);
                intent2.putExtra("actId", mSignUpID);
                startActivity(intent2);
                break;
            case R.id.txt_volume:
                // historyData is null until the history request returns, so an early tap or an
                // empty list shows the toast instead.
                if (historyData != null && historyData.size() > 0) {
                    initWindows();
                } else {
                    ToastUtils.getInstance().makeText(mContext, "暂无往期列表！");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes a popup left open while another screen, such as sign-up or vote, was in front.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        // mAttendID only ever reflects the current activity, so this check applies it even after a
        // past phase was picked.
        if (TextUtils.isEmpty(mAttendID) || mAttendID.equals("1")) {//isAttend ==1 已经参加
            btn_sign_up.setClickable(false);
            btn_sign_up.setVisibility(View.INVISIBLE);
        }
    }

    private void initWindows() {
        // The view and its PopupWindow are built anew on every open, and mPopupWindow always
        // points at the latest one.
        View popView = LayoutInflater.from(this).inflate(R.layout.act_layout_old_volumu, null);
        ListView mListView = (ListView) popView.findViewById(R.id.lv_data);

        List<Activ> mData = new ArrayList<>();

        mListView.setAdapter(volumesAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This ListView has no header row, so position indexes the adapter directly.
                Activ data = (Activ) volumesAdapter.getItem(position);
                ImageLoadreHelper.getInstance().displayImage(data.getBpath(),
                        iv_post, true);

                txt_volume.setText("第" + data.getPhase() + "期");
                mSignUpID = data.getId();
                // Uses the same rule as loadData, except that an empty or missing status here
                // hides the button instead of being compared.
                if (!TextUtils.isEmpty(data.getStatus())
                        && (data.getStatus().equals("2") || data.getStatus().equals("3"))) {

                    if (data.getIsAttend() == null || data.getIsAttend().equals("1")) {
                        btn_sign_up.setClickable(false);
                        btn_sign_up.setVisibility(View.INVISIBLE);
                    } else {
                        btn_sign_up.setClickable(true);
                        btn_sign_up.setVisibility(View.VISIBLE);
                    }

                } else {
                    btn_sign_up.setVisibility(View.INVISIBLE);
                }

                // Picking the entry for the current phase with no status always leaves sign-up
                // hidden; with the current activity not loaded there is nothing to compare.
                if (mDetails != null && mDetails.getPhase().equals(data.getPhase()) && TextUtils.isEmpty(data.getStatus())) {
                    btn_sign_up.setClickable(false);
                    btn_sign_up.setVisibility(View.INVISIBLE);
                }

                // mPopupWindow is the window built in this same initWindows call, so the pick
                // closes the popup it came from.
                mPopupWindow.dismiss();
                btn_vote.setText("查看投票");
                // Replaces the activity as the vote listener, so onClick's btn_vote case no longer
                // runs; each later pick replaces this listener again.
                btn_vote.setOnClickListener(new myOnClickListner(data));
            }
        });
        // 220 by 500 pixels and focusable; the non-null background set below lets a touch outside
        // close it.
        mPopupWindow = new PopupWindow(popView, 220, 500, true);
        mPopupWindow.setAnimationStyle(R.style.DialogAnimation);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.update();
        // Anchored at the window's bottom-left, with an x offset of one eighth of the label width
        // (a 160 px label gives 20 px) and a y offset equal to the label height.
        mPopupWindow.showAtLocation(txt_volume, Gravity.LEFT | Gravity.BOTTOM,
                txt_volume.getWidth() / 8, txt_volume.getHeight());
    }

    /**
     * Holds one picked history entry and opens VoteActivity with that entry's id and status
     * instead of mDetails.
     */
    class myOnClickListner implements View.OnClickListener {

        Activ mData;

        public myOnClickListner(Activ data) {
            super();
            mData = data;
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(EventsActivity.this, VoteActivity.class);
            intent.putExtra("actId", mData.getId());
            intent.putExtra("status", mData.getStatus());
            startActivity(intent);
        }
    }
}

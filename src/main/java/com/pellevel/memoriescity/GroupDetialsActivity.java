/*
 * Shows one chat group's details, photo album and member grid, and lets the current user join,
 * leave or dissolve the group depending on their relation to it. onCreate builds the views, which
 * also starts the member request, and then fetches the group info and the album. Each of these is
 * an asynchronous GET whose callback fills a field (mGroupDetial, albumList, list) and refreshes
 * the matching adapter or text views. The action button and the member screens are opened for a
 * result. onActivityResult maps each request code back to the network call or refresh it stands
 * for. Every request keys the group by the "group_id" intent extra.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellevel.memoriescity.adapter.UserDetialsPhotoAdapter;
import com.pellevel.memoriescity.adapter.UserPhotoAdapter;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.bean.Album;
import com.pellevel.memoriescity.bean.GroupDetial;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.chat.AlertDialog;
import com.pellevel.memoriescity.found.activity.ShowImageToMoreActivity;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.NoScrollGridView;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDetialsActivity extends BaseActivity {
    private ImageView mImageGroupPhoto = null;
    /**
     * 添加群成员的图片
     */
    private ImageView mImageAddGroupPhoto = null;
    /**
     * 0 code 份号条形码 1 level,2 name,3 number,4 notice,5 interest,6 address,7 times,
     */
    private TextView[] textList = null;

    /**
     * Backs the album grid mGalleryPhoto; it gets the whole albumList each time getImages returns.
     */
    private UserDetialsPhotoAdapter adapter = null;
    /**
     * Backs the member grid; getGroupMember hands it the parsed member list, which may be null
     * when parsing fails.
     */
    private UserPhotoAdapter mAdapter = null;

    private NoScrollGridView mGalleryPhoto = null;

    private NoScrollGridView mGalleryMember = null;

    /**
     * Null until getData's callback parses the group reply, so most handlers check it before
     * reading relation, id or owner.
     */
    private GroupDetial mGroupDetial = null;

    /**
     * Album entries from the last getImages reply; cast to Serializable when put in a Bundle, so
     * the list the parser returns must implement it.
     */
    private List<Album> albumList = null;

    private Button mBtnClick = null;

    private RelativeLayout mRelative = null;

    /**
     * Tapping any member cell behaves like tapping the member row: it opens the member-selection
     * screen with request code 1, passing the relation, group id and owner.
     */
    AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            if (mGroupDetial != null) {
                Intent intent = new Intent(mContext,
                        SelectGroupMemberActivity.class);
                intent.putExtra("isMember", mGroupDetial.getGroupRelation());
                intent.putExtra("id", mGroupDetial.getId());
                intent.putExtra("owner", mGroupDetial.getOwner());
                startActivityForResult(intent, 1);
            }
        }
    };
    View.OnClickListener editor = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Request code 0 means a RESULT_OK return makes onActivityResult reload the member
            // list.
            Intent intent = new Intent(mContext, EditorUserDetialsActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("bean", mGroupDetial);
            b.putSerializable("album", (Serializable) albumList);
            b.putSerializable("group_id", getIntent().getStringExtra("group_id"));
            intent.putExtras(b);
            startActivityForResult(intent, 0);

        }
    };

    View.OnClickListener back = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            finish();
        }
    };
    /**
     * Member list from the last getGroupMember reply, null until it arrives; each element is cast
     * to User when the add-member extras are built.
     */
    private List<Object> list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detials);
        // initView must run first, because it creates the adapters and text views that the getData
        // and getImages callbacks write into.
        initView();
        getData();
        getImages();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_click:
                // The relation code picks the confirmation: "0" (not a member) asks to join with
                // request 5, "1" asks to leave with 3, "2" asks to dissolve with 4. For example,
                // relation "1" opens the dialog with code 3, and only a RESULT_OK return makes
                // onActivityResult call ExitGroup.
                if (mGroupDetial.getGroupRelation().equals("0")) {
                    startActivityForResult(
                            new Intent(this, AlertDialog.class)
                                    .putExtra("titleIsCancel", true)
                                    .putExtra("msg", "是否加入该群")
                                    .putExtra("cancel", true), 5);


                } else if (mGroupDetial.getGroupRelation().equals("1")) {
                    startActivityForResult(
                            new Intent(this, AlertDialog.class)
                                    .putExtra("titleIsCancel", true)
                                    .putExtra("msg", "是否退出该群")
                                    .putExtra("cancel", true), 3);


                } else if (mGroupDetial.getGroupRelation().equals("2")) {
                    startActivityForResult(
                            new Intent(this, AlertDialog.class)
                                    .putExtra("titleIsCancel", true)
                                    .putExtra("msg", "是否解散该群")
                                    .putExtra("cancel", true), 4);

                }
                break;
            case R.id.image_add_group_member:
                if (mGroupDetial != null) {
                    // Non-members (relation "0") get no response here. For others, the current
                    // user names are passed so the add screen knows who is already in the group.
                    if (!mGroupDetial.getGroupRelation().equals("0")) {
                        // The member list must have loaded; otherwise a toast asks the user to
                        // fetch the members first.
                        if (list != null) {
                            Intent intent = new Intent(mContext,
                                    AddGroupMemberActivity.class);
                            intent.putExtra("id", mGroupDetial.getId());

                            intent.putExtra("owner", mGroupDetial.getOwner());
                            ArrayList<String> userList = new ArrayList<String>();
                            for (int i = 0; i < list.size(); i++) {
                                userList.add(((User) list.get(i)).getUserName());
                            }
                            intent.putStringArrayListExtra("userList", userList);
                            startActivityForResult(intent, 0);
                        } else {
                            ToastUtils.getInstance().makeText(mContext,
                                    "请先获取群成员信息");
                        }
                    }
                }
                break;
            case R.id.relative_group_member:
                if (mGroupDetial != null) {
                    Intent intent = new Intent(mContext,
                            SelectGroupMemberActivity.class);
                    intent.putExtra("isMember", mGroupDetial.getGroupRelation());
                    intent.putExtra("id", mGroupDetial.getId());
                    intent.putExtra("owner", mGroupDetial.getOwner());
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the shared isLoadAlbum flag is true on return to this screen, the album is
        // requested again.
        if (MemoriesCityApplication.isLoadAlbum) {
            getImages();
        }
    }

    private void initView() {
        // Clearing the shared flag here keeps the first onResume after creation from adding a
        // second album fetch to the one onCreate starts.
        MemoriesCityApplication.isLoadAlbum = false;
        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
        mImageGroupPhoto = (ImageView) findViewById(R.id.group_photo);
        // Indices follow the field comment (0 code through 7 creation time); updateUI and the
        // member callback write into these slots by index.
        textList = new TextView[8];
        textList[0] = (TextView) findViewById(R.id.tv_group_code);
        textList[1] = (TextView) findViewById(R.id.tv_group_level);
        textList[2] = (TextView) findViewById(R.id.tv_group_name);
        textList[3] = (TextView) findViewById(R.id.tv_group_number);
        textList[4] = (TextView) findViewById(R.id.txt_group_notice);
        textList[5] = (TextView) findViewById(R.id.txt_group_interest);
        textList[6] = (TextView) findViewById(R.id.txt_group_address);
        textList[7] = (TextView) findViewById(R.id.txt_group_times);
        adapter = new UserDetialsPhotoAdapter(mContext, false);

        mGalleryPhoto = (NoScrollGridView) findViewById(R.id.grid_member_ring);
        mGalleryPhoto.setAdapter(adapter);
        mGalleryPhoto.setOnItemClickListener(new MyOnItemClickListener());

        mAdapter = new UserPhotoAdapter(mContext, true);

        mGalleryMember = (NoScrollGridView) findViewById(R.id.grid_group_member);
        mGalleryMember.setAdapter(mAdapter);
        mGalleryMember.setOnItemClickListener(oicl);
        mBtnClick = (Button) findViewById(R.id.btn_click);
        mBtnClick.setOnClickListener(this);
        mRelative = (RelativeLayout) findViewById(R.id.relative_group_member);
        mRelative.setOnClickListener(this);
        mImageAddGroupPhoto = (ImageView) findViewById(R.id.image_add_group_member);
        mImageAddGroupPhoto.setOnClickListener(this);
        // The member request starts before getData, so the two replies can arrive in either order.
        // Both write textList[3], and whichever is handled last decides the member count shown.
        getGroupMember();
    }

    /**
     * 查询群组信息
     */
    private void getData() {
        // The activity must be started with a "group_id" extra, because String.replace throws on a
        // null replacement. The user name comes from SharedManager's stored login.
        String path = "https://server.example/hyc/getChatGroupInfo?id={id}&userName={userName}".replace("{id}",
                getIntent().getStringExtra("group_id")).replace("{userName}",
                SharedManager.getInstance(mContext).getUserName());
        RequestAncy mRequestAncy = new RequestAncy(path, null, false,
                Connector.HttpMethod.GET, mContext, false, new GetResultInterface() {

            @Override
            public void getResult(String result) {
                // The parser result can be null; updateUI then leaves the screen as it was.
                mGroupDetial = Response.getInstance(mContext)
                        .getGroupDetialJson(result);
                updateUI();
            }
        });
        mRequestAncy.execute("");
    }

    /**
     * 获取群照片
     */
    private void getImages() {
        // Called from onCreate and again from onResume while the album flag is set. Each reply
        // replaces albumList as a whole, and the group id fills the owerId parameter.
        String path = "https://server.example/hyc/getImg?uploadType={uploadType}&owerId={owerId}"
                .replace("{owerId}", getIntent().getStringExtra("group_id"))
                .replace("{uploadType}", "3");
        RequestAncy mRequestAncy = new RequestAncy(path, null, false,
                Connector.HttpMethod.GET, mContext, false, new GetResultInterface() {

            @Override
            public void getResult(String result) {
                albumList = Response.getInstance(mContext).getUserAlbumJson(
                        result);
                adapter.setList(albumList);

            }
        });
        mRequestAncy.execute("");
    }

    /**
     * 查询群成员
     */
    private void getGroupMember() {
        // Util.assembleUrl turns the map into the query appended after the trailing '?'. The
        // location values are the application-wide lat and lng fields.
        String url = "https://server.example/hyc/getchatMemeber?";
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", getIntent().getStringExtra("group_id"));
        map.put("userName", SharedManager.getInstance(mContext).getUserName());
        map.put("latitude", MemoriesCityApplication.lat);
        map.put("longitude", MemoriesCityApplication.lng);
        url += Util.assembleUrl(map);
        RequestAncy mRequestAncy = new RequestAncy(url, null, false,
                Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {

            @Override
            public void getResult(String result) {
                // Members are parsed from the "groupUsers" key of the reply. The count text
                // changes only when a list comes back, so a failed parse leaves the previous count
                // on screen.
                list = Response.getInstance(mContext).getNearbyItemJson(result,
                        "groupUsers");
                mAdapter.setList(list);
                if (null != list)
                    textList[3].setText("" + list.size());
            }
        });
        mRequestAncy.execute("");
    }

    /**
     * 申请加群
     */
    private void AddGroup() {
        String url = "https://server.example/hyc/applyJoinGroup?";
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", mGroupDetial.getId());
        map.put("userName", SharedManager.getInstance(mContext).getUserName());
        url += Util.assembleUrl(map);
        RequestAncy mRequestAncy = new RequestAncy(url, null, false,
                Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {

            @Override
            public void getResult(String result) {
                // setBlackJson reports success as a boolean. On success the screen closes without
                // setting a result, unlike exit and dissolve; the message says the application now
                // waits for the owner's approval.
                boolean isCg = Response.getInstance(mContext)
                        .setBlackJson(result, "申请成功,请耐心等待群主确认.");
                if (isCg) {
                    finish();
                }
            }
        });
        mRequestAncy.execute("");
    }

    /**
     * 退出群组
     */
    private void ExitGroup() {
        String url = "https://server.example/hyc/quitGroup?";
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", mGroupDetial.getId());
        map.put("userName", SharedManager.getInstance(mContext).getUserName());
        url += Util.assembleUrl(map);
        RequestAncy mRequestAncy = new RequestAncy(url, null, false,
                Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {

            @Override
            public void getResult(String result) {
                boolean isCg = Response.getInstance(mContext).setBlackJson(
                        result, "成功退出该群");
                if (isCg) {
                    // Returns RESULT_OK to the caller before closing, so it can tell the
                    // membership changed.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        mRequestAncy.execute("");
    }

    /**
     * 解散群组
     */
    private void DissolutionGroup() {
        String url = "https://server.example/hyc/dispersedGroup?";
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", mGroupDetial.getId());
        // Dissolving sends the current user as "owner" instead of "userName". This is reached only
        // through the request-4 dialog, which only relation "2" opens.
        map.put("owner", SharedManager.getInstance(mContext).getUserName());
        url += Util.assembleUrl(map);
        RequestAncy mRequestAncy = new RequestAncy(url, null, false,
                Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {

            @Override
            public void getResult(String result) {
                boolean isCg = Response.getInstance(mContext).setBlackJson(
                        result, "该群已解散");
                if (isCg) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        mRequestAncy.execute("");
    }

    private void updateUI() {
        if (mGroupDetial != null) {
            mTitleLayout.setCenter(mGroupDetial.getGroupName(), 0, 0, true,
                    R.drawable.btn_back_selector1,null);
            ImageLoadreHelper.getInstance().displayImage(mGroupDetial.getLogo(),
                    mImageGroupPhoto);

            // Only the owner relation "2" also gets a right-hand title action that opens the group
            // editor. Any other code leaves the button label unchanged, but the button is still
            // made visible.
            if (mGroupDetial.getGroupRelation().equals("0")) {
                mBtnClick.setText("加入群组");
            } else if (mGroupDetial.getGroupRelation().equals("1")) {
                mBtnClick.setText("退出群组");
            } else if (mGroupDetial.getGroupRelation().equals("2")) {
                mTitleLayout.setTextRight("管理群组", manager);
                mBtnClick.setText("解散群组");
            }
            mBtnClick.setVisibility(View.VISIBLE);
            textList[0].setText(mGroupDetial.getGroupCode());
            // The level text is built from the member cap; for example, maxusers 500 gives
            // "普通500人群" (an ordinary 500-member group).
            textList[1].setText("普通" + mGroupDetial.getMaxusers() + "人群");
            textList[2].setText(mGroupDetial.getGroupName());
            textList[3].setText(mGroupDetial.getAffiliationsCount());
            textList[4].setText(mGroupDetial.getNotice());
            textList[5].setText(mGroupDetial.getDescscription());
            textList[6].setText(mGroupDetial.getPlaceName());
            textList[7].setText(mGroupDetial.getCreateTime());

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 (member selection) ignores the result code and refreshes only when the shared
        // isDelete flag is set. The flag is cleared first, so one change causes one reload.
        if (requestCode == 1 && MemoriesCityApplication.isDelete) {
            MemoriesCityApplication.isDelete = false;
            getGroupMember();
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            getGroupMember();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            getData();
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            ExitGroup();
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            DissolutionGroup();
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            AddGroup();
        }
    }

    /**
     * Opens the image viewer with the whole album and the tapped position as "index", so it starts
     * at the chosen photo.
     */
    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent mIntent = new Intent(mContext, ShowImageToMoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("album", (Serializable) albumList);
            mIntent.putExtras(bundle);
            mIntent.putExtra("index", position);
            mContext.startActivity(mIntent);
        }

    }

    /**
     * Attached by updateUI only for the owner. Request code 2 makes a RESULT_OK return reload the
     * group info through getData.
     */
    View.OnClickListener manager = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext,
                    EditorGroupDetialsActivity.class);

            Bundle b = new Bundle();
            b.putSerializable("bean", mGroupDetial);
            b.putSerializable("album", (Serializable) albumList);
            intent.putExtras(b);
            startActivityForResult(intent, 2);
        }
    };


}

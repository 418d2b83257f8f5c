/*
 * Lets the user pick more members for an existing group and submit them to the server. The list
 * adapter is fed by a data request built from the "userList" extra, and each tap toggles a User's
 * chosen flag. The right title button joins the chosen user names and sends them, together with
 * the "id" and "owner" extras, in one GET request. When the reply is accepted, the activity
 * returns RESULT_OK and finishes. The shared isMyGroups flag is raised in initView and cleared in
 * onDestroy.
 */
package com.pellevel.memoriescity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.adapter.FriendsFragmentAdapter;
import com.pellevel.memoriescity.ancy.AddGroupMemberDataReuqest;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddGroupMemberActivity extends BaseFragmentActivity {

    private PageAndRefreshListView mListView=null;

    private FriendsFragmentAdapter mAdapter=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_member);

        initView();
    }

    private void initView(){

        MemoriesCityApplication.isMyGroups=true;
        mTitleLayout=(TitleLayout)findViewById(R.id.layout_title);
        mTitleLayout.setCenter("添加群成员", 0,0, true, R.drawable.btn_back_selector1, null);
        mTitleLayout.setTextRight("确定", addClick);

        mListView=(PageAndRefreshListView)findViewById(R.id.lv_group_member);
        // getExtras() is read without a null check, so callers must start this screen with extras
        // that include a "userList" string list.
        ArrayList<String>list=getIntent().getExtras().getStringArrayList("userList");
        mAdapter=new FriendsFragmentAdapter(mContext,new AddGroupMemberDataReuqest(mContext,list),false);
        mListView.setOnItemClickListener(oicl);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MemoriesCityApplication.isMyGroups=false;
    }

    AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions run one ahead of the adapter data, so position 1 maps to item 0. Each
            // tap flips that user's chosen flag, and the redraw shows the new state.
            if(((User)mAdapter.getAllData().get(position-1)).isChoise()){
                ((User)mAdapter.getAllData().get(position-1)).setChoise(false);
            }else{
                ((User)mAdapter.getAllData().get(position-1)).setChoise(true);
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    View.OnClickListener addClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty joined string means nobody is chosen, so no request is sent.
            if(TextUtils.isEmpty(getChoise())){
                Toast.makeText(mContext, "请选择成员", Toast.LENGTH_SHORT).show();
            }else{
                addGroupMember();
            }
        }
    };

    @Override
    public void onClick(View view) {

    }

    /**
     * Appends each chosen name in list order followed by a comma, then drops the last comma. With
     * users a and b chosen the result is "a,b"; with none chosen, or with no data, it is an empty
     * string.
     */
    public String getChoise(){
        String str="";
        if(mAdapter.getAllData()!=null){
            for(int i=0;i<mAdapter.getAllData().size();i++){
                if(((User)mAdapter.getAllData().get(i)).isChoise()){
                    str+=(((User)mAdapter.getAllData().get(i)).getUserName()+",");
                }
            }

            if(str.length()>0){
                return str.substring(0,str.length()-1);
            }
        }
        return str;
    }

    private void addGroupMember(){
        String url = "https://service.example/hyc/addMember?";
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", getIntent().getStringExtra("id"));
        map.put("owner", getIntent().getStringExtra("owner"));
        // All chosen names go as one comma-joined value. getChoise is read again at this point, so
        // the value reflects the selection at the moment of the tap.
        map.put("userName", getChoise());
        // Util.assembleUrl turns the map into text, which is appended after the '?' already on the
        // base URL.
        url += Util.assembleUrl(map);

        RequestAncy mRequestAncy=new RequestAncy(url,null,false,Connector.HttpMethod.GET,mContext,true,new GetResultInterface() {
            @Override
            public void getResult(String b) {
                // Only when setBlackJson returns true does the screen report RESULT_OK and close.
                // Otherwise it stays open and the selection is kept.
                if(Response.getInstance(mContext).setBlackJson(b, "添加成功")){
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        // The URL was already given to the constructor, so execute only receives an empty string.
        mRequestAncy.execute("");
    }
}

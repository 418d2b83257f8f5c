/*
 * Starts a multi-person chat by letting the user pick members on one of two pages, recent contacts
 * and friends. The pages sit in a ViewPager below a two-button RadioGroup. Swiping checks the
 * matching radio button, tapping a button changes the page, and a cursor image slides under the
 * active tab. The right title button takes the chosen members from the page now shown and opens
 * AddGroupsContentActivity for a result. A RESULT_OK coming back closes this screen with RESULT_OK
 * as well.
 */
package com.pellevel.memoriescity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pellevel.memoriescity.adapter.CollectorPagerAdapter;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.fragment.FriendsFragment;
import com.pellevel.memoriescity.fragment.RecentContactFriendsFragment;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.util.ArrayList;

public class AddGroupsActivity extends BaseFragmentActivity {


    /**
     * Index of the page shown: 0 for recent contacts and 1 for friends. Only the radio listener
     * writes it; swipes reach it through mRadioGroup.check.
     */
    private int mCurrentPage = 0;
    private RadioGroup mRadioGroup = null;
    private ViewPager mViewPager = null;
    private ArrayList<Fragment> fragmentList;
    /**
     * Radio button ids in page order, so a page index from the ViewPager maps straight to the
     * button to check.
     */
    private ArrayList<Integer> btn_id = new ArrayList<>();
    private ImageView imageSelectBG;
    /**
     * Half the screen width in pixels, which is the width of one tab slot. It is set in
     * InitImageBG.
     */
    private int offset;

    /**
     * Measured cursor width. Zero means the cursor has not been measured yet.
     */
    private int width = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_groups);

        initView();
        initViewPager();
    }

    @SuppressLint("NewApi")
    private void initView(){

        // Sets the shared static flag that marks group-member selection; onDestroy clears it.
        MemoriesCityApplication.isMyGroups=true;
        mTitleLayout=(TitleLayout)findViewById(R.id.layout_title);
        mTitleLayout.setCenter("创建多人聊天", 0,0, true, R.drawable.btn_back_selector1, null);
        mTitleLayout.setTextRight("下一步", Next);

        mRadioGroup=(RadioGroup)findViewById(R.id.radio_group);
        mViewPager=(ViewPager)findViewById(R.id.vp_content);

        imageSelectBG=(ImageView) findViewById(R.id.iv_cursor_bg);
        imageSelectBG.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The width==0 guard positions the cursor only once, on the first layout that
                // gives a nonzero width. Later layouts skip it.
                if(width==0) {
                    width = v.getWidth();
                    InitImageBG();
                }
            }
        });

        btn_id.add(R.id.radio_button0);
        btn_id.add(R.id.radio_button1);
        configActions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MemoriesCityApplication.isMyGroups=false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A RESULT_OK from the started screen is passed on: this screen sets RESULT_OK and
        // finishes too. Any other result code leaves it open.
        if(resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    public void InitImageBG() {
        //获取手机屏幕的宽高值
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        offset = screenW / 2;// 屏幕宽度/2

        // Centres the cursor in the first slot. On a 1080-pixel screen with a 200-pixel cursor,
        // offset is 540 and x is (540-200)/2 = 170.
        int x=(offset-width)/2;
        imageSelectBG.setX(x);


    }

    private void initViewPager(){
        fragmentList=new ArrayList<Fragment>();
        Fragment recentContactFragment = new RecentContactFriendsFragment();
        Fragment friendsFragment = new FriendsFragment();

        fragmentList.add(recentContactFragment);
        fragmentList.add(friendsFragment);

        mViewPager.setAdapter(new CollectorPagerAdapter(this.getSupportFragmentManager(), fragmentList));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // ViewPager raises a limit below 1 to 1, so with two pages both fragments stay alive and
        // Next can read the selection on either page.
        mViewPager.setOffscreenPageLimit(0);
        Log.e("m_tag", "mCurrentPage:" + mCurrentPage);
        mViewPager.setCurrentItem(mCurrentPage);


    }

    private void configActions(){

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each branch moves the pager and records the page. When the change came from a
                // swipe, setCurrentItem targets the page already shown.
                switch (checkedId){
                    case R.id.radio_button0:
                        mViewPager.setCurrentItem(0);
                        if(mCurrentPage!=0){
                            mCurrentPage=0;
                        }
                        break;
                    case R.id.radio_button1:
                        mViewPager.setCurrentItem(1);
                        if(mCurrentPage!=1){
                            mCurrentPage=1;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }


    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

            //移动选中背景到当前页对应位置
            int x=offset*arg0+((offset-width)/2);
            imageSelectBG.setX(x);

            // Checking a different button fires the radio listener, which keeps mCurrentPage in
            // step with swipes.
            mRadioGroup.check(btn_id.get(arg0));
        }

    }

    View.OnClickListener Next = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the fragment on the current page is asked for its choice, so picks made on the
            // other page are not sent.
            switch (mCurrentPage) {
                case 0:
                    String recentMembers = ((RecentContactFriendsFragment) fragmentList.get(0)).getChoise();
                    if(!TextUtils.isEmpty(recentMembers)){
                        Intent i=new Intent(mContext,AddGroupsContentActivity.class);
                        i.putExtra("member",recentMembers);
                        // onActivityResult ignores request code 1 and checks only the result code.
                        startActivityForResult(i,1);
                    }else{
                        Toast.makeText(mContext, "请选择成员", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 1:
                    String friendMembers = ((FriendsFragment) fragmentList.get(1)).getChoise();
                    if(!TextUtils.isEmpty(friendMembers)) {
                        Intent it = new Intent(mContext, AddGroupsContentActivity.class);
                        it.putExtra("member", friendMembers);
                        startActivityForResult(it, 1);
                    }else{
                        Toast.makeText(mContext, "请选择成员", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}

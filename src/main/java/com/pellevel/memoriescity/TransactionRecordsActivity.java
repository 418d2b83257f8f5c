/*
 * Shows transaction records as two swipeable TransactionRecordsFragment pages, switched either by
 * a radio group or by swiping. Swiping moves a cursor image under the tabs and checks the matching
 * radio button; checking a button selects the page and, when the page actually changes, asks that
 * fragment to load with tab-specific arguments. The cursor is placed from half the screen width
 * and its own width, which is only known after its first layout. Page 0's first load is posted to
 * a handler with a 500 ms delay after the pager is set up.
 */
package com.pellevel.memoriescity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.pellevel.memoriescity.adapter.CollectorPagerAdapter;
import com.pellevel.memoriescity.found.fragment.TransactionRecordsFragment;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.util.ArrayList;

/*
 *    类说明  交易记录主界面
 */
public class TransactionRecordsActivity extends BaseFragmentActivity {

    /**
     * Index of the page whose list was last asked to load; compared before loading so re-checking
     * the current tab does not reload it.
     */
    private int mCurrentPage = 0;
    private RadioGroup mRadioGroup = null;
    private ViewPager mViewPager = null;
    private ImageView imageSelectBG;
    /**
     * Set to half the screen width, which is the slot width of each of the two tabs.
     */
    private int offset;//位移量
    private ArrayList<Fragment> fragmentList;
    /**
     * Maps page index to radio button id; its order must match fragmentList so page i checks the
     * right button.
     */
    private ArrayList<Integer> btn_id = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_records);
        initView();
        initViewPager();
    }

    private void initView() {
        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
        mTitleLayout.setCenter("贝壳交易中心", 0, 0, true, R.drawable.btn_back_selector1, null);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        imageSelectBG = (ImageView) findViewById(R.id.iv_cursor_bg);
        imageSelectBG.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                // Runs once: width stays 0 only until a layout reports a non-zero width, after
                // which later layouts are ignored.
                if (width == 0) {
                    width = view.getWidth();
                    InitImageBG();
                }
            }
        });
        btn_id.add(R.id.radio_button0);
        btn_id.add(R.id.radio_button2);
        configActions();
    }

    /**
     * Cursor image width in pixels; until the first layout it is 0, and the position math below
     * uses that 0.
     */
    private int width = 0;

    public void InitImageBG() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        offset = screenW / 2;
        // Centres the cursor in the first slot, e.g. screen 1080 px and cursor 100 px give offset
        // 540 and x = (540 - 100) / 2 = 220.
        int x = (offset - width) / 2;
        imageSelectBG.setX(x);
    }

    private void initViewPager() {
        fragmentList = new ArrayList<Fragment>();
        Fragment fragment = new TransactionRecordsFragment();
        Fragment fragment1 = new TransactionRecordsFragment();
        Fragment fragment2 = new TransactionRecordsFragment();
        fragmentList.add(fragment);
        // Only two pages are installed, index 0 and 1, matching the two entries in btn_id.
        fragmentList.add(fragment2);
        mViewPager.setAdapter(new CollectorPagerAdapter(getSupportFragmentManager(), fragmentList));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // ViewPager raises limits below 1 to 1, so the neighbouring page is still kept alive.
        mViewPager.setOffscreenPageLimit(0);
        Log.e("m_tag", "mCurrentPage:" + mCurrentPage);
        mViewPager.setCurrentItem(mCurrentPage);
        // Page 0's first load is triggered by the handler 500 ms later, not here.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    private void configActions() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Tab 0 loads its fragment with (2, false) and tab 1 with (4, true).
                switch (i) {
                    case R.id.radio_button0:
                        mViewPager.setCurrentItem(0);
                        // mCurrentPage is updated before the lookup so the cast fetches the newly
                        // shown page.
                        if (mCurrentPage != 0) {
                            mCurrentPage = 0;
                            ((TransactionRecordsFragment) fragmentList.get(mCurrentPage)).loading(2, false);
                        }
                        break;
                    case R.id.radio_button2:
                        mViewPager.setCurrentItem(1);
                        if (mCurrentPage != 1) {
                            mCurrentPage = 1;
                            ((TransactionRecordsFragment) fragmentList.get(mCurrentPage)).loading(4, true);
                        }
                        break;
                }
            }
        });
    }

    Handler handler = new Handler() {
        // Ignores msg.what; any message loads page 0 with the same arguments as tab 0.
        @Override
        public void handleMessage(Message msg) {
            ((TransactionRecordsFragment) fragmentList.get(0)).loading(2, false);
        }
    };

    @Override
    public void onClick(View v) {

    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Page i's cursor sits centred in slot i, e.g. page 1 with offset 540 and width 100
            // gives 540 + 220 = 760.
            int x = i * offset + (offset - width) / 2;
            imageSelectBG.setX(x);
            // Checking the radio fires onCheckedChanged, so a swipe also triggers the load for the
            // new page.
            mRadioGroup.check(btn_id.get(i));
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
}

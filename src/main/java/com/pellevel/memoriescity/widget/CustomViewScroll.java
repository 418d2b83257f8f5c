/*
 * A swipeable ad carousel built from an inflated layout that holds a ViewPager, a row of indicator
 * dots and a fallback brand image. Callers fill the ad list with setCarAds and then send a message
 * with what == 2 to the handler from getHandler, which rebuilds the pager and dots, or shows only
 * the brand image when the list is empty. With more than one ad, a Timer posts what == 1 messages
 * every three seconds to move the pager to the next position. The timer thread and the UI share
 * select as the current position. Dragging the pager stops the timer and lifting the finger
 * restarts it.
 */
package com.pellevel.memoriescity.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.adapter.AdAdapter;
import com.pellevel.memoriescity.bean.AdsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类名称：CustomViewScroll 类描述：广告轮播控件
 * 
 */
public class CustomViewScroll extends LinearLayout implements
		ViewPager.OnPageChangeListener {
	private int height;
	private Timer timer;
	/** 数据 */
	private List<AdsModel.AdBean> carAds = new ArrayList<AdsModel.AdBean>();
	/** 导航 */
	private LinearLayout mPoint_layout = null;
	/** 滑动 */
	private ViewPager mPager = null;
	/** 上下文 */
	private Context mContext = null;
	/** 导航小圆点 */
	private ArrayList<ImageView> pointviews = new ArrayList<ImageView>();
	/** 广告 */
	private AdAdapter mAdapter = null;
	private ImageView vBrand;
	private LinearLayout ll_point, layout_num;
	/**
	 * Current pager position. onPageSelected writes it on the UI side and the timer thread
	 * increments it, so it is volatile to keep each side seeing the other's last write.
	 */
	private volatile int select;

	/**
	 * 广告
	 * 
	 * @param context
	 * @param attrs
	 */
	public CustomViewScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * 广告
	 * 
	 * @param context
	 */
	public CustomViewScroll(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		// Inflated with a null parent, so the root's own XML layout params are ignored; the whole
		// tree is attached by addView at the end.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_home_ad_view, null);

		mPoint_layout = (LinearLayout) view.findViewById(R.id.adddot_layout);
		ll_point = (LinearLayout) view.findViewById(R.id.adddot_layout);
		layout_num = (LinearLayout) view.findViewById(R.id.layout_num);
		layout_num.setVisibility(View.GONE);
		mPager = (ViewPager) view.findViewById(R.id.viewpager_vp);
		mPager.setBackgroundResource(0);
		vBrand = (ImageView) view.findViewById(R.id.brand_iv);

		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mPager.setLayoutParams(ll);
		mPager.setOnPageChangeListener(this);
		mAdapter = new AdAdapter(mContext, carAds);
		mPager.setAdapter(mAdapter);
		// A drag (ACTION_MOVE) cancels the timer and lifting the finger (ACTION_UP) restarts it
		// with a fresh three-second delay. Every other action, ACTION_CANCEL included, leaves the
		// timer as it is. Returning false lets the pager still handle the gesture itself.
		mPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					startLoop();
					break;
				case MotionEvent.ACTION_MOVE:
					stopLoop();
					break;
				default:
					break;
				}
				return false;
			}
		});
		addView(view);
	}

	/**
	 * 初始化导航
	 * 
	 * @param carAds
	 */
	private void initPoint(List<AdsModel.AdBean> carAds) {
		// Adds one dot per ad with a 10-pixel margin on each side, in ad order, so that dot i in
		// pointviews stands for ad i.
		for (int i = 0; i < carAds.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setBackgroundResource(R.drawable.home_ad_indicator);
			LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			ll_point.addView(imageView, layoutParams);
			pointviews.add(imageView);
		}
	}

	/**
	 * Resets every dot to the plain drawable and then highlights the one at index, which must be
	 * below pointviews.size().
	 */
	private void draw_Point(int index) {
	    for (int i = 0; i < pointviews.size(); i++) {
	        pointviews.get(i).setImageResource(R.drawable.home_ad_indicator);
	    }
	    pointviews.get(index).setImageResource(R.drawable.home_ad_indicator_focused);
	}
	
	/**
	 * 数据
	 * 
	 * @param ads
	 *            广告数据
	 */
	public void setCarAds(List<AdsModel.AdBean> ads) {
		// Replaces only the list's contents, keeping the same instance. The pager does not change
		// until a what == 2 message is handled.
		if (carAds != null) {
			carAds.clear();
		}
		carAds.addAll(ads);
	}

	/**
	 * Created in a field initializer, so it binds to the Looper of the thread that constructs the
	 * view. Timer ticks therefore move the pager on that thread rather than on the timer thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				mPager.setCurrentItem(msg.arg1);
			} else if (msg.what == 2) {
				// Builds a fresh adapter over carAds, then swaps the pager and dots for the brand
				// image, or the reverse, depending on whether the list has any items.
				mAdapter = new AdAdapter(mContext, carAds);
				if (carAds.size() == 0) {
					mPager.setVisibility(View.GONE);
					ll_point.setVisibility(View.GONE);
					mPager.setAdapter(mAdapter);
					vBrand.setVisibility(View.VISIBLE);
				} else {
					vBrand.setVisibility(View.GONE);
					mPager.setVisibility(View.VISIBLE);
					ll_point.setVisibility(View.VISIBLE);
					mPager.setAdapter(mAdapter);
					initPoint(carAds);
					draw_Point(0);
					// Cancels any running timer first, because startLoop does nothing while a
					// timer already exists.
					stopLoop();
					if (carAds.size() > 1) {
						// Starts far from zero so the pager can be swiped backwards, and so
						// positions map back to ads by modulo. With 3 ads, select and the first
						// page are 300, and 300 % 3 = 0 lights the first dot.
						select = carAds.size() * 100;
						mPager.setCurrentItem(carAds.size() * 100, false);
						startLoop();
					} else {
						// A single ad gets no auto-scroll timer.
						mPager.setCurrentItem(0, false);
					}
				}
			}
		};
	};

	public Handler getHandler() {
		return handler;
	}

	public void startLoop() {
		// Only one timer at a time. A second call while one is running is ignored.
		if (timer == null) {
			timer = new Timer();
			// First tick after 3000 ms, then every 3000 ms. The task runs on the Timer's own
			// thread, so it only posts a message instead of touching the pager.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = handler.obtainMessage();
					message.what = 1;
					// select advances first, so each tick goes one page past the page shown.
					message.arg1 = ++select;
					handler.sendMessage(message);
				}
			}, 3000, 3000);
		}
	}

	public void stopLoop() {
		if (timer != null) {
			// A cancelled Timer cannot be scheduled again, so the field is cleared for startLoop
			// to create a new one.
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 清空数据源
	 */
	public void clearData() {
		carAds.clear();
	}
	/**
	 * 清空导航布局
	 */
	public void clearView(){
		// Removes the dots. initPoint only appends, so this belongs before the next rebuild.
		pointviews.clear();
		ll_point.removeAllViews();
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Syncs select with the page the user or the timer landed on, so the next tick continues
		// from there. Example: with 3 ads, landing on page 305 highlights dot 305 % 3 = 2.
		select = mPager.getCurrentItem();
		draw_Point(arg0 % carAds.size());
	}
}

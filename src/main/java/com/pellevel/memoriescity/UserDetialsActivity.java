/*
 * Shows the profile of the user named by the "userName" intent extra, and lets the viewer chat,
 * leave a message, follow or unfollow, and block or unblock that user. onCreate binds the views
 * and then calls getData. The profile response is parsed into bean and rendered by updateUI, which
 * also starts the album request while the static MemoriesCityApplication.isLoadAlbum flag is set.
 * Follow and block state live in the Boolean tags of their two labels; updateUI and the four
 * request callbacks write those tags, and onClick reads them to choose the next request. When the
 * viewer owns the profile, an edit action is offered, and a RESULT_OK return from the editor
 * reloads everything.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.memoriescity.adapter.UserDetialsPhotoAdapter;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.bean.Album;
import com.pellevel.memoriescity.bean.JobType;
import com.pellevel.memoriescity.bean.UserDetials;
import com.pellevel.memoriescity.chat.ChatActivity;
import com.pellevel.memoriescity.db.MessageDao;
import com.pellevel.memoriescity.found.activity.MessageBoardActivity;
import com.pellevel.memoriescity.found.activity.ShowImageToMoreActivity;
import com.pellevel.memoriescity.found.model.Image;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.NoScrollGridView;
import com.pellevel.memoriescity.widget.TitleLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDetialsActivity extends BaseActivity {

	private ImageView mImagePhoto;
	private ImageView mImageSex;
	private ImageView mImageJob;
	private LinearLayout mLinearSex;
	/**
	 * Holds 17 labels in fixed slots; updateUI writes to them by index, so the index-to-view
	 * pairing in initView must stay in step with it.
	 */
	private TextView[] textList = null;
	private LinearLayout mLinearTalk = null;
	private LinearLayout mLinearblack = null;
	private LinearLayout mLinearAttention = null;
	private LinearLayout mLinearMessage = null;
	private UserDetialsPhotoAdapter adapter = null;
	private NoScrollGridView mGallery = null;
	private UserDetials bean = null;
	private List<Album> albumList = null;
	private TextView mTextBlack = null;
	private TextView mTextAttention = null;
	/**
	 * Always holds exactly one element, mImage, added in initView; updateUI later points its path
	 * at the profile logo.
	 */
	private ArrayList<Image> imageList = new ArrayList<Image>();
	private Image mImage = new Image();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detials);
		// Views must be bound before getData, because the response callback writes into them.
		initView();
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the viewer with the single-image list. Before the profile loads, mImage has no
		// path set by this class.
		case R.id.image_photo:
			Intent intent = new Intent(mContext, ShowImageToMoreActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("images", imageList);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;
		case R.id.linear_message:
			Intent mIntent = new Intent(mContext, MessageBoardActivity.class);
			// Type "2" is sent when the viewer is looking at their own board and "3" otherwise. A
			// null extra makes equals return false, which gives "3".
			if (SharedManager.getInstance(mContext).getUserName()
					.equals(getIntent().getStringExtra("userName")))
				mIntent.putExtra("type", "2");
			else
				mIntent.putExtra("type", "3");

			mIntent.putExtra("userName", getIntent().getStringExtra("userName"));
			startActivity(mIntent);
			break;
		case R.id.linear_talking:
			// bean stays null until the profile response has been parsed, so taps made earlier do
			// nothing.
			if (bean != null) {
				Intent chatIntent = new Intent(mContext, ChatActivity.class);
				chatIntent.putExtra("chatType", URL.CHATTYPE_SINGLE);
				chatIntent.putExtra("nickName", bean.getNickName());
				chatIntent.putExtra("userName",
						getIntent().getStringExtra("userName"));
				chatIntent.putExtra("distance", bean.getDistance());
				chatIntent.putExtra("ImgUrl", bean.getLogo());
				startActivity(chatIntent);
			}
			break;
		case R.id.linear_follow:
			// the tag holds the current follow state; it is null until the profile has loaded
			if (mTextAttention.getTag() == null)
				break;
			// The tag is true when the viewer already follows this user, so the tap sends the
			// opposite request.
			boolean isAttention = (Boolean) mTextAttention.getTag();

			if (isAttention) {
				canncelAttention();
			} else {
				setAttention();
			}
			break;
		case R.id.linear_blacklist:
			// Same tag pattern as follow: the tag is null before load, and true means currently
			// blocked.
			if (mTextBlack.getTag() == null)
				break;
			boolean isBlack = (Boolean) mTextBlack.getTag();
			if (isBlack) {
				canncelBlack();
			} else {
				setBlack();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, when bean is still null, so the first album
		// fetch comes from updateUI instead. The flag is cleared before fetching so the album
		// loads once for each time the flag is set.
		if (MemoriesCityApplication.isLoadAlbum && bean != null) {
			MemoriesCityApplication.isLoadAlbum = false;
			getImages(bean.getUserCode());
		}
	}

	/**
	 * Attached to the title bar only by getData, and only for the viewer's own profile. It hands
	 * the current bean and album to the editor under request code 0.
	 */
	View.OnClickListener editor = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,
					EditorUserDetialsActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("bean", bean);
			b.putSerializable("album", (Serializable) albumList);
			intent.putExtras(b);
			startActivityForResult(intent, 0);
		}
	};

	View.OnClickListener back = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void initView() {
		// Arms the flag so that the first non-null profile rendered by updateUI triggers one album
		// fetch.
		MemoriesCityApplication.isLoadAlbum = true;
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mImagePhoto = (ImageView) findViewById(R.id.image_photo);
		mImageSex = (ImageView) findViewById(R.id.image_sex);
		mImageJob = (ImageView) findViewById(R.id.image_job);

		mLinearSex = (LinearLayout) findViewById(R.id.linear_sex);
		mLinearTalk = (LinearLayout) findViewById(R.id.linear_talking);
		mLinearblack = (LinearLayout) findViewById(R.id.linear_blacklist);
		mLinearAttention = (LinearLayout) findViewById(R.id.linear_follow);
		mLinearMessage = (LinearLayout) findViewById(R.id.linear_message);
		textList = new TextView[17];
		textList[0] = (TextView) findViewById(R.id.txt_age);
		textList[1] = (TextView) findViewById(R.id.txt_constellation);
		textList[2] = (TextView) findViewById(R.id.txt_age);
		textList[3] = (TextView) findViewById(R.id.txt_dis);
		textList[4] = (TextView) findViewById(R.id.txt_times);
		textList[5] = (TextView) findViewById(R.id.txt_message_number);
		textList[6] = (TextView) findViewById(R.id.txt_message);
		textList[7] = (TextView) findViewById(R.id.txt_user_id);
		textList[8] = (TextView) findViewById(R.id.txt_class);
		textList[9] = (TextView) findViewById(R.id.txt_sign);
		textList[10] = (TextView) findViewById(R.id.txt_love_state);
		textList[11] = (TextView) findViewById(R.id.txt_position);
		textList[12] = (TextView) findViewById(R.id.txt_company);
		textList[13] = (TextView) findViewById(R.id.txt_regist_times);
		textList[14] = (TextView) findViewById(R.id.txt_hobby);
		textList[15] = (TextView) findViewById(R.id.txt_address);
		textList[16] = (TextView) findViewById(R.id.txt_birthday);

		mTextBlack = (TextView) findViewById(R.id.txt_blacklist);
		mTextAttention = (TextView) findViewById(R.id.txt_follow);

		adapter = new UserDetialsPhotoAdapter(mContext, false);
		mLinearTalk.setOnClickListener(this);
		mLinearblack.setOnClickListener(this);
		mLinearAttention.setOnClickListener(this);
		mLinearMessage.setOnClickListener(this);
		mImagePhoto.setOnClickListener(this);

		mGallery = (NoScrollGridView) findViewById(R.id.grid_member_ring);
		mGallery.setAdapter(adapter);
		mGallery.setOnItemClickListener(new MyOnItemClickListener());
		// Added once here. Later updates change mImage's path rather than the list contents.
		imageList.add(mImage);
		// Hides the linear_all container when viewing one's own profile; the comparison uses the
		// stored login name against the extra.
		if (SharedManager.getInstance(mContext).getUserName()
				.equals(getIntent().getStringExtra("userName")))
			findViewById(R.id.linear_all).setVisibility(View.GONE);
	}

	private void getData() {
		// Appends the profile owner's name, the session id and the viewer's name as a query string
		// built by Util.assembleUrl after the trailing "?".
		String path = "https://www.server.example/hyc/getInfoU?";
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", getIntent().getStringExtra("userName"));
		map.put("sid", SharedManager.getInstance(mContext).getSid());
		map.put("ownerName", SharedManager.getInstance(mContext).getUserName());
		path += Util.assembleUrl(map);
		RequestAncy mRequestAncy = new RequestAncy(path, null, false, Connector.HttpMethod.GET, mContext, false, new GetResultInterface() {

			@Override
			public void getResult(String result) {
				// bean may come back null; updateUI does nothing in that case, so the screen keeps
				// its previous content.
				bean = Response.getInstance(mContext).getUserDetialsJson(result);
				// On one's own profile, this adds the edit action and refreshes the cached logo,
				// nickname and user name from the response when it parsed.
				if (SharedManager.getInstance(mContext).getUserName()
						.equals(getIntent().getStringExtra("userName"))) {
					mTitleLayout.setTextRight("编辑", editor);
					if(bean !=null){
						SharedManager.getInstance(mContext).setImageUrl(bean.getLogo());
						SharedManager.getInstance(mContext).setNick(bean.getNickName());
						SharedManager.getInstance(mContext).setUserName(bean.getUserName());
					}
				}
				updateUI(bean);
			}
		});
		mRequestAncy.execute("");
	}

	private void getImages(String userCode) {
		// Placeholders are replaced literally with String.replace, with no encoding. uploadType is
		// fixed at "2" and the owner id is the profile's userCode.
		String path = "https://www.server.example/hyc/getImg?uploadType={uploadType}&owerId={owerId}"
				.replace("{owerId}", userCode)
				.replace("{uploadType}", "2");
		RequestAncy mRequestAncy = new RequestAncy(path, null, false, Connector.HttpMethod.GET,
				mContext, false, new GetResultInterface() {

					@Override
					public void getResult(String result) {
						// The parsed list is kept in albumList, because the editor and the gallery
						// viewer pass it on, and it is also handed to the adapter for display.
						albumList = Response.getInstance(mContext)
								.getUserAlbumJson(result);
						adapter.setList(albumList);
					}
				});
		mRequestAncy.execute("");
	}

	private void setBlack() {
		// Same literal placeholder substitution as getImages, with viewer name, session id and
		// target name.
		String path = "https://www.server.example/hyc/addBlack?formUserName={formUserName}&sid={sid}&toUserName={toUserName}"
				.replace("{formUserName}",
						SharedManager.getInstance(mContext).getUserName())
				.replace("{sid}",
						SharedManager.getInstance(mContext).getSid())
				.replace("{toUserName}", getIntent().getStringExtra("userName"));
		RequestAncy mRequestAncy = new RequestAncy(path, null, false, Connector.HttpMethod.GET,
				mContext, true, new GetResultInterface() {

					@Override
					public void getResult(String result) {
						// The label and tag change only when setBlackJson reports success. On
						// failure the tag is left as it was, so the next tap repeats the same
						// request.
						boolean isOk = Response.getInstance(mContext).setBlackJson(
								result, "已拉黑");
						if (isOk) {
							mTextBlack.setText("已拉黑");
							mTextBlack.setTag(true);
						}
					}
				});
		mRequestAncy.execute("");
	}

	private void setAttention() {
		String path = "https://www.server.example/hyc/addFollowFriend?formUserName={formUserName}&sid={sid}&toUserName={toUserName}"
				.replace("{formUserName}",
						SharedManager.getInstance(mContext).getUserName())
				.replace("{sid}",
						SharedManager.getInstance(mContext).getSid())
				.replace("{toUserName}", getIntent().getStringExtra("userName"));
		RequestAncy mRequestAncy = new RequestAncy(path, null, false, Connector.HttpMethod.GET,
				mContext, true, new GetResultInterface() {

					@Override
					public void getResult(String result) {
						// Success flips the tag to true, so the next tap on the follow row sends
						// cancelFollow.
						boolean isOk = Response.getInstance(mContext).setBlackJson(
								result, "已关注");
						if (isOk) {
							mTextAttention.setText("已关注");
							mTextAttention.setTag(true);
						}
					}
				});
		mRequestAncy.execute("");

	}

	private void canncelAttention() {
		String path = "https://www.server.example/hyc/cancelFollow?formUserName={formUserName}&sid={sid}&toUserName={toUserName}"
				.replace("{formUserName}",
						SharedManager.getInstance(mContext).getUserName())
				.replace("{sid}",
						SharedManager.getInstance(mContext).getSid())
				.replace("{toUserName}", getIntent().getStringExtra("userName"));
		RequestAncy mRequestAncy = new RequestAncy(path, null, false, Connector.HttpMethod.GET,
				mContext, true, new GetResultInterface() {

					@Override
					public void getResult(String result) {
						// Success resets the label and tag to the not-followed state, the same
						// state updateUI sets for relationalType "0".
						boolean isOk = Response.getInstance(mContext).setBlackJson(
								result, "已取消成功");
						if (isOk) {
							mTextAttention.setText("关注");
							mTextAttention.setTag(false);
						}
					}
				});
		mRequestAncy.execute("");
	}

	private void canncelBlack() {
		String path = "https://www.server.example/hyc/delBlack?formUserName={formUserName}&sid={sid}&toUserName={toUserName}"
				.replace("{formUserName}",
						SharedManager.getInstance(mContext).getUserName())
				.replace("{sid}",
						SharedManager.getInstance(mContext).getSid())
				.replace("{toUserName}", getIntent().getStringExtra("userName"));
		RequestAncy mRequestAncy = new RequestAncy(path, null, false, Connector.HttpMethod.GET,
				mContext, true, new GetResultInterface() {

					@Override
					public void getResult(String result) {
						// Success resets the tag to false, so the next tap on the block row sends
						// addBlack again.
						boolean isOk = Response.getInstance(mContext).setBlackJson(
								result, "已取消拉黑");
						if (isOk) {
							mTextBlack.setText("拉黑");
							mTextBlack.setTag(false);
						}
					}
				});
		mRequestAncy.execute("");
	}

	private void updateUI(UserDetials bean) {
		if (bean != null) {
			// The album request needs bean's userCode, which is why it starts here and not in
			// onCreate.
			if (MemoriesCityApplication.isLoadAlbum) {
				MemoriesCityApplication.isLoadAlbum = false;
				getImages(bean.getUserCode());
			}
			mTitleLayout.setCenter(bean.getNickName(), 0, 0, true,
					R.drawable.btn_back_selector1, null);

			// Keeps the full-screen viewer in step with the avatar: both now use the same logo
			// URL.
			mImage.setPath(bean.getLogo());
			ImageLoadreHelper.getInstance().displayImage(bean.getLogo(), mImagePhoto);
			// Only the value "2" selects the nearby_nan colour and icon. Any other value,
			// including an empty string, gets the nearby_nv pair.
			if (bean.getSex().equals("2")) {
				mLinearSex
						.setBackgroundColor(mContext.getResources().getColor(
								R.color.nearby_nan));
				mImageSex.setBackgroundResource(R.drawable.nearby_sex_nan);
			} else {
				mLinearSex
						.setBackgroundColor(mContext.getResources().getColor(
								R.color.nearby_nv));
				mImageSex.setBackgroundResource(R.drawable.nearby_sex_nv);
			}
			// Distance is shown as received with a unit appended; for example "3.2" renders as
			// "3.2km".
			textList[3].setText(bean.getDistance() + "km");
			textList[4].setText(bean.getLoginTime());
			textList[5].setText(bean.getBoardCount());
			textList[6].setText(bean.getBoardContent());
			textList[7].setText(bean.getUserCode());
			textList[13].setText(bean.getCreateTime());
			// Membership maps "0" to one label, and every other value to the other label.
			if (bean.getIsMembers().equals("0"))
				textList[8].setText("否");
			else
				textList[8].setText("是");

			// Only relationalType "0" counts as not followed; any other value sets the followed
			// label and a true tag.
			if (bean.getRelationalType().equals("0")) {
				mTextAttention.setText("关注");
				mTextAttention.setTag(false);
			} else {
				mTextAttention.setText("已关注");
				mTextAttention.setTag(true);
			}

			// The opposite default from follow: only "1" counts as blocked, and everything else
			// shows the unblocked state.
			if (bean.getIsBlack().equals("1")) {
				mTextBlack.setText("已拉黑");
				mTextBlack.setTag(true);
			} else {
				mTextBlack.setText("拉黑");
				mTextBlack.setTag(false);
			}

			textList[9].setText(bean.getSign());

			// The detail fields are filled only when extra is present. Otherwise those labels keep
			// whatever text they already had.
			if (bean.getExtra() != null && !bean.getExtra().equals("")) {
				textList[0].setText(bean.getExtra().getAge());
				textList[1].setText(bean.getExtra().getConstellatory());
				textList[10].setText(bean.getExtra().getEmotionaStateMsg());
				textList[11].setText(bean.getExtra().getJobMsg());
				// The job icon comes from a local database lookup by job id, and is shown only
				// when a record with a non-empty logo exists.
				JobType mJobType = new MessageDao(mContext).SelectByID(bean
						.getExtra().getJob());
				if (mJobType != null && !mJobType.getLogo().equals("")) {
					String path = mJobType.getLogo();
					ImageLoader.getInstance().displayImage(path, mImageJob);
				}
				textList[16].setText(bean.getExtra().getBirthday());
				textList[12].setText(bean.getExtra().getCompany());
				textList[14].setText(bean.getExtra().getHobby());
				textList[15].setText(bean.getExtra().getHaunt());
			}
		}
	}

	/**
	 * Opens the viewer on the whole album, starting at the tapped grid position.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent mIntent = new Intent(mContext, ShowImageToMoreActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("album", (Serializable) albumList);
			mIntent.putExtras(bundle);
			mIntent.putExtra("index", position);
			mContext.startActivity(mIntent);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK return reloads the profile, whatever the request code. The album is
		// refetched only if isLoadAlbum has been set again, since updateUI checks the flag.
		if (resultCode == RESULT_OK)
			getData();
	}
}

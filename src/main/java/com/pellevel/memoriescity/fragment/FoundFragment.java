/*
 * Shows a menu of five rows and opens a separate activity for whichever row is tapped. The layout
 * is inflated in onCreateView, but the rows are looked up and given this fragment as their click
 * listener only in onActivityCreated, once getView() returns that layout. onClick then picks the
 * target screen from the tapped view's id.
 */
package com.pellevel.memoriescity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pellevel.memoriescity.MyGroupsActivity;
import com.pellevel.memoriescity.NewGamesActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.RechargeShellActivity;
import com.pellevel.memoriescity.SendHornActivity;
import com.pellevel.memoriescity.found.activity.MessageBoardActivity;
import com.pellevel.memoriescity.util.SharedManager;

public class FoundFragment extends Fragment implements android.view.View.OnClickListener {

	private RelativeLayout[] relativeList = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_found, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The array size must match the five lookups below, because the loop sets a listener on
		// every slot and an unfilled slot would be null.
		relativeList = new RelativeLayout[5];
		relativeList[0] = (RelativeLayout) getView().findViewById(R.id.relative_message_board);
		relativeList[1] = (RelativeLayout) getView().findViewById(R.id.relative_groups);
		relativeList[2] = (RelativeLayout) getView().findViewById(R.id.relative_recharge);
		relativeList[3] = (RelativeLayout) getView().findViewById(R.id.relative_laba);
		relativeList[4] = (RelativeLayout) getView().findViewById(R.id.relative_games);
		for(int i=0;i<relativeList.length;i++){
			relativeList[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		switch(arg0.getId()){
		// The message board is opened with a type of "1" and the user name that SharedManager
		// holds for the current user.
		case R.id.relative_message_board:
			intent = new Intent(getActivity(),MessageBoardActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("userName", SharedManager.getInstance(getActivity()).getUserName());
			startActivity(intent);
			break;
		case R.id.relative_groups:
			intent = new Intent(getActivity(),MyGroupsActivity.class);
			intent.putExtra("95_Group", true);
			startActivity(intent);
			break;
		// These last three targets are started with a bare intent, unlike the first two, which
		// carry extras.
		case R.id.relative_laba:
			intent = new Intent(getActivity(),SendHornActivity.class);
			startActivity(intent);
			break;
		case R.id.relative_recharge:
			intent = new Intent(getActivity(),RechargeShellActivity.class);
			startActivity(intent);
			break;
		case R.id.relative_games:
			intent = new Intent(getActivity(),NewGamesActivity.class);
			startActivity(intent);
			break;
		}
	}

}

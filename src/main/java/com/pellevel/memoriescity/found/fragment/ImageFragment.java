/*
 * Shows one picture full-screen, and a tap on the picture finishes the host activity. The layout
 * is inflated in onCreateView, and the PhotoView and progress bar are looked up in
 * onActivityCreated. loading hands those two views to a new ImageShowUtil, so it should run after
 * onActivityCreated. getIsDownloaded reads that helper.
 */
package com.pellevel.memoriescity.found.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.chat.PhotoView;
import com.pellevel.memoriescity.util.ImageShowUtil;

public class ImageFragment extends Fragment{
	private PhotoView image;
	private ProgressBar loadLocalPb;
	private ImageShowUtil util = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_show_big_image, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		image = (PhotoView) getView().findViewById(R.id.image);
		loadLocalPb = (ProgressBar) getView().findViewById(R.id.pb_load_local);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	
	public void loading(Uri uri, String remotepath, String secret) {
		if (uri != null) {
			uri.toString();
		}
		util = new ImageShowUtil(getActivity(), image, loadLocalPb);
		util.loading(uri, remotepath, secret);
	}
	
	/**
	 * Valid only after loading has run, because util stays null until then.
	 */
	public boolean getIsDownloaded(){
		return util.getIsDown();
	}
}

/*
 * Shows the photos of one group in a ViewPager; the group comes as a GroupBean under "group" in
 * the fragment's arguments. onCreateView sets the title and starts a thread that builds the photo
 * views with PhotoView. Message 1 then starts their image loads and installs a GroupPagerAdapter.
 */
package com.dorvanix.meitu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;

public class GroupFragment extends Fragment {
	/**
	 * Set in onAttach; the host must be a PhotoActivity.
	 */
	PhotoActivity context;
	 ViewPager vp;
	PhotoFragment fragment;
	
	/**
	 * Created with the fragment, so it runs on that thread's Looper, where the views may be
	 * touched.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {// 图组图片加载完成
				for (View v : mViews) {
					AsyncImageBitmap.setPhotoImage((ImageView) v.findViewById(0));
				}
				vp.setAdapter(new GroupPagerAdapter(mViews));
			}
			return true;
		}
	});
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("Tag", "---onAttach");
		this.context = (PhotoActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Tag", "---onCreateView");
		// The arguments must hold the bean; BelleFragment puts it there before adding this
		// fragment.
		GroupBean gp = (GroupBean)getArguments().getSerializable("group");
		context.setTitle(""+gp.getGroup_name());
		View v = inflater.inflate(R.layout.group_pager, container,false);
		vp = (ViewPager) v.findViewById(R.id.group_pager);
		vp.setOffscreenPageLimit(0);
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				GroupBean gp = (GroupBean)getArguments().getSerializable("group");
				// mViews is replaced on the worker thread and read only after message 1 arrives.
				mViews = new PhotoView().getViews(context, gp.getGroup_id());
				handler.obtainMessage(1).sendToTarget();
			}
		}).start();

		return v;
	}
	private ArrayList<View> mViews = new ArrayList<View>();
	@Override
	public void onStop() {
		super.onStop();
		Log.d("Tag", "---onStop");
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("Tag", "---onSaveInstanceState");
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

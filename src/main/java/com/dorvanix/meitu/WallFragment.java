/*
 * Fetches a page of groups on a worker thread and hands it to the main thread through handler.
 * There each group becomes a cover ImageView in the list, and a tap on a cover opens a
 * GroupFragment for it. The worker writes groupList before it sends message 1, and the handler
 * reads the field only on that message, so groupList passes between the threads in that order. The
 * number of groups asked for is Config.SETTING_COUNT.
 */
package com.dorvanix.meitu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;

/**
 * Shows the covers of the newest groups of the 壁纸 (wallpaper) channel in a list; a tap opens the
 * group.
 */
public class WallFragment extends Fragment {
	private PhotoActivity context;
	private ListView list;
	private ArrayList<GroupBean> groupList;
	private GroupFragment fragment;

	/**
	 * Message 1 means the worker has loaded groupList.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {// 图组列表加载完成
				ArrayList<View> views = new ArrayList<View>();
				LayoutInflater inflater = LayoutInflater.from(context);
				for (GroupBean group : groupList) {
					// Inflated against the list for its layout params but not attached, because
					// the adapter hands the view to the list itself.
					ImageView iv = (ImageView) inflater.inflate(R.layout.list_item, list, false);
					iv.setTag(group);
					AsyncImageBitmap.setGroupImage(iv);
					views.add(iv);
				}
				list.setAdapter(new BelleGridAdapter(views));
			}
			return true;
		}
	});

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a PhotoActivity; any other host throws
		// ClassCastException here.
		this.context = (PhotoActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_content, container, false);
		list = (ListView) v.findViewById(R.id.photo_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
				// Removing the fragment added by the previous tap keeps at most one GroupFragment
				// from this list in main_content.
				if (fragment != null) {
					ft.remove(fragment);
				}
				fragment = new GroupFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("group", (GroupBean) view.getTag());
				fragment.setArguments(bundle);
				ft.addToBackStack(null);
				ft.add(R.id.main_content, fragment);
				ft.commit();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The limit comes from Config.SETTING_COUNT as it stands when the view is created.
				String url = "http://meitu.lexun.com/scan/Handler.ashx?act=more_groups&channel_name=%E5%A3%81%E7%BA%B8&limit="
						+ Config.SETTING_COUNT;
				ChannelBean cb = new GsonParser().parserGetGroups(url);
				// If the fetch fails or returns no groups, no message is sent and the list stays
				// empty.
				if (cb != null && cb.getGroups() != null) {
					groupList = cb.getGroups();
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();
		return v;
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

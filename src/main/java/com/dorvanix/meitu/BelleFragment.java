/*
 * Shows a random page of image groups, either as a Gallery with a photo pager (SETTING_MODE 0) or
 * as a three-column grid of covers (SETTING_MODE 1). refreshPage fetches and parses the page on a
 * worker thread, builds the views and posts message 1. The handler then installs adapters, starts
 * cover loads through AsyncImageBitmap and re-arms the shake listener. Every fourth shake, while
 * no refresh is running, posts message 10 to refresh again. Tapping a grid cover opens a
 * GroupFragment for that group in R.id.main_content.
 */
package com.dorvanix.meitu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Random;

public class BelleFragment extends Fragment {
	/**
	 * Counts the shakes taken while not loading; ShakeRefreshListener acts on each multiple of
	 * four.
	 */
	private int shakeCount = 0;
	private PhotoActivity context;
	private Gallery ga;
	private GridView grid;
	/**
	 * True from an accepted shake until startShakeListener runs again after the refresh ends or
	 * fails.
	 */
	private boolean loading = false;
	private GroupAdapter gAdapter;
	private BelleGridAdapter bgAdapter;
	private ArrayList<GroupBean> groupList;
	private ShakeListener mShakeListener;
	/**
	 * The list that bgAdapter holds; message 1 replaces its contents in place, not the list
	 * itself.
	 */
	private ArrayList<View> mViews = new ArrayList<View>();
	/**
	 * Photo views of the current group in mode 0, replaced by worker threads and shown by the
	 * handler.
	 */
	private ArrayList<View> mPhotoViews = new ArrayList<View>();
	private ViewPager vp;
	private GroupPagerAdapter gpAdapter;
	private DisplayMetrics dm;
	/**
	 * The GroupFragment this fragment last added, kept so it can be removed before another is
	 * added or when state is saved.
	 */
	private GroupFragment fragment;
	/**
	 * Message codes: 1 means the group list is loaded (obj is the new page of cover views), 0 means
	 * a chosen group's photo views are loaded (obj is its name), and 10 is a shake refresh. Worker
	 * threads touch views and the lists that adapters show only through here.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {// 图组列表加载完成
				// Mode 0 uses groupList and mPhotoViews as set by refreshPage; msg.obj is empty in
				// this mode, and groupList is non-empty whenever message 1 is sent.
				if (Config.SETTING_MODE == 0) {
					// The view for this mode was never built, so the message is dropped.
					if (ga == null) {
						return true;
					}
					gAdapter = new GroupAdapter(context, groupList);

					ga.setAdapter(gAdapter);
					context.setTitle("" + groupList.get(0).getGroup_name());
					for (View v : mPhotoViews) {
						AsyncImageBitmap.setPhotoImage((ImageView) v
								.findViewById(0));
					}
					gpAdapter = new GroupPagerAdapter(mPhotoViews);
					vp.setAdapter(gpAdapter);
				} else if (Config.SETTING_MODE == 1) {
					if (grid == null) {
						return true;
					}
					mViews.clear();
					mViews.addAll((ArrayList<View>) msg.obj);
					for (View v : mViews) {
						AsyncImageBitmap.setGroupImage((ImageView) v);
					}
					// The first page creates the adapter; later pages only notify it, since it
					// shares mViews.
					if (bgAdapter == null) {
						bgAdapter = new BelleGridAdapter(mViews);
						grid.setAdapter(bgAdapter);
					} else {
						bgAdapter.notifyDataSetChanged();
					}
				}

				// Clears loading and resumes listening, so the next accepted shake can refresh.
				startShakeListener();
			} else if (msg.what == 0) {
				if (vp != null) {
					context.setTitle("" + msg.obj);
					for (View v : mPhotoViews) {
						AsyncImageBitmap.setPhotoImage((ImageView) v
								.findViewById(0));
					}
					gpAdapter = new GroupPagerAdapter(mPhotoViews);
					vp.setAdapter(gpAdapter);
				}
			} else if (msg.what == 10) {
				refreshPage();
			}
			return true;
		}
	});

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a PhotoActivity; the cast throws otherwise.
		this.context = (PhotoActivity) activity;
		dm = new DisplayMetrics();
		// The screen size is used in refreshPage to size grid cells.
		this.context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		this.context.setTitle(this.getString(R.string.app_name));
		startShakeListener();
		if (Config.SETTING_MODE == 0) {
			v = inflater.inflate(R.layout.group_pager, container, false);
			ga = (Gallery) v.findViewById(R.id.group_gallery);
			ga.setVisibility(View.VISIBLE);
			ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent,
						View view, final int position, long id) {
					// The photo views are built off the UI thread, then message 0 shows them.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								GroupBean bean = (GroupBean) parent
										.getItemAtPosition(position);
								mPhotoViews = new PhotoView().getViews(
										context, bean.getGroup_id());
								handler.obtainMessage(0, bean.getGroup_name())
										.sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			});

			vp = (ViewPager) v.findViewById(R.id.group_pager);
			vp.setOnPageChangeListener(new MyPagerOnPageChangeListener());
			vp.setOffscreenPageLimit(0);
		} else if (Config.SETTING_MODE == 1) {
			// Mode 1 builds its grid in code rather than from a layout.
			grid = new GridView(context);
			grid.setHorizontalSpacing(10);
			grid.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			grid.setNumColumns(3);
			grid.setGravity(Gravity.CENTER);
			grid.setVerticalSpacing(30);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					GroupBean bean = (GroupBean) view.getTag();
					FragmentManager fm = context.getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					// Removes the previous group, so this fragment keeps at most one GroupFragment
					// added.
					if (fragment != null) {
						ft.remove(fragment);
					}
					fragment = new GroupFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("group", bean);
					fragment.setArguments(bundle);
					// Back reverses this transaction and returns to the grid.
					ft.addToBackStack(null);
					ft.add(R.id.main_content, fragment);
					ft.commit();
				}
			});
			v = grid;
		}

		// Loads the first page; the returned view fills in when message 1 arrives.
		refreshPage();
		return v;
	}

	private void startShakeListener() {
		// The listener is created once and reused; each call restarts it and clears loading,
		// including calls from the refresh thread after a failure.
		if (mShakeListener == null) {
			mShakeListener = new ShakeListener(context);
			mShakeListener.setOnShakeListener(new ShakeRefreshListener());
		}
		mShakeListener.start();
		loading = false;
	}

	private void refreshPage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GsonParser gp = new GsonParser();
					int max = 12717;
					int min = 1840;
					// max_id falls in 1840..12717: nextInt(12717) gives 0..12716, the remainder by
					// 10878 gives 0..10877, then 1840 is added. Example: 11000 % 10878 + 1840 =
					// 1962.
					int max_id = new Random().nextInt(max) % 10878
							+ min;
					// The limit is SETTING_COUNT, 9 by default, which sets how many groups a page
					// asks for.
					String getImgUrl = "http://meitu.lexun.com/scan/Handler.ashx?act=more_groups&channel_name=%E7%BE%8E%E5%A5%B3&limit="
							+ Config.SETTING_COUNT + "&max_id=" + max_id;
					ChannelBean cb = gp.parserGetGroups(getImgUrl);
					if (cb != null) {
						// The new page is built in new lists; the adapters keep showing the old
						// ones until message 1 swaps them in.
						ArrayList<View> views = new ArrayList<View>();
						// groupList is replaced here on the worker thread; the handler reads it
						// after message 1.
						groupList = cb.getGroups();
						if (groupList != null && groupList.size() > 0) {
							for (int i = 0; i < groupList.size(); i++) {
								GroupBean group = groupList.get(i);
								String url = group.getCover_pic();
								// Mode 0 loads photos only for the first group, whose name becomes
								// the title.
								if (Config.SETTING_MODE == 0 && i == 0) {
									mPhotoViews = new PhotoView().getViews(
											context, group.getGroup_id());
								}
								if (Config.SETTING_MODE == 1) {
									ImageView iv = new ImageView(context);
									// Cells are sized from the screen: on 1080 x 1920 pixels the
									// minimum is 327 wide and 436 high.
									int height = (int) (dm.heightPixels / 4.4);
									int width = (int) (dm.widthPixels / 3.3);
									iv.setMinimumHeight(height);
									iv.setMinimumWidth(width);
									iv.setId(0);
									iv.setScaleType(ImageView.ScaleType.CENTER);
									iv.setImageResource(R.drawable.default_bg);

									// setGroupImage reads the GroupBean from this tag, and grid
									// clicks read it back too.
									iv.setTag(group);
									views.add(iv);
								}

								Log.d("debug", "url-->" + url.toString());
							}
							handler.obtainMessage(1, views).sendToTarget();
						} else {
							// The toast is posted to the handler's thread because this worker
							// thread has no Looper.
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(context, "拉取图片失败请重试！",
											Toast.LENGTH_LONG).show();
								}
							});
							startShakeListener();
						}
					} else {
						startShakeListener();
					}
				} catch (Exception e) {
					// On any failure, shaking is re-armed so the user can retry.
					startShakeListener();
					e.printStackTrace();
				}
			}
		}).start();
	}

	private class ShakeRefreshListener implements ShakeListener.OnShakeListener {

		@Override
		public void onShake() {
			Log.d("POST", "----------loading----------" + loading);
			// Shakes are ignored until the current refresh finishes.
			if (loading) {
				return;
			}
			shakeCount++;
			// Example: shakes 1 to 3 return here, shake 4 refreshes, then shakes 8, 12 and so on.
			if (shakeCount % 4 != 0) {
				return;
			}
			// The listener stays stopped until startShakeListener runs after the refresh.
			mShakeListener.stop();
			loading = true;
			handler.obtainMessage(10).sendToTarget();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes shake listening; the listener exists because onCreateView ran before this.
		StatService.onResume(this);
		mShakeListener.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Stops shake listening while the fragment is paused.
		mShakeListener.stop();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		this.context.setTitle(this.getString(R.string.app_name));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("Tag", "onStop---------------");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Removes the open group. The state is already being saved, so the commit allows its loss.
		if (fragment != null) {
			try {
				FragmentManager fm = context.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(fragment);
				ft.commitAllowingStateLoss();
				// Cleared so that a later grid click does not remove it again.
				fragment = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(final int position) {
			Log.d("Tag", "position==" + position);
			if (Config.SETTING_MODE == 1) {
				// The title follows the selected page by its position in groupList.
				context.setTitle(groupList.get(position).getGroup_name() + "");
			}
		}

	}
}

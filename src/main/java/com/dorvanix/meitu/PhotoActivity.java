/*
 * Hosts the main screen: a drawer list on the left picks which fragment fills the content area. At
 * creation it loads the saved settings into Config, shows a BelleFragment, opens the drawer and
 * deletes cached image files. Menu-key presses toggle the drawer, and a back press with no
 * fragment back stack asks before ending the process. The statistics service is told of each
 * resume and pause.
 */
package com.dorvanix.meitu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.mobstat.StatService;

import java.io.File;

public class PhotoActivity extends FragmentActivity {
	public DrawerLayout drawerLayout;
	public ArrayAdapter<String> arrayAdapter;
	public ListView leftList;
	private String[] items;
	BelleFragment fragment;
	WallFragment mWallFragment;
	SettingFragment settingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.left_layout);
		// FLAG_NEEDS_MENU_KEY is looked up by reflection; ignored where unavailable
		try {
			getWindow().addFlags(WindowManager.LayoutParams.class
					.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (Exception e) {
		}
		drawerLayout = (DrawerLayout) findViewById(R.id.main_layout);
		// Settings are copied into Config before any fragment is added, so fragments read the
		// saved values.
		settingUpdate();

		leftList = (ListView) findViewById(R.id.left_drawer);
		// The position of each entry is the case number handled in onItemClick: 0 reloads, 1 shows
		// the wall, 2 opens settings and 3 exits.
		items = new String[] { "换一页", "推荐", "设置", "退出" };
		leftList.setOnItemClickListener(onItemClick);
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, items);
		leftList.setAdapter(arrayAdapter);

		FragmentManager manage = getSupportFragmentManager();
		FragmentTransaction transation = manage
				.beginTransaction();
		fragment = new BelleFragment();
		transation.add(R.id.main_content, fragment);
		transation.commit();

		// The drawer starts open so that the menu is visible on first launch.
		drawerLayout.openDrawer(leftList);
		// Only plain files directly inside the image folder are deleted; subfolders are left in
		// place.
		File cacheDir = new File(this.getFilesDir()+"/image/");
	    if (cacheDir.exists() && cacheDir.isDirectory()) {
            for (File file : cacheDir.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                }
            }
	    }
	}

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The drawer is closed for every choice, including exit.
			drawerLayout.closeDrawer(leftList);
			FragmentTransaction transation = getSupportFragmentManager()
					.beginTransaction();
			switch (position) {
			// A new BelleFragment replaces the current content, so the first entry reloads the
			// page from scratch.
			case 0:
				if (fragment != null) {
					transation.remove(fragment);
					transation.detach(fragment);
					fragment = null;
				}
				fragment = new BelleFragment();
				transation.replace(R.id.main_content, fragment);
				transation.commit();
				break;
			case 1:
				if (mWallFragment != null) {
					transation.remove(mWallFragment);
				}
				mWallFragment = new WallFragment();
				transation.replace(R.id.main_content, mWallFragment,
						"mWallFragment");
				transation.commit();
				break;
			case 2:
				if (settingFragment != null) {
					transation.remove(settingFragment);
				}
				// Unlike the other entries, settings are added on top of the current fragment
				// instead of replacing it, so the fragment underneath keeps its state.
				settingFragment = new SettingFragment();
				transation.add(R.id.main_content, settingFragment);
				transation.commit();
				break;
			case 3:
				PhotoActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Each value is read through the shared SettingPreferences instance and stored in a static
	 * Config field that the rest of the app reads.
	 */
	private void settingUpdate() {
		Config.SETTING_MODE = SettingPreferences.getInstance(this)
				.getSettingMode();
		Config.SETTING_COUNT = SettingPreferences.getInstance(this)
				.getSettingCount();
		Config.SETTING_QUALITY = SettingPreferences.getInstance(this)
				.getSettingQuality();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The title is reset after the default back handling so that any title set by a popped
		// screen does not remain.
		setTitle(getString(R.string.app_name));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		// 监听菜单键的点击
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key only toggles the drawer; the key event still goes on to the default
			// handling below.
			if (drawerLayout.isDrawerOpen(leftList)) {
				drawerLayout.closeDrawer(leftList);
			} else {
				drawerLayout.openDrawer(leftList);
			}
		}
		// The exit prompt appears only when no fragment transaction is on the back stack;
		// otherwise back pops the stack as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSupportFragmentManager().getBackStackEntryCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示").setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("是否退出应用？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.gc();
							System.exit(0);
							android.os.Process.killProcess(android.os.Process
									.myPid());
							PhotoActivity.this.finish();
						}
					}).setNegativeButton("取消", null).create().show();
			processed = true;

		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;

	}
}

/*
 * Runs the settings screen. Tapping the mode, count or quality row opens a NewDialog list. Picking
 * an item writes the static Config field, saves it through SettingPreferences and updates the row
 * text. The exit row removes this fragment. On exit, the display mode read in onCreateView is
 * compared with Config.SETTING_MODE, and a new BelleFragment replaces main_content if it changed.
 * One item listener serves all three dialogs and tells them apart by the ids set on their
 * ListViews.
 */
package com.dorvanix.meitu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

public class SettingFragment extends Fragment {
	private TextView settingModeTV;
	private TextView settingCountTV;
	private TextView settingQualityTV;
	private PhotoActivity context;
	private int mode=0;
	private NewDialog modeDialog;
	private NewDialog qualityDialog;
	private NewDialog countDialog;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = (PhotoActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.setting_fragment, container,
				false);
		RelativeLayout settingMode=(RelativeLayout) rootView.findViewById(R.id.setting_mode);
		settingMode.setOnClickListener(onClick);
		RelativeLayout settingCount=(RelativeLayout) rootView.findViewById(R.id.setting_count);
		settingCount.setOnClickListener(onClick);
		RelativeLayout settingQuality=(RelativeLayout) rootView.findViewById(R.id.setting_quality);
		settingQuality.setOnClickListener(onClick);
		RelativeLayout settingExit=(RelativeLayout) rootView.findViewById(R.id.setting_exit);
		settingExit.setOnClickListener(onClick);
		settingModeTV= (TextView) rootView.findViewById(R.id.setting_mode_txt);
		// This snapshot is what the exit row compares against to detect a change of display mode.
		mode=Config.SETTING_MODE;
		// SETTING_MODE and SETTING_QUALITY index straight into their string arrays, so each must
		// be a valid index there.
		settingModeTV.setText("显示模式\t\t"+this.getResources().getStringArray(R.array.setting_mode)[Config.SETTING_MODE]);
		settingCountTV= (TextView) rootView.findViewById(R.id.setting_count_txt);
		settingCountTV.setText("组图数量\t\t"+Config.SETTING_COUNT+"组");
		settingQualityTV= (TextView) rootView.findViewById(R.id.setting_quality_txt);
		settingQualityTV.setText("图片质量\t\t"+this.getResources().getStringArray(R.array.setting_quality)[Config.SETTING_QUALITY]);
		return rootView;
	}
	
	private View.OnClickListener onClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Row clicks are told apart by their layout ids. Each dialog is rebuilt from scratch
			// on every click.
			switch (v.getId()) {
			case R.id.setting_mode:
				if (modeDialog!=null)
					modeDialog=null;
				modeDialog=new NewDialog(context);
				modeDialog.setTitleText("选择模式");
				ListView modeList=new ListView(context);
				// The ids 10, 11 and 12 are the keys onItemClick switches on. Changing one needs
				// the matching case changed.
				modeList.setId(10);
				modeList.setOnItemClickListener(onItemClick);
				modeList.setAdapter(new StringListAdapter(SettingFragment.this.getResources().getStringArray(R.array.setting_mode)));				modeDialog.setContent(modeList);
				modeDialog.showDialog();
				break;
			case R.id.setting_count:
				if (countDialog!=null)
					countDialog=null;
				countDialog=new NewDialog(context);
				countDialog.setTitleText("选择组数");
				ListView countList=new ListView(context);
				countList.setId(11);
				countList.setOnItemClickListener(onItemClick);
				countList.setAdapter(new StringListAdapter(SettingFragment.this.getResources().getStringArray(R.array.setting_count)));				countDialog.setContent(countList);
				countDialog.showDialog();
				break;
			case R.id.setting_quality:
				if (qualityDialog!=null)
					qualityDialog=null;
				qualityDialog=new NewDialog(context);
				qualityDialog.setTitleText("选择质量");
				ListView qualityList=new ListView(context);
				qualityList.setId(12);
				qualityList.setOnItemClickListener(onItemClick);
				qualityList.setAdapter(new StringListAdapter(SettingFragment.this.getResources().getStringArray(R.array.setting_quality)));
				qualityDialog.setContent(qualityList);
				qualityDialog.showDialog();
				break;
			case R.id.setting_exit:
				// This removal is committed in its own transaction, before any rebuild.
				context.getSupportFragmentManager().beginTransaction().remove(SettingFragment.this).commit();
				if(mode!=Config.SETTING_MODE){
					FragmentManager fragmentManager = context.getSupportFragmentManager();
					FragmentTransaction transaction= fragmentManager.beginTransaction();
					// The activity's current BelleFragment is removed and detached. Then replace
					// puts a newly created one into main_content.
					BelleFragment older=context.fragment;
					if(older!=null){
						transaction.remove(older);
						transaction.detach(older);
					}
					BelleFragment fragment = new BelleFragment();
					transaction.replace(R.id.main_content, fragment);
					transaction.commit();
				}
				break;
			}
		}
	};
	private AdapterView.OnItemClickListener onItemClick=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final SettingPreferences sp = SettingPreferences.getInstance(context);
			switch (parent.getId()) {
			case 10:
				if(modeDialog!=null&&modeDialog.isShowing())
					modeDialog.closeNewDialog();
				settingModeTV.setText("显示模式\t\t"+parent.getItemAtPosition(position));
				// Positions 0 and 1 map straight to modes 0 and 1. Any other position updates the
				// label and saves the existing value unchanged.
				if(position==0)
					Config.SETTING_MODE=0;
				else if(position==1)
					Config.SETTING_MODE=1;
				sp.setSettingMode(Config.SETTING_MODE);
				break;
			case 11:
				if(countDialog!=null&&countDialog.isShowing())
					countDialog.closeNewDialog();
				settingCountTV.setText("组图数量\t\t"+parent.getItemAtPosition(position));
				// Positions map to group counts: 0→9, 1→30, 2→60, 3→100. Position 2, for example,
				// stores 60. The label shows the list entry's text, not the number.
				if(position==0)
					Config.SETTING_COUNT=9;
				else if(position==1)
					Config.SETTING_COUNT=30;
				else if(position==2)
					Config.SETTING_COUNT=60;
				else if(position==3)
					Config.SETTING_COUNT=100;
				sp.setSettingCount(Config.SETTING_COUNT);
				break;
			case 12:
				if(qualityDialog!=null&&qualityDialog.isShowing())
					qualityDialog.closeNewDialog();
				settingQualityTV.setText("图片质量\t\t"+parent.getItemAtPosition(position));
				// PhotoFragment loads the cover picture for 0 and the source picture for any other
				// value.
				if(position==0)
					Config.SETTING_QUALITY=0;
				else if(position==1)
					Config.SETTING_QUALITY=1;
				sp.setSettingQuality(Config.SETTING_QUALITY);
				break;
			}
		}
	};
	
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

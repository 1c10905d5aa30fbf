/*
 * Stores three integer settings (mode, count and quality) in a private shared-preferences file
 * through a lazily created singleton; getInstance must run before any setter or getter, since it
 * also opens the preferences that every accessor reads.
 */
package com.dorvanix.meitu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SettingPreferences {
	private static SettingPreferences mSettingPreferences;
	private static SharedPreferences sp;
	
	private SettingPreferences(){}
	
	/**
	 * Both the instance and the preferences are created only on the first call, so later calls
	 * ignore the context they are given.
	 */
	public static SettingPreferences getInstance(Context context){
		if(mSettingPreferences == null)
			mSettingPreferences = new SettingPreferences();
		if(sp == null)
			sp = context.getSharedPreferences("Setting",Context.MODE_PRIVATE);
		return mSettingPreferences;
	}
	
	public void setSettingMode(int mode){
		Editor editor =  sp.edit();
		editor.putInt("SettingMode", mode);
		editor.commit();
	}
	
	public int getSettingMode(){
		return sp.getInt("SettingMode", 1);
	}
	
	public void setSettingCount(int count){
		Editor editor =  sp.edit();
		editor.putInt("SettingCount", count);
		editor.commit();
	}
	
	public int getSettingCount(){
		return sp.getInt("SettingCount", 9);
	}
	
	public void setSettingQuality(int quality){
		Editor editor =  sp.edit();
		editor.putInt("SettingQuality", quality);
		editor.commit();
	}
	
	public int getSettingQuality(){
		return sp.getInt("SettingQuality", 1);
	}
	
}

/*
 * Shows views that are already built, one per group cover, so each item the grid asks for is that
 * view, and its tag carries the view's GroupBean.
 */
package com.dorvanix.meitu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Grid adapter over ready-made cover views; each item is the view itself, tagged with its group.
 */
public class BelleGridAdapter extends BaseAdapter {
	private ArrayList<View> mViews;

	public BelleGridAdapter(ArrayList<View> views) {
		mViews = views;
	}

	public int getCount() {
		return mViews.size();
	}

	public Object getItem(int position) {
		return mViews.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored, and a position always gets back the same view object, so each view
	 * may sit in only one list.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return mViews.get(position);
	}
}

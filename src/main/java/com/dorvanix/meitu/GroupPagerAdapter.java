/*
 * Gives a ViewPager page views that are already built. instantiateItem adds the view at a position
 * to the container and returns that view as the page's key, and destroyItem removes it again.
 */
package com.dorvanix.meitu;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over ready-made page views, one per picture.
 */
public class GroupPagerAdapter extends PagerAdapter {
	private ArrayList<View> mViews;

	public GroupPagerAdapter(ArrayList<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The keys are the views themselves, so the match is by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mViews.get(position);
		// addView rejects a view that already has a parent, so destroyItem must detach a page
		// before its position is asked for again.
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

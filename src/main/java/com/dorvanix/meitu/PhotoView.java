/*
 * Builds one page view per picture in a group. GsonParser fetches the group's picture list for a
 * request that includes groupID. Each page is a RelativeLayout holding a placeholder ImageView
 * tagged with its PhotoBean. A touch listener tells a tap from a horizontal swipe. A tap opens a
 * PhotoFragment for that photo over main_content, and any fragment opened earlier by this instance
 * is removed in the same transaction. The fields x, isOpen and fragment are shared by the
 * listeners of every page.
 */
package com.dorvanix.meitu;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class PhotoView {
	public ArrayList<View> getViews(final PhotoActivity context, int groupID) {
		ArrayList<View> mViews = new ArrayList<View>();
		GsonParser parser=new GsonParser();
		GroupBean groupBean= parser.parserGetImages("http://pictures.example/scan/Handler.ashx?act=get_pictures&group_id="+groupID);
		for(int i=0;i<groupBean.getPictures().size();i++){
			final PhotoBean photo = groupBean.getPictures().get(i);
			RelativeLayout layout = new RelativeLayout(context);
			layout.setBackgroundColor(0xeeffffff);
			ImageView iv = new ImageView(context);
			iv.setId(0);
			iv.setImageResource(R.drawable.default_bg);
			// Unlike PhotoFragment's image, this tag holds the PhotoBean itself, not a URL.
			iv.setTag(photo);
			iv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Each gesture starts as a tap on DOWN.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						x = event.getX();
						isOpen = true;
					}
					// A horizontal move of more than 30 px marks a swipe, so lifting the finger
					// does not open the photo.
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// A finger that drifts past 30 px and then returns within 30 px of the
						// start counts as a tap again.
						if (Math.abs(x - event.getX()) > 30)
							isOpen = false;
						else
							isOpen = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						if (isOpen) {
							FragmentManager manager = context
									.getSupportFragmentManager();
							FragmentTransaction transaction = manager.beginTransaction();
							// Only the most recently opened PhotoFragment is tracked, so opening a
							// new one removes the last.
							if (fragment != null)
								transaction.remove(fragment);
							fragment = new PhotoFragment();
							Bundle data = new Bundle();
							data.putSerializable("photo", photo);
							fragment.setArguments(data);
							// Going back pops this transaction and closes the photo view.
							transaction.addToBackStack(null);
							transaction.add(R.id.main_content, fragment);
							transaction.commit();
						}
					}
					return true;
				}
			});
			
			RelativeLayout.LayoutParams paramesIV = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			paramesIV.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			layout.addView(iv, paramesIV);
			mViews.add(layout);
		}
		return mViews;
	}
	
	
	boolean isOpen;
	float x;
	PhotoFragment fragment;
}

/*
 * Feeds a Gallery with one cover image per GroupBean. Each getView builds a new ImageView with the
 * placeholder, tags it with its bean and asks the shared AsyncImageBitmap for the cover. A cached
 * bitmap is set at once, and a downloaded one when the callback fires.
 */
package com.dorvanix.meitu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<GroupBean> mImageBeanList;

	public GroupAdapter(Activity c, ArrayList<GroupBean> imageBeanList) {
		mContext = c;
		mImageBeanList = imageBeanList;
	}

	public int getCount() {
		// A null list shows as empty; getView still indexes the list, so it runs only when the
		// count is above zero.
		return mImageBeanList != null ? mImageBeanList.size() : 0;
	}

	public Object getItem(int position) {
			return mImageBeanList != null ? mImageBeanList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call starts its own cover lookup.
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(R.drawable.default_bg);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setTag(mImageBeanList.get(position));
		setImage(imageView);
		return imageView;
	}

	/**
	 * Returns the scale of the child based on offset from the center of the
	 * gallery.
	 */
	public float getScale(boolean focused, int offset) {
		/* Formula: 1 / (2 ^ offset) */
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}
	
	/**
	 * The callback captures this view, so the bitmap lands on it even after the Gallery has
	 * dropped it.
	 */
	private void setImage(final ImageView iv) {
		GroupBean bean = (GroupBean) iv.getTag();
		final String url = bean.getCover_pic().toString();
		Log.d("Tag", "url===" + url);
		Bitmap cacheBitmap = AsyncImageBitmap.getInstance().loadBitmap(url,
				new AsyncImageBitmap.ImageMapCallback() {
					
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						// A failed download passes null here, and the placeholder set in getView stays.
						if (bitmap != null) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
		if (cacheBitmap != null) {
			iv.setImageBitmap(cacheBitmap);
		}
	}
}

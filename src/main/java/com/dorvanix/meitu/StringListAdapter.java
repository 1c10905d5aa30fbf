/*
 * Shows a string array as a list with one text row per element, reusing recycled rows through a
 * holder stored in each row's tag; a null array gives an empty list.
 */
package com.dorvanix.meitu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StringListAdapter extends BaseAdapter {

	private String[] options;

	public StringListAdapter(String[] options) {
		this.options = options;

	}

	@Override
	public int getCount() {
		return (options != null) ? options.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Like getView, this indexes the array directly, so the position must be below getCount.
		return (options != null) ? this.options[position] : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItem listItem;
		Context context = parent.getContext();

		// A recycled view already carries its ListItem in its tag, so inflating and looking up
		// child views happens only for new rows.
		if (convertView != null && convertView.getTag() != null) {
			listItem = (ListItem) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_item, null);
			listItem = new ListItem();
			listItem.txt = (TextView) convertView.findViewById(R.id.dialog_item_txt);
			listItem.itemLinear = (LinearLayout) convertView.findViewById(R.id.dialog_item);
			convertView.setTag(listItem);
		}
		
		listItem.txt.setText(options[position]);
		return convertView;
	}

	class ListItem {
		LinearLayout itemLinear;
		TextView txt;
	}

}

/*
 * Builds a dialog by hand from settings stored through its setters. showDialog calls initDialog,
 * which rebuilds the whole view tree from those fields, and then shows the dialog, so every setter
 * must run before showDialog to take effect. When the dialog stops, a caller-supplied content view
 * is detached so that the next build can add it again. The back key always closes the dialog.
 */
package com.dorvanix.meitu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewDialog extends Dialog {

	private LinearLayout linear;

	private String titleStr;

	/**
	 * Zero means no title icon; any other value is used as a drawable resource id.
	 */
	private int titleIconID = 0;

	private View contentView;

	private String leftButtonText;

	private String rightButtonText;

	private String contentText;

	private String checkBoxText;

	private View.OnClickListener leftListener;

	private View.OnClickListener rightListener;

	private CompoundButton.OnCheckedChangeListener checkListener;
	// 可以用这个id来区分调用showDialog的位置
	private int id;

	public NewDialog(Context context) {
		super(context, R.style.dialogs);
	}

	public void setTitleText(String text) {
		titleStr = text;
	}

	public void setTitleIconID(int id) {
		titleIconID = id;
	}

	public void setContent(View v) {
		contentView = v;
	}

	public void setID(int id) {
		this.id = id;
	}

	public int getID() {
		return id;
	}

	public void setContentText(String text) {
		contentText = text;
	}

	public void setCheckBoxText(String text) {
		checkBoxText = text;
	}

	/**
	 * Each call rebuilds the layout, so settings changed between calls show up on the next
	 * display.
	 */
	public void showDialog() {
		initDialog(titleStr);
		show();
	}

	public void setLeftButtonClickListener(String text,
			View.OnClickListener listener) {
		leftButtonText = text;
		leftListener = listener;
	}

	/**
	 * Call this after setLeftButtonClickListener: a null right listener is replaced by one that
	 * closes the dialog only when a left listener is already stored.
	 */
	public void setRightButtonClickListener(String text,
			View.OnClickListener listener) {
		rightButtonText = text;
		rightListener = listener;
		if (leftListener != null && rightListener == null) {
			rightListener = new View.OnClickListener() {
				public void onClick(View view) {
					closeNewDialog();
				}
			};
		}
	}

	public void setCheckBoxCheckListener(
			CompoundButton.OnCheckedChangeListener listener) {
		checkListener = listener;
	}

	/**
	 * The title, content, check box and button rows are each added only when their text is
	 * non-null, in that fixed top-to-bottom order.
	 */
	private void initDialog(String titleStr) {

		// Window features must be requested before any content is set, so the no-title request
		// runs on the first build only, ahead of setContentView at the end.
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		Context context = getContext();
		// 去掉标题栏
		if (linear == null)
			dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		// 透明显示
		dialogWindow.setFormat(PixelFormat.TRANSLUCENT);

		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.RED));

		// A new root layout replaces the previous one on every build, so the views of earlier
		// builds are dropped.
		linear = new LinearLayout(context);
		linear.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		linear.setBackgroundColor(Color.WHITE);
		linear.setOrientation(LinearLayout.VERTICAL);

		//show title label
		if (titleStr != null) {
			LinearLayout.LayoutParams linearParames = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout title = new LinearLayout(context);
			title.setBackgroundColor(0xff111111); //0xff111111
			title.setLayoutParams(linearParames);
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setPadding(15, 15, 15, 15);
			// The icon sits to the left of the title text in the same horizontal row.
			if (titleIconID != 0) {
				ImageView icon = new ImageView(context);
				icon.setImageResource(titleIconID);
				title.addView(icon);
			}

			//title and icon image 
			TextView label = new TextView(context);
			label.setText(titleStr + "");
			label.setTextColor(0xffeeeeee);    //0xffeeeeee
			label.setBackgroundColor(Color.TRANSPARENT);
			label.setTextSize(24);
			title.addView(label);

			ImageView itemDivide = new ImageView(context);
			itemDivide.setBackgroundColor(0xff333333);
			DisplayMetrics dm = new DisplayMetrics();
			dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The divider is 2 px tall and 90% of the screen width, for example 972 px on a screen
			// 1080 px wide.
			itemDivide.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (dm.widthPixels * 0.9), 2));
			linear.addView(title, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			linear.addView(itemDivide);
		}
		// content text
		if (contentText != null) {
			// Plain content text takes precedence; a custom content view is shown only when no
			// content text was set.
			TextView text = new TextView(context);
			text.setPadding(15, 15, 15, 15);
			text.setTextColor(Color.BLACK);
			text.setText(contentText + "");
			text.setTextSize(17);
			linear.addView(text);
		} else if (contentView != null) {
			// The view is added directly, so it must not already have a parent; onStop removes it
			// again for this reason.
			contentView.setBackgroundColor(Color.WHITE);
			linear.addView(contentView);
		}
		//content check box
		if (checkBoxText != null) {
			CheckBox checkBox = new CheckBox(context);
			LinearLayout.LayoutParams checkBoxParames = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			checkBoxParames.setMargins(15, 0, 0, 15);
			checkBox.setLayoutParams(checkBoxParames);
			checkBox.setText(checkBoxText + "");
			checkBox.setTextSize(17);
			checkBox.setTextColor(Color.BLACK);
			// The listener may be null, and then checking the box only toggles its state.
			checkBox.setOnCheckedChangeListener(checkListener);
			linear.addView(checkBox);
		}

		//button layout
		if (leftButtonText != null && rightButtonText != null) {
			// The button row appears only when both button texts are set; a single button is never
			// shown.
			LinearLayout buttonParent = new LinearLayout(context);
			buttonParent.setBackgroundColor(0xffa4a4a4);
			buttonParent.setPadding(6, 8, 6, 3);
			buttonParent.setWeightSum(1);

			// Both buttons share these params, and each weight of 0.5 out of the weight sum of 1
			// gives each button half the row.
			LinearLayout.LayoutParams buttonParames = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);

			Button leftButton = new Button(context);
			leftButton.setLayoutParams(buttonParames);
			leftButton.setText(leftButtonText + "");
			leftButton.setTextColor(Color.BLACK);
			leftButton.setTextSize(14);
			buttonParent.addView(leftButton);
			leftButton.setOnClickListener(leftListener);
			leftButton.setBackgroundResource(android.R.drawable.btn_default);

			Button rightButton = new Button(context);
			rightButton.setLayoutParams(buttonParames);
			rightButton.setText(rightButtonText + "");
			rightButton.setTextColor(Color.BLACK);
			rightButton.setTextSize(14);
			buttonParent.addView(rightButton);
			rightButton.setOnClickListener(rightListener);
			rightButton.setBackgroundResource(android.R.drawable.btn_default);
			linear.addView(buttonParent, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		setContentView(linear);
		// The dialog can be cancelled by the back key or by touching outside it.
		setCancelable(true);
	}

	public void closeNewDialog() {
		// Guarding on isShowing lets this be called more than once, for example from a button and
		// from the back key.
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removing the caller's view from the old root lets initDialog add it to a new root on the
		// next showDialog, since a view cannot belong to two parents.
		if (contentView != null) {
			linear.removeView(contentView);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean processed = false;
		// Back is handled on key up and is always consumed, so the dialog closes without going
		// through the default cancel handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeNewDialog();
			processed = true;
		} else {
			processed = super.onKeyUp(keyCode, event);
		}
		return processed;
	}

}

/*
 * Shows one photo full-screen, loads its bitmap through AsyncImageBitmap, and writes it to a JPEG
 * file so that other apps can be handed a file. A touch listener pans and pinch-zooms the image by
 * editing a Matrix. The fields matrix, savedMatrix, start, mid, oldDist and mode carry the gesture
 * state from one touch event to the next. A short tap with no pinch opens a dialog with three
 * actions: share the saved file, clear the wallpaper, or open the file in an outside viewer.
 * saveFile links setImage to those actions. onAttach must run before onCreateView, because the
 * dialog and the fallback save folder use the activity stored there.
 */
package com.dorvanix.meitu;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.FloatMath;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PhotoFragment extends Fragment {
	/**
	 * Gesture states: NONE means no gesture, DRAG means one finger is panning, ZOOM means two
	 * fingers are pinching. DOWN and POINTER_DOWN set the state, MOVE and UP read it.
	 */
	private static final int NONE = 0;
	private static final int ZOOM = 2;
	private static final int DRAG = 1;
	private int mode = NONE;

	private ImageView img;
	private PhotoActivity context;
	private PhotoBean photo;
	private Bitmap cachedImage;
	private NewDialog chooseDialog;
	private File saveFile;
	private boolean isCanShare;

	private String TAG = "Tag";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a PhotoActivity, or this cast throws ClassCastException.
		context = (PhotoActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.photo_fragment, container,
				false);
		// PhotoView puts a serialized PhotoBean under the key "photo". The name and id of that
		// bean are later used for the share title and the file name.
		photo = (PhotoBean) getArguments().getSerializable("photo");
		img = (ImageView) rootView.findViewById(R.id.imageView);
		// A SETTING_QUALITY of 0, which SettingFragment stores for its first option, picks the
		// cover URL. Any other value picks the source URL. setImage reads the URL back from the
		// tag.
		if (Config.SETTING_QUALITY == 0)
			img.setTag(photo.getCover_pic());
		else
			img.setTag(photo.getSource_pic());
		setImage(img);

		img.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Log.d(TAG, "OnLongClick-----");
				return false;
			}
		});
		
		img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match
				// whichever finger caused them.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getRawX();
					mDownY = event.getRawY();
					// Every MOVE rebuilds the transform from this snapshot plus the total offset
					// since DOWN, so offsets are never added twice.
					savedMatrix.set(matrix);
					start.set(event.getX(), event.getY());
					Log.d(TAG, "mode=DRAG");
					mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					Log.d(TAG, "oldDist=" + oldDist);
					// Fingers closer than 10 px skip the snapshot and the midpoint, but the state
					// still becomes ZOOM. MOVE uses the same threshold.
					if (oldDist > 10f) {
						savedMatrix.set(matrix);
						midPoint(mid, event);
						Log.d(TAG, "mode=ZOOM");
					}
					mode = ZOOM;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// After the second finger lifts, the finger still down does not pan again
					// until a new DOWN.
					mode = NONE;
					Log.d(TAG, "mode=NONE");
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX() - start.x, 
								event.getY() - start.y);
					}
					if (mode == ZOOM) {
						float newDist = spacing(event);
						Log.d(TAG, "newDist=" + newDist);
						if (newDist > 10f) {
							matrix.set(savedMatrix);
							// With oldDist 100 and newDist 150, the scale is 1.5 about the pinch
							// midpoint. Pinching to 50 gives 0.5.
							float scale = newDist / oldDist;
							matrix.postScale(scale, scale, mid.x, mid.y);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// A short single-finger tap opens the choice dialog
					if (Math.abs(event.getRawX() - mDownX) < 20
							&& Math.abs(event.getRawY() - mDownY) < 20) {
						// Raw screen coordinates are used because they do not change when the
						// image moves. Pointers down at (100,200) and up at (110,215) count as a
						// tap, while an up at (125,200) does not. A pinch leaves the state at ZOOM
						// or NONE, so only an unbroken single-finger touch qualifies.
						if(mode!=ZOOM && mode!=NONE){
							isCanShare=true;
						}else{
							isCanShare=false;
						}
					}
					else{
						isCanShare=false;
					}
					if(isCanShare){
						showChoose();
					}
					mode = NONE;
					break;
				}
				// The matrix is applied after every event. Returning true claims the whole stream
				// of events, so MOVE and UP arrive here.
				ImageView view = (ImageView) v;
				view.setImageMatrix(matrix);
				return true;
			}
		});
		return rootView;
	}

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

	private void showChoose() {
		if (chooseDialog != null) {
			chooseDialog = null;
		}
		chooseDialog = new NewDialog(context);
		chooseDialog.setTitleText("选择模式");
		ListView modeList = new ListView(context);
		modeList.setId(30);
		modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the adapter labels in order: 0 shares, 1 clears the wallpaper,
				// 2 opens the file in a viewer.
				if (position == 0) {
					try {
						// saveFile is set once the shown bitmap is written to disk.
						share(saveFile);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (position == 1) {
					// Passing null sends putWallpaper into its clear() branch, which resets the
					// system default wallpaper rather than setting this photo.
					putWallpaper(null);
				} else if (position == 2) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri mUri = Uri.parse("file://"+ saveFile);
					intent.setDataAndType(mUri, "image/*");
					startActivity(intent);
				}
				if (chooseDialog != null && chooseDialog.isShowing())
					chooseDialog.closeNewDialog();
			}
		});
		modeList.setAdapter(new StringListAdapter(new String[] { "分享图片",
				"恢复桌面背景", "系统工具打开图片" }));
		chooseDialog.setContent(modeList);
		chooseDialog.showDialog();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The bitmap stays in AsyncImageBitmap's cache, and the group's pages may still show it, so
		// it is let go here, not recycled.
		cachedImage = null;
	}

	/**
	 * Returns the distance between the first two pointers; points (0,0) and (30,40) give 50. If
	 * the second pointer cannot be read, the exception is caught and 0 is returned, which falls
	 * below the 10 px threshold its callers use.
	 */
	private float spacing(MotionEvent event) {
		float x;
		try {
			x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Averages the first two pointers; points (0,0) and (30,40) give a midpoint of (15,20), the
	 * pivot for the zoom.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();

	private float oldDist;
	/**
	 * These are screen coordinates from DOWN, used only in the tap test on UP.
	 */
	private float mDownX = 0;
	private float mDownY = 0;

	private void setImage(final ImageView iv) {
		try {
			String url = iv.getTag().toString();
			Log.d("Tag","url==="+url);
			// A non-null return is shown and written at once. A null return leaves the placeholder
			// until the callback delivers the bitmap, displays it and writes the file.
			cachedImage = AsyncImageBitmap.getInstance().loadBitmap(url,
					new AsyncImageBitmap.ImageMapCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap,
								String imageUrl) {
							try {
								cachedImage = bitmap;
								iv.setImageBitmap(cachedImage);
								saveFile=bitmap2File(cachedImage);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			if (cachedImage == null)
				iv.setImageResource(R.drawable.default_bg);
			else {
				iv.setImageBitmap(cachedImage);
				saveFile = bitmap2File(cachedImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the file as an EXTRA_STREAM file URI with MIME type image/jpeg, through a chooser
	 * titled with the picture name.
	 */
	private void share(File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, "终于可以了!!!");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, photo.getPic_name()));
	}

	/**
	 * The target is <external storage>/image/<pic_id>.jpg. If that folder cannot be made, it falls
	 * back to the app files folder. An existing non-empty file is returned without being
	 * rewritten, so each photo id is encoded only once. An empty file is deleted and written again
	 * at JPEG quality 100. Errors are only printed, and the path is returned anyway.
	 */
	private File bitmap2File(Bitmap bitmap) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/image/", photo.getPic_id() + ".jpg");
		try {
			file.getParentFile().mkdirs();

			if (!file.getParentFile().exists()) {
				file = new File(context.getFilesDir() + "/image/",
						photo.getPic_id() + ".jpg");
				file.getParentFile().mkdirs();
			}
			if (file.exists() && file.isFile()) {
				if (file.length() != 0) {
					return file;
				} else {
					file.delete();
				}
			}
			file.createNewFile();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	private void putWallpaper(Bitmap bitmap) {
		try {
			WallpaperManager wallpaperManager = WallpaperManager
					.getInstance(context);
			// A null bitmap clears the wallpaper instead of setting one. Failures are logged, not
			// thrown.
			if (bitmap != null) {
				wallpaperManager.setBitmap(bitmap);
			} else {
				wallpaperManager.clear();
			}
		} catch (Exception e) {
			Log.e(TAG, "设置桌面背景发生异常！", e);
		}
	}

}

/*
 * Multi-select photo grid over the device's albums, with a camera cell at position 0. onCreate
 * binds the views and then starts a background thread that loads the buckets. That thread posts
 * back to the main thread, which shows the first album and fills the album list. The selection
 * lives in the static selectedPhotos map, keyed by path, capped at maxSelectCount and shared with
 * AlbumActivity. Ok returns the selected paths. The camera path goes through
 * CameraPhotoOperateActivity and returns only the captured file's path. Thumbnails for the visible
 * cells load when scrolling settles.
 */
package com.TeldeLin.View.Photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.image.GalleryManager;
import com.TeldeLin.View.Adapter.picker.BucketAdapter;
import com.TeldeLin.View.Adapter.picker.PicGridAdapter;
import com.TeldeLin.View.Adapter.picker.PicGridViewHolder;
import com.TeldeLin.model.AlbumInfo;
import com.TeldeLin.model.ImageItem;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PicChooseActivity extends Activity implements AbsListView.OnScrollListener {

	/**
	 * Insertion-ordered, so the returned path list keeps the order in which photos were picked. It
	 * outlives any one activity: AlbumActivity clears it, and onDestroy here replaces it.
	 */
	public static Map selectedPhotos;
	
	static {
		selectedPhotos = new LinkedHashMap();
	}
	
	/**
	 * Images of the album currently shown. Index 0 holds a null placeholder for the camera cell,
	 * so grid positions index this list directly.
	 */
	List photos;
	
	private TextView tipsText;
	private View okButton;
	private GridView photoGrid;
	private PicGridAdapter photoAdapter;
	View loadingView;
	View albumPanel;
	ListView albumList;
	BucketAdapter albumAdapter;
	List albumInfos;
	TextView albumTitle;
	private File cameraFile;
	/**
	 * Set only from maxSelectCountExtraKey in showPhotos. Without that extra it keeps its default
	 * of 0.
	 */
	int maxSelectCount;
	private int pendingIndex = 0;
	/**
	 * Copy of selectedPhotos taken by the loader thread. onDestroy installs it back as
	 * selectedPhotos.
	 */
	Map savedSelection;
	
	private ImageLoader imageLoader;
	/**
	 * The visible range reported by onScroll. Both values stay -1 until the first scroll, and
	 * until then onScrollStateChanged loads nothing.
	 */
	private int firstVisible;
	private int lastVisible;
	public boolean loadEnabled;
	
	public PicChooseActivity() {
		this.savedSelection = new LinkedHashMap();
		this.imageLoader = ImageLoader.getInstance();
		this.firstVisible = -1;
		this.lastVisible = -1;
		this.loadEnabled = true;
	}
	
	private void bindViews() {
		this.albumTitle = ((TextView) findViewById(R.id.album_title));
		this.tipsText = ((TextView) findViewById(R.id.tv_tips));
		this.okButton = findViewById(R.id.tv_ok);
		this.photoGrid = ((GridView) findViewById(R.id.gridview));
		// Color 0 is fully transparent, so grid cells show no selector highlight.
		this.photoGrid.setSelector(new ColorDrawable(0));
		this.albumPanel = findViewById(R.id.view_album);
		this.albumList = ((ListView) findViewById(R.id.lv_album));
		this.loadingView = findViewById(R.id.view_loading_guopan);
		this.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the camera entry
				if (position == 0) {
					// The camera is refused once the cap is reached, the same as picking one more
					// photo.
					if (PicChooseActivity.selectedPhotos.size() >= maxSelectCount) {
						Toast.makeText(PicChooseActivity.this, "最多只能选择" + maxSelectCount + "张图片", 200).show();
						return;
					}
					launchCamera();
				} else {
					ImageItem photoInfo = (ImageItem) PicChooseActivity.this.photos.get(position);
					// Tapping a selected photo always deselects it, even at the cap. For example,
					// with a cap of 3 and three photos selected, tapping a new photo shows the
					// toast, while tapping a selected one drops the count to 2.
					if (PicChooseActivity.selectedPhotos.containsKey(photoInfo.getPath())) {
						PicChooseActivity.selectedPhotos.remove(photoInfo.getPath());
					} else {
						if (PicChooseActivity.selectedPhotos.size() >= PicChooseActivity.this.maxSelectCount) {
							Toast.makeText(PicChooseActivity.this, "最多只能选择"+ PicChooseActivity.this.maxSelectCount + "张图片", 200).show();
							return;
						}
						PicChooseActivity.selectedPhotos.put(photoInfo.getPath(), photoInfo);
					}
					// Only the tapped cell's mark is updated, instead of refreshing the whole
					// adapter. The holder can be null.
					PicGridViewHolder gridViewHolder = (PicGridViewHolder) view.getTag();
					if (gridViewHolder != null) {
						if (PicChooseActivity.selectedPhotos.containsKey(photoInfo.getPath())) {
							gridViewHolder.selectedMark.setVisibility(View.VISIBLE);
						} else {
							gridViewHolder.selectedMark.setVisibility(View.GONE);
						}
					}
					updateCounter();
					return;
				}
			}
		});
		this.photoGrid.setOnScrollListener(this);
		this.albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the album already shown does nothing and leaves the panel open.
				// Otherwise every flag is cleared, the tapped album is marked, its grid is
				// rebuilt, and the still-visible panel is closed.
				if (!((AlbumInfo) PicChooseActivity.this.albumInfos.get(position)).isSelected()) {
					for (Iterator localIterator = PicChooseActivity.this.albumInfos.iterator(); localIterator.hasNext();) {
						AlbumInfo albumInfo = (AlbumInfo) localIterator.next();
						albumInfo.setSelected(false);
					}
					((AlbumInfo) PicChooseActivity.this.albumInfos.get(position)).setSelected(true);
					PicChooseActivity.this.albumTitle.setText(((AlbumInfo) PicChooseActivity.this.albumInfos.get(position)).getName());
					PicChooseActivity.this.showPhotos(((AlbumInfo) PicChooseActivity.this.albumInfos.get(position)).getImages());
					PicChooseActivity.this.albumAdapter.notifyDataSetChanged();
					PicChooseActivity.this.onClickOpenAlbum(null);
				}
			}
		});
		// Tapping the panel outside the list closes it.
		this.albumPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickOpenAlbum(null);
			}
		});
	}

	/**
	 * Each call re-applies the preselected paths from the intent, so switching albums puts them
	 * back into selectedPhotos even if the user deselected them. A new grid adapter is built on
	 * every call.
	 */
	final void showPhotos(List images) {
		loadEnabled = true;
		photos = images;
		if (getIntent().hasExtra("maxSelectCountExtraKey")) {
			maxSelectCount = getIntent().getIntExtra("maxSelectCountExtraKey",1);
		}
		if (getIntent().hasExtra("photoPathListExtraKey")) {
			Iterator localIterator1 = getIntent().getStringArrayListExtra("photoPathListExtraKey").iterator();
			while (localIterator1.hasNext()) {
				String photoPath = (String) localIterator1.next();
				ImageItem photoInfo = new ImageItem();
				photoInfo.setPath(photoPath);
				selectedPhotos.put(photoPath, photoInfo);
				// Prefer the matching item from the album over the bare path entry
				Iterator iterator = photos.iterator();
				while (iterator.hasNext()) {
					ImageItem itemPhotoInfo = (ImageItem) iterator.next();
					if ((itemPhotoInfo != null) && (itemPhotoInfo.getPath().equals(photoPath)) ) {
						// Removing before put moves the key to the end of the insertion order. A
						// plain put would only replace the value and keep the old position.
						if (selectedPhotos.containsKey(photoPath)) {
							selectedPhotos.remove(photoPath);
						}
						selectedPhotos.put(photoPath, itemPhotoInfo);
					}
				}
			}
		}
		this.photoAdapter = new PicGridAdapter(this, photos);
		this.photoGrid.setAdapter(this.photoAdapter);
		updateCounter();
	}
	
	private void startAlbumLoad() {
		this.loadingView.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				// Runs off the main thread. Every album then gets a leading null, and the first
				// album is marked selected.
				albumInfos = GalleryManager.getInstance(PicChooseActivity.this).getBuckets(true);
				Iterator localIterator = albumInfos.iterator();
				while (localIterator.hasNext()) {
					AlbumInfo albumInfo = (AlbumInfo) localIterator.next();
					// Placeholder for the camera cell at position 0
					albumInfo.getImages().add(0, null);
				}
				((AlbumInfo) albumInfos.get(0)).setSelected(true);
				// The copy reflects the selection at load time, before the user changes anything
				// on this screen.
				Iterator itr = PicChooseActivity.selectedPhotos.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry selectedPhoto = (Map.Entry) itr.next();
					savedSelection.put(selectedPhoto.getKey(), selectedPhoto.getValue());
				}
				// The views may only be touched on the main thread, so the result is posted to the
				// main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// onDestroy nulls photoGrid, so a load that finishes after the activity is
						// gone does nothing.
						if (photoGrid == null) {
							return;
						}
						showPhotos(((AlbumInfo) albumInfos.get(0)).getImages());
						albumAdapter = new BucketAdapter(PicChooseActivity.this,albumInfos);
						albumList.setAdapter(albumAdapter);
						loadingView.setVisibility(View.GONE);
						Log.e("picker","~~~mAlbumList ~~" + albumInfos.size());
					}
				});
			}
		}.start();
	}
	
	/**
	 * For example, 2 selected with a cap of 9 shows "(2/9)". Ok is disabled while nothing is
	 * selected.
	 */
	final void updateCounter() {
		this.tipsText.setText("(" + selectedPhotos.size() + "/"
				+ this.maxSelectCount + ")");
		this.okButton.setEnabled(selectedPhotos.size() > 0);
	}

	final void launchCamera() {
		// The file name comes from the current time in milliseconds. Through the "output" extra,
		// the camera app writes the full image to this file rather than returning data.
		this.cameraFile = new File(GPApplication.imagesPath, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(this.cameraFile));
		try {
			// If no activity handles the capture intent, the start throws and only a toast is
			// shown.
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			Toast.makeText(this, "打开失败，未知错误", 200).show();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the camera, and its output then goes to the preview as request 2.
		// Confirming the preview returns the single captured path under photoPathExtraKey, not the
		// selection list. cameraFile can come from saved state, because this activity may be
		// recreated while the camera app runs.
		if (resultCode == RESULT_OK) {
			Intent intent;
			switch (requestCode) {
			case 0:
				// The camera can report OK without writing the file, so the preview opens only if
				// the file exists.
				if ((this.cameraFile != null) && (this.cameraFile.exists())) {
					intent = new Intent(this, CameraPhotoOperateActivity.class);
					intent.putExtra("photoPathExtraKey", this.cameraFile.getAbsolutePath());
					startActivityForResult(intent, 2);
				}
				break;
			case 2:
				if ((this.cameraFile == null) || (!this.cameraFile.exists())) {
					return;
				}
				intent = new Intent();
				intent.putExtra("photoPathExtraKey", this.cameraFile.getAbsolutePath());
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Back first closes an open album panel, and only leaves the screen when the panel is already
	 * hidden.
	 */
	public void onBackPressed() {
		if (this.albumPanel.getVisibility() == View.VISIBLE)
			onClickOpenAlbum(null);
		else
			super.onBackPressed();
	}
	
	public void onClickBack(View v) {
		// Unlike the system back, this returns RESULT_OK with an empty intent, which AlbumActivity
		// forwards to its caller.
		setResult(RESULT_OK, new Intent());
		finish();
	}
	
	public void onClickOk(View v) {
		Intent data = new Intent();
		// The paths are returned in the order they were selected.
		data.putStringArrayListExtra("photoPathListExtraKey", new ArrayList<String>(selectedPhotos.keySet()));
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * Toggles the album panel. Hiding clears the dark background first and sets GONE when the
	 * animation ends. Showing sets VISIBLE when the animation starts, then darkens the panel and
	 * gives it focus when it ends. Because of this, the visibility check reflects the state at the
	 * start of the change.
	 */
	public void onClickOpenAlbum(View v) {
		if (this.albumPanel.getVisibility() == View.VISIBLE) {
			this.albumPanel.setBackgroundResource(R.color.Transparent);
			Animation animation = AnimationUtils.loadAnimation(this,R.anim.inputsystem_album_list_disappear);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation anim) {
					albumPanel.setVisibility(View.GONE);
				}

				public void onAnimationRepeat(Animation anim) {
				}

				public void onAnimationStart(Animation anim) {
				}
			});
			albumPanel.startAnimation(animation);
		} else {
			Animation animation = AnimationUtils.loadAnimation(this,R.anim.inputsystem_album_list_appear);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation anim) {
					albumPanel.setVisibility(View.VISIBLE);
				}

				public void onAnimationEnd(Animation anim) {
					albumPanel.setBackgroundResource(R.color.TBlack);
					albumPanel.setFocusable(true);
					albumPanel.requestFocus();
				}

				public void onAnimationRepeat(Animation anim) {
				}
			});
			albumPanel.startAnimation(animation);
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_inputsystem_image_grid);
		this.pendingIndex = 0;
		// Restores the capture target saved by onSaveInstanceState, so onActivityResult can still
		// find the photo after recreation.
		if (savedInstanceState != null && savedInstanceState.getString("cameraFilePath") != null) {
			this.cameraFile = new File(savedInstanceState.getString("cameraFilePath"));
		}
		bindViews();
		startAlbumLoad();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.photoAdapter != null) {
			this.photoAdapter.releaseCachedBitmaps();
			this.photoAdapter = null;
		}
		// Signals the loader's posted runnable to skip its UI work.
		this.photoGrid = null;
		System.gc();
		// Restore the selection copied when loading started
		selectedPhotos = this.savedSelection;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateCounter();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.cameraFile != null) {
			outState.putString("cameraFilePath", this.cameraFile.getAbsolutePath());
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
		// The end is exclusive. For example, firstVisibleItem 4 with 6 visible gives cells 4
		// through 9.
		this.lastVisible = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load thumbnails of the visible cells unless the grid is flinging
		if ((scrollState != 2) && (this.firstVisible >= 0)
				&& (this.lastVisible >= this.firstVisible)) {
			this.loadEnabled = false;
			for (int i = this.firstVisible; i < this.lastVisible; i++) {
				String tag ;
				ImageView imageView ;
				try {
					// Cells are looked up by a view id equal to their position. If the view is
					// missing or its tag is not a String, an exception is thrown and that cell is
					// skipped.
					imageView = (ImageView) this.photoGrid.findViewById(i);
					tag = (String) imageView.getTag();
				} catch (Exception e) {
					continue;
				}
				this.imageLoader.loadImage(tag,
						imageView, new DrawableCallback() {
							@Override
							public void onDrawableLoaded(Drawable drawable,
									ImageView imageView, String imageUrl) {
								// A null drawable leaves the cell's current image in place.
								if (drawable != null) {
									imageView.setImageDrawable(drawable);
								}
							}
						});
			}
		}
	}
}

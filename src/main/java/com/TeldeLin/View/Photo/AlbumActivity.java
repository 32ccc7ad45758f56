/*
 * Shows the device's image buckets in a grid and opens PicChooseActivity when one is tapped,
 * passing the tapped position. onCreate must load the buckets before building the grid, because
 * the adapter is created with that list. When the chooser comes back with RESULT_OK, its result
 * intent is handed unchanged to this activity's caller and this activity closes.
 */
package com.TeldeLin.View.Photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.image.GalleryManager;
import com.TeldeLin.View.Adapter.picker.BucketAdapter;

import java.util.List;

public class AlbumActivity extends Activity {

	private GridView albumGrid;
	private BucketAdapter albumAdapter;
	private List albums;

	private void loadAlbums() {
		albums = GalleryManager.getInstance(this).getBuckets(false);
		// Each time the album grid is built, it starts from an empty shared selection.
		PicChooseActivity.selectedPhotos.clear();
	}

	private void setupGrid() {
		this.albumGrid = (GridView)findViewById(R.id.gv_album);
		this.albumAdapter = new BucketAdapter(this,this.albums);
		this.albumGrid.setAdapter(this.albumAdapter);
		this.albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong){
				Intent intent = new Intent(AlbumActivity.this,PicChooseActivity.class);
				intent.putExtra("imageListPositionExtraKey",paramInt);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((RESULT_OK == resultCode) && (1 == requestCode)) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_inputsystem_image_album);
		loadAlbums();
		setupGrid();
	}
}

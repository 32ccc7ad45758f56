/*
 * Fragment-capable counterpart of the plain base activity: it caches resources and itself as a
 * context in onCreate, uploads a data report on each resume, and adds view lookup and a finish
 * helper.
 */
package com.TeldeLin.View.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.TeldeLin.Util.ApplicationProvider;
import com.TeldeLin.Util.report.DataReport;

public class BaseSupportActivity extends FragmentActivity {

	protected Resources mResource;
	public Context mContext;

	public Activity getHostActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.mResource = getResources();
		this.mContext = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataReport.upload(ApplicationProvider.getApplication());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public Object findById(int id) {
		// Returns the view as Object, so callers must cast it; it is null when no view has that
		// id.
		return findViewById(id);
	}

	public void finishSelf() {
		super.finish();
	}
}

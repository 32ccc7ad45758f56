/*
 * Base activity that caches its resources and itself as a context in onCreate, uploads a data
 * report on every resume, and offers small helpers for toasts, view lookup, intent extras and
 * finishing.
 */
package com.TeldeLin.View.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.TeldeLin.Util.ApplicationProvider;
import com.TeldeLin.Util.report.DataReport;

public class BaseActivity extends Activity {
	protected Resources mResource;
	public Context mContext;


	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields are set before super.onCreate, so a subclass can use them in its own
		// onCreate once it has called super.
		this.mResource = getResources();
		this.mContext = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, and passes the application object from
		// ApplicationProvider.
		DataReport.upload(ApplicationProvider.getApplication());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void showShortToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}

	public Object findById(int id) {
		return findViewById(id);
	}

	public boolean hasExtra(String key) {
		// With no intent the answer is false and no extra is queried.
		if (getIntent() != null) {
			return this.getIntent().hasExtra(key);
		}
		return false;
	}

	public void defaultFinish() {
		finish();
	}

}

/*
 * Shows the group activity layout and stores the "fid" extra in the static groupId, which keeps
 * its previous value, shared across instances, when the extra is absent.
 */
package com.TeldeLin.View.Activity;

import android.os.Bundle;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.base.BaseSupportActivity;

public class GroupActivityActivity extends BaseSupportActivity {

public static int groupId=0;
	
	public void onClickBack(View v){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_group_activity);
		if(getIntent().hasExtra("fid")){
			groupId = getIntent().getIntExtra("fid", 0);
		}
	}
}

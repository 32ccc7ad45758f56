package com.TeldeLin.View.Dialog;

import com.proto.model.Gender;
import com.TeldeLin.user.profile.UserAccountApi;

/**
 * Runs on the handler's thread after the delay. The reply comes back to that same handler.
 */
class ChooseSexActivity$4 implements Runnable {
	
	final ChooseSexActivity activity;
	final Gender sex;

	ChooseSexActivity$4(ChooseSexActivity activity,Gender gender) {
		super();
		this.activity = activity;
		this.sex = gender;
	}

	@Override
	public void run() {
		UserAccountApi.updateSex(activity,
				sex, activity.handler);
	}
}

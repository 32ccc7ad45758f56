package com.TeldeLin.Util;

import com.proto.model.FanUser;
import com.proto.model.UserProfile;

/**
 * Relation toward another user, as the profile and fan lists read it: 0 none, 1 mutual, 2 I follow
 * them, 3 they follow me. isActive tells whether I follow them; adjustState follows or unfollows.
 */
public class ObjectStateUtil {

	public static boolean isActive(UserProfile user) {
		return user.getRelation() == 1 || user.getRelation() == 2;
	}

	public static boolean isActive(FanUser user) {
		return user.getRelation() == 1 || user.getRelation() == 2;
	}

	public static UserProfile adjustState(UserProfile user, boolean follow) {
		return user.toBuilder().setRelation(follow ? (user.getRelation() == 3 ? 1 : 2) : (user.getRelation() == 1 ? 3 : 0)).build();
	}

	public static FanUser adjustState(FanUser user, boolean follow) {
		return user.toBuilder().setRelation(follow ? (user.getRelation() == 3 ? 1 : 2) : (user.getRelation() == 1 ? 3 : 0)).build();
	}

	public static UserProfile setValue(UserProfile user, int honeyCount) {
		return user.toBuilder().setHoneyCount(honeyCount).build();
	}
}

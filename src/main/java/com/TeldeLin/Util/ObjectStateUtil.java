package com.TeldeLin.Util;

import com.proto.model.FanUser;
import com.proto.model.UserProfile;

/**
 * Relation bits toward another user: 1 = I follow them, 2 = they follow me (3 = both).
 * isActive tells whether I follow them; adjustState sets or clears that bit.
 */
public class ObjectStateUtil {

	public static boolean isActive(UserProfile user) {
		return (user.getRelation() & 1) != 0;
	}

	public static boolean isActive(FanUser user) {
		return (user.getRelation() & 1) != 0;
	}

	public static UserProfile adjustState(UserProfile user, boolean follow) {
		return user.toBuilder().setRelation(follow ? user.getRelation() | 1 : user.getRelation() & ~1).build();
	}

	public static FanUser adjustState(FanUser user, boolean follow) {
		return user.toBuilder().setRelation(follow ? user.getRelation() | 1 : user.getRelation() & ~1).build();
	}

	public static UserProfile setValue(UserProfile user, int honeyCount) {
		return user.toBuilder().setHoneyCount(honeyCount).build();
	}
}

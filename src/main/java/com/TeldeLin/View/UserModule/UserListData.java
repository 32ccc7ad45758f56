package com.TeldeLin.View.UserModule;

import java.util.List;

/**
 * Honor data handed to UserHonorActivity: nickname, level, medals and rank records, as given.
 */
public class UserListData {
	public String nickname;
	public int level;
	public List honors;
	public List ranks;

	public UserListData(String nickname, int level, List honors, List ranks) {
		this.nickname = nickname;
		this.level = level;
		this.honors = honors;
		this.ranks = ranks;
	}
}

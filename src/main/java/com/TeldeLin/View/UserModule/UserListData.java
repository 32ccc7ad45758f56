package com.TeldeLin.View.UserModule;

import java.util.List;

/**
 * Holds a titled count together with two lists, as given.
 */
public class UserListData {
	public String title;
	public int count;
	public List items;
	public List users;

	public UserListData(String title, int count, List items, List users) {
		this.title = title;
		this.count = count;
		this.items = items;
		this.users = users;
	}
}

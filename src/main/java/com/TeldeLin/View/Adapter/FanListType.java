/*
 * Selects which extra detail and footer FanListAdapter shows on each row.
 */
package com.TeldeLin.View.Adapter;

public enum FanListType {
	Fans, Concerns, SearchOrZans, Flowers, TaFlowers
}

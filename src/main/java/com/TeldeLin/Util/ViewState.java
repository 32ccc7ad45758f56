package com.TeldeLin.Util;

/**
 * In ViewStateSwitcher, Finish also shows the HotKey view.
 */
public enum ViewState {

	/**
	 * 获取后台数据中
	 */
	Loading,
	/**
	 * 发送数据到后台中
	 */
	Sending,
	/***
	 * 无网络
	 */
	NoNet,
	/**
	 * 网络运转良好，但没有数据
	 */
	NoData,
	/**
	 * 一切ＯＫ
	 */
	Finish,
	
	/**
	 * 显示热门热搜词语
	 */
	HotKey
}

/*
 * Posted by onRefresh; sets refresh state 102 and reloads from page 0.
 */
package com.TeldeLin.View.Gift;

class RefreshTask implements Runnable{
	
	final MyGiftOverdueFragment fragment;
	
	RefreshTask(MyGiftOverdueFragment fragment2) {
		this.fragment = fragment2;
	}

	@Override
	public void run() {

		fragment.loadState = 102;
		fragment.loadData();

	}

}

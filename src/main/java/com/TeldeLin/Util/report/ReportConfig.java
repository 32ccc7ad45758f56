/*
 * Immutable pair of a key and an enabled flag, created only within this package; only the key has
 * an accessor.
 */
package com.TeldeLin.Util.report;

public final class ReportConfig{
	private final String getKey;
	private final boolean enabled;
	ReportConfig(String getKey, boolean enabled){
		this.getKey = getKey;
		this.enabled = enabled;
	}
	public String getKey(){
		return getKey;
	}
}

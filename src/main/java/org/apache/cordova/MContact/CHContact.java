/*
 * Holds the settings for picking contacts: a maximum count that starts at INVALID (0), a tip text
 * with a limit-exceeded default, and an activity reference. The values are only stored and read
 * back.
 */
package org.apache.cordova.MContact;

import android.app.Activity;

public class CHContact {
	private int max = INVALID;
	private String limitTips = "人数超过最大限制";
	private Activity goBackActivity;
	public static final int INVALID = 0;

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public String getLimitTips() {
		return limitTips;
	}

	public void setLimitTips(String limitTips) {
		this.limitTips = limitTips;
	}
	
	public Activity getGoBackActivity() {
		return goBackActivity;
	}

	public void setGoBackActivity(Activity goBackActivity) {
		this.goBackActivity = goBackActivity;
	}
}

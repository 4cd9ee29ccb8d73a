/*
 * Holds one popup entry's action id and icon, which QuickAction reads again every time it is
 * shown.
 */
package com.eltevan.mobile.dashboard;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: its id and its icon. The title the callers pass (always null)
 * is not shown.
 */
public class ActionItem {

	private int actionId;
	private Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * The new icon is shown the next time the popup is shown.
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}

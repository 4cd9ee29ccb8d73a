/*
 * Shows a PopupWindow below an anchor view, holding one ImageView per ActionItem in a
 * LinearLayout. Items are turned into views only in show, which rebuilds the layout each time, so
 * icons changed through ActionItem.setIcon appear on the next show. A tap closes the popup and
 * passes the item's position and action id to the listener. The window's own dismiss callback is
 * forwarded to the optional OnDismissListener, whatever closed the popup.
 */
package com.eltevan.mobile.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu anchored to a view. It lists the icons of its action items in a row
 * (orientation 0) or a column (1); a tap dismisses it and reports the item.
 */
public class QuickAction {

	private Context context;
	private PopupWindow popup;
	private LinearLayout track;
	private List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;

	public static interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public static interface OnDismissListener {
		void onDismiss();
	}

	public QuickAction(Context context, int orientation) {
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(orientation);
		// The true makes the popup focusable, so it takes touches and key events while it is open.
		popup = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		// Touches outside the window dismiss it.
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if (dismissListener != null)
					dismissListener.onDismiss();
			}
		});
	}

	public void addActionItem(ActionItem action) {
		actionItems.add(action);
	}

	/**
	 * The index follows the order of the addActionItem calls; an out-of-range index throws
	 * IndexOutOfBoundsException.
	 */
	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	/**
	 * Shows the items' current icons below the anchor.
	 */
	public void show(View anchor) {
		// Cleared first so that repeated show calls do not stack duplicate icons.
		track.removeAllViews();
		for (int i = 0; i < actionItems.size(); i++) {
			// pos is the item's index at the time of this show, the same position getActionItem
			// takes.
			final int pos = i;
			final ActionItem item = actionItems.get(i);
			ImageView view = new ImageView(context);
			view.setImageDrawable(item.getIcon());
			view.setPadding(10, 10, 10, 10);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The popup closes before the item listener runs, and the dismiss listener
					// also fires for this tap.
					dismiss();
					if (itemClickListener != null)
						itemClickListener.onItemClick(QuickAction.this, pos, item.getActionId());
				}
			});
			track.addView(view);
		}
		popup.showAsDropDown(anchor);
	}

	public void dismiss() {
		popup.dismiss();
	}
}

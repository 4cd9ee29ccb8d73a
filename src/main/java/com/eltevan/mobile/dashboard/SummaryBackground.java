/*
 * RelativeLayout subclass whose only behaviour beyond the base constructor is keeping a Dashboard
 * reference passed to setContext.
 */
package com.eltevan.mobile.dashboard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SummaryBackground extends RelativeLayout {

	private Dashboard mContext = null;
	private View mContent = null;

	private static class SummaryBgHolder {
		ImageView backgroundImage;
	}
	
	public SummaryBackground(Context context) {
		super(context);		
	}
	
	public void setContext(Dashboard context) {
		this.mContext=context;	
	}

}

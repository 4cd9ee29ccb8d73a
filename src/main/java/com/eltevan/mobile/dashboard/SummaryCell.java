/*
 * One dashboard cell. displayCell looks up the chart assigned to a page and position, builds the
 * cell's view once and refreshes it on each later call. An empty slot shows a placeholder; a
 * filled one shows the rendered chart with its title, total, currency code and update date.
 * setContext must be called before displayCell, because inflation, resources and chart data all go
 * through the Dashboard application object. The network listener set by the fragment is handed to
 * ChartHelper when the chart is built.
 */
package com.eltevan.mobile.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevan.mobile.R;
import com.eltevan.mobile.charting.ChartHelper;
import com.eltevan.mobile.charting.IBaseChart;

import org.achartengine.GraphicalView;

public class SummaryCell extends FrameLayout {

	private Dashboard mContext = null;
	private View mContent = null;
	/**
	 * -1 marks an empty slot. The same value is also used as the title's string resource ID when a
	 * chart is shown.
	 */
	private int mChartID = 0;
	private NetworkResultListener networkListener;

	/**
	 * Keeps child views on mContent's tag so repeated displayCell calls skip findViewById.
	 */
	private static class SummaryCellHolder {
		TextView title;
		TextView total;
		TextView totalCurrency;
		TextView updateDate;
		ImageView arrowImg;
		LinearLayout chart;
		ImageView cellImg;
		TextView placeholder;
	}

	public SummaryCell(Context context) {
		super(context);
	}

	public SummaryCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View displayCell(int page, int position) {
		// Replaces any ID set through setChartID with ChartHelper's answer for this page and
		// position.
		mChartID = ChartHelper.getCellChartInfo(mContext, page, position);
		LayoutInflater chartInflater = LayoutInflater.from(mContext);

		SummaryCellHolder sumHolder = null;

		// The view is inflated only on the first call; later calls reuse the same view and read
		// the holder back from its tag.
		if (mContent == null) {
			mContent = chartInflater.inflate(R.layout.view_summarycell, null);
			sumHolder = new SummaryCellHolder();

			sumHolder.title = (TextView) mContent.findViewById(R.id.title);
			sumHolder.chart = (LinearLayout) mContent.findViewById(R.id.chart);
			sumHolder.total = (TextView) mContent.findViewById(R.id.total);
			sumHolder.totalCurrency = (TextView) mContent
					.findViewById(R.id.totalcurrency);
			sumHolder.updateDate = (TextView) mContent
					.findViewById(R.id.updatedate);
			sumHolder.arrowImg = (ImageView) mContent
					.findViewById(R.id.downrightarrow);
			sumHolder.placeholder = (TextView) mContent
					.findViewById(R.id.placeholder);			

			sumHolder.cellImg = (ImageView) mContent
					.findViewById(R.id.cellimage);
			// The background is decoded once and stored on the application object, so all cells
			// share one Bitmap.
			if (mContext.getSummaryCellBackground() == null) {
				Bitmap background = BitmapFactory.decodeStream(getResources()
						.openRawResource(R.drawable.summary_background));
				mContext.setSummaryCellBackground(background);
			}
			sumHolder.cellImg.setImageBitmap(mContext.getSummaryCellBackground());

			mContent.setTag(sumHolder);
		} else {
			sumHolder = (SummaryCellHolder) mContent.getTag();
		}

		if (mChartID == -1) {
			sumHolder.title.setVisibility(View.GONE);
			sumHolder.total.setVisibility(View.GONE);
			sumHolder.totalCurrency.setVisibility(View.GONE);
			sumHolder.updateDate.setVisibility(View.GONE);
			sumHolder.arrowImg.setVisibility(View.GONE);
			sumHolder.chart.setVisibility(View.GONE);
			sumHolder.placeholder.setVisibility(View.VISIBLE);
		} else {
			sumHolder.placeholder.setVisibility(View.GONE);
			sumHolder.title.setVisibility(View.VISIBLE);
			sumHolder.chart.setVisibility(View.VISIBLE);
			sumHolder.total.setVisibility(View.VISIBLE);
			sumHolder.totalCurrency.setVisibility(View.VISIBLE);
			sumHolder.updateDate.setVisibility(View.VISIBLE);
			sumHolder.arrowImg.setVisibility(View.VISIBLE);
			ChartHelper chartHelper = new ChartHelper();
			IBaseChart chart = chartHelper.getChart(mContext, networkListener,
					mChartID);
			if (chart != null) {
				// The chart area is replaced only when execute returns a view; otherwise the
				// previous chart stays.
				GraphicalView chartView = chart.execute(mContext, true);
				if (chartView != null) {
					sumHolder.chart.removeAllViews();
					sumHolder.chart.addView(chartView);
				}

				// The chart ID doubles as a string resource ID for the title.
				sumHolder.title.setText(mContext.getString(mChartID));
				sumHolder.total.setText(DashboardHelper.roundedDoubleString(chart
						.getTotalValue(mContext)));
				// totalCurrency
				String currCode = "";
				// The code follows the app-wide currency choice: the local code for curLocal, the
				// reporting code for anything else.
				if (mContext.getCurrency() == DashboardHelper.curLocal) {
					currCode = mContext.getLoginResult().LocalCurrCode;
				} else {
					currCode = mContext.getLoginResult().RepCurrCode;
				}
				sumHolder.totalCurrency.setText(currCode);

				// updateDate
				sumHolder.updateDate.setText(chart.getUpdateDate());
			}
		}
		return mContent;
	}

	public void setContext(Dashboard context) {
		this.mContext = context;
	}

	public NetworkResultListener getNetworkListener() {
		return networkListener;
	}

	public void setNetworkListener(NetworkResultListener networkListener) {
		this.networkListener = networkListener;
	}

	public int getChartID() {
		return mChartID;
	}

	public void setChartID(int chartID) {
		this.mChartID = chartID;
	}
}

/*
 * One ViewPager page of the dashboard, holding two cells, or four on extra-large screens. On
 * creation it takes the network listener from the pager's adapter and fills each cell for its page
 * index. Tapping an empty cell opens a chart picker, tapping a filled one opens DetailActivity
 * when the chart has details, and a long tap asks to remove the chart. Both dialogs report to
 * onClick(DialogInterface, int), which uses selectedCellID to find the chosen cell and decides
 * between add and remove from its chart ID.
 */
package com.eltevan.mobile.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.eltevan.mobile.R;
import com.eltevan.mobile.charting.ChartHelper;

public class SummaryFragment extends SherlockFragment implements
		View.OnClickListener, View.OnLongClickListener,
		DialogInterface.OnClickListener {
	/*
	 * Fragment consisting of the cells/charts
	 */
	public static final int cellsXL[] = { R.id.cell1, R.id.cell2, R.id.cell3,
			R.id.cell4 };
	public static final int cellsSmall[] = { R.id.cell1, R.id.cell2 };

	public int[] getCells() {
		// Masking screenLayout isolates the size bucket; only XLARGE gets the four-cell array.
		int screenSize = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return ((screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) ? cellsXL
				: cellsSmall);
	}

	private View mContent = null;
	private int mPageIndex;
	int selectedCellID = 0;
	PagerAdapter mPagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContent = inflater.inflate(R.layout.view_summaryfragment, container,
				false);

		// The container is cast to the ViewPager to reach its adapter. setPageIndex must be called
		// before this runs, because addChart uses mPageIndex.
		ViewPager pager = (ViewPager) container;
		mPagerAdapter = (PagerAdapter) pager.getAdapter();
		// The loop index p is the cell's slot within the page, the position used for the stored
		// layout.
		for (int p = 0; p < getCells().length; p++) {
			SummaryCell cell = (SummaryCell) mContent.findViewById(getCells()[p]);
			addChart(cell, p);
		}

		setRetainInstance(true);
		return mContent;
	}

	public boolean addChart(SummaryCell cell, int cellIdx) {
		cell.setContext((Dashboard) getActivity().getApplicationContext());
		if (mPagerAdapter != null) {
			cell.setNetworkListener(mPagerAdapter.getNetworkListener());
		}

		// The old content is removed first, because displayCell returns the same cached view on
		// later calls and that view must have no parent when it is added again.
		cell.removeAllViews();
		cell.addView(cell.displayCell(mPageIndex, cellIdx));

		cell.setOnClickListener(this);
		cell.setOnLongClickListener(this);

		return true;
	}

	public void removeChart(SummaryCell cell) {
		int cellId = cell.getId();
		// Maps the Android view ID back to its slot index i, which is what removeLayout and
		// displayCell take.
		for (int i = 0; i < getCells().length; i++) {
			if (getCells()[i] == cellId) {
				Dashboard appContext = (Dashboard) getActivity()
						.getApplicationContext();
				DashboardHelper.removeLayout(appContext, mPageIndex, i);

				cell.setChartID(-1);
				cell.setNetworkListener(null);
				cell.displayCell(mPageIndex, i);
			}
		}
	}

	public void loadDetailFragment(int chartID, View view) {
		if (ChartHelper.chartHasDetail(chartID)) {
			Intent i = new Intent(view.getContext(), DetailActivity.class);
			i.putExtra("CHARTID", chartID);
			startActivity(i);
		}
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.mPageIndex = pageIndex;
	}

	public void onClick(View v) {
		// empty cell: let the user pick a chart to add
		SummaryCell cell = (SummaryCell) v;
		// A chart ID of 0 or below counts as an empty cell.
		if (cell.getChartID() <= 0) {
			selectedCellID = cell.getId();
			CharSequence[] charts = new CharSequence[ChartHelper.ChartTitles.length];
			for (int i = 0; i < ChartHelper.ChartTitles.length; i++) {
				charts[i] = getResources().getText(ChartHelper.ChartTitles[i]);
			}
			new AlertDialog.Builder(this.getActivity())
					.setTitle(R.string.addchart_title)
					.setItems(charts, this).show();
		} else {
			loadDetailFragment(cell.getChartID(), v);
		}
	}

	public boolean onLongClick(View v) {
		SummaryCell cell = (SummaryCell) v;
		if (cell.getChartID() <= 0) {
			return false;
		} else {
			selectedCellID = cell.getId();
			new AlertDialog.Builder(getActivity())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.warning)
					.setMessage(R.string.removechart_confirm)
					.setPositiveButton(R.string.yes, this)
					.setNegativeButton(R.string.no, null).show();
		}
		return true;
	}

	/**
	 * When adding, sel is the picked list index. When removal is confirmed, sel is the
	 * positive-button value and is not read.
	 */
	public void onClick(DialogInterface dialog, int sel) {
		SummaryCell cell = (SummaryCell) mContent.findViewById(selectedCellID);
		for (int p = 0; p < getCells().length; p++) {
			if (getCells()[p] == selectedCellID) {
				if (cell.getChartID() <= 0) {
					// Add new Chart
					Dashboard mAppCtx = (Dashboard) getActivity()
							.getApplicationContext();
					if (DashboardHelper.isOnline(mAppCtx)) {
						// List entries were built in ChartTitles order, so picking the second
						// entry stores ChartTitles[1]; each entry is both a title resource and a
						// chart ID.
						int chartID = ChartHelper.ChartTitles[sel];

						// Saved before redrawing, because displayCell takes the chart ID from
						// ChartHelper.getCellChartInfo for this page and slot rather than from
						// setChartID.
						DashboardHelper.updateLayout(mAppCtx, mPageIndex, p,
								chartID);

						cell.setChartID(chartID);
						addChart(cell, p);

						((MainScreen) getActivity()).doRefresh(DashboardHelper.refreshFromService, chartID);
					} else {
						Toast.makeText(mAppCtx, R.string.no_connection_error,
								Toast.LENGTH_SHORT).show();
						// When offline, nothing is saved and the app is marked offline.
						mAppCtx.setOnline(false);
					}
				} else {
					// Remove Chart
					removeChart(cell);
				}
			}
		}
		// Cleared so a later dialog callback cannot act on a stale cell.
		selectedCellID = 0;
	}
}

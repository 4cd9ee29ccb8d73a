/*
 * Hands a caller-supplied list of fragments to a ViewPager by index. It also holds a
 * NetworkResultListener, which SummaryFragment reads back from the pager's adapter and passes to
 * its cells.
 */
package com.eltevan.mobile.dashboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class PagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;
	private NetworkResultListener networkListener;

	public PagerAdapter(NetworkResultListener networkListener,
			FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		this.networkListener = networkListener;
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	public NetworkResultListener getNetworkListener() {
		return networkListener;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every page makes notifyDataSetChanged recreate all pages
		// instead of keeping existing ones.
		return POSITION_NONE;
	}	
}

package com.eltevan.mobile.services;

/**
 * Places one chart, by chartID, at a page and cell.
 */
public class LayoutInfo {
	public int layoutID;
	// Chart id
	public int chartID;
	// Page id
	public int page;
	// Cell id
	public int cell;
}

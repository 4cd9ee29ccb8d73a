// Stands in for AChartEngine's CategorySeries: named values, one pie slice each.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	/**
	 * The title is dropped, unlike AChartEngine's, which keeps it.
	 */
	public CategorySeries(String title) { }

	public void add(String category, double value) { categories.add(category); values.add(value); }

	public int getItemCount() { return values.size(); }
	public String getCategory(int index) { return categories.get(index); }
	public double getValue(int index) { return values.get(index); }
}

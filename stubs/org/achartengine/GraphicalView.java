// Stands in for AChartEngine's GraphicalView: an android View drawing a pie, bar or time chart from
// its dataset in the renderer's colours, and telling which slice or point the last touch hit.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Unlike AChartEngine's, which hands drawing and hit-testing to the AbstractChart it is built
 * with, this view draws and hit-tests its datasets itself in onDraw and getCurrentSeriesAndPoint.
 */
public class GraphicalView extends View {
	private final CategorySeries pie;
	private final XYMultipleSeriesDataset dataset;
	private final DefaultRenderer renderer;
	private final boolean bars;
	private final String dateFormat;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final NumberFormat numbers = NumberFormat.getInstance();
	private float touchX = -1, touchY;

	/**
	 * A pie when pie is set, else bars or (with dateFormat) a time chart of dataset.
	 */
	GraphicalView(Context context, CategorySeries pie, XYMultipleSeriesDataset dataset,
			DefaultRenderer renderer, boolean bars, String dateFormat) {
		super(context);
		this.pie = pie;
		this.dataset = dataset;
		this.renderer = renderer;
		this.bars = bars;
		this.dateFormat = dateFormat;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Unlike AChartEngine, it only records where the touch was: no pan or zoom happens,
		// whatever the renderer says.
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	/**
	 * The slice or point under the last touch, or null when clicks are off or nothing was hit.
	 */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (!renderer.isClickEnabled() || touchX < 0)
			return null;
		RectF a = plotArea();
		if (pie != null) {
			float r = radius(a), dx = touchX - a.centerX(), dy = touchY - a.centerY();
			double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360, end = 0;
			for (int i = 0; i < pie.getItemCount() && dx * dx + dy * dy <= r * r; i++) {
				end += 360 * Math.max(0, pie.getValue(i)) / pieTotal();
				if (angle < end)
					return new SeriesSelection(i, pie.getValue(i));
			}
			return null;
		}
		SeriesSelection hit = null;
		float limit = bars ? barWidth(a) / 2 : xy().getPointSize() * 3;
		for (int s = 0; s < dataset.getSeriesCount(); s++)
			for (int i = 0; i < dataset.getSeriesAt(s).getItemCount(); i++) {
				float d = Math.abs(touchX - pointX(s, i, a));
				if (d <= limit) {
					limit = d;
					hit = new SeriesSelection(i, dataset.getSeriesAt(s).getY(i));
				}
			}
		return hit;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF a = plotArea();
		String title = renderer.getChartTitle();
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		if (title != null && title.length() > 0) {
			paint.setTextSize(renderer.getChartTitleTextSize());
			canvas.drawText(title, getWidth() / 2f, renderer.getChartTitleTextSize(), paint);
		}
		if (pie != null)
			drawPie(canvas, a);
		else
			drawXY(canvas, a);
		if (renderer.isShowLegend())
			drawLegend(canvas);
	}

	private void drawPie(Canvas canvas, RectF a) {
		float r = radius(a), cx = a.centerX(), cy = a.centerY(), start = 0;
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		paint.setTextSize(renderer.getLabelsTextSize());
		for (int i = 0; i < pie.getItemCount(); i++) {
			float sweep = (float) (360 * Math.max(0, pie.getValue(i)) / pieTotal());
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, start, sweep, true, paint);
			if (renderer.isShowLabels() && sweep > 0) {
				double mid = Math.toRadians(start + sweep / 2);
				paint.setColor(renderer.getLabelsColor());
				canvas.drawText(String.valueOf(pie.getCategory(i)), cx + (float) Math.cos(mid) * r * 1.2f,
						cy + (float) Math.sin(mid) * r * 1.2f, paint);
			}
			start += sweep;
		}
	}

	private void drawXY(Canvas canvas, RectF a) {
		XYMultipleSeriesRenderer r = xy();
		float text = r.getLabelsTextSize(), axisText = r.getAxisTitleTextSize();
		paint.setColor(r.getAxesColor());
		canvas.drawLine(a.left, a.bottom, a.right, a.bottom, paint);
		canvas.drawLine(a.left, a.top, a.left, a.bottom, paint);
		paint.setColor(r.getLabelsColor());
		paint.setTextSize(text);
		for (int i = 0; i <= r.getXLabels() && r.getXLabels() > 0; i++) {
			double x = r.getXAxisMin() + i * (r.getXAxisMax() - r.getXAxisMin()) / r.getXLabels();
			canvas.drawText(dateFormat != null ? new SimpleDateFormat(dateFormat).format(new Date((long) x))
					: numbers.format(x), sx(x, a), a.bottom + text * 1.2f, paint);
		}
		for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet())
			if (label.getValue() != null)
				canvas.drawText(label.getValue(), sx(label.getKey(), a), a.bottom + text * 1.2f, paint);
		paint.setTextSize(axisText);
		canvas.drawText(r.getXTitle(), a.centerX(), getHeight() - axisText / 2, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setTextSize(text);
		for (int i = 0; i <= r.getYLabels() && r.getYLabels() > 0; i++) {
			double y = r.getYAxisMin() + i * (r.getYAxisMax() - r.getYAxisMin()) / r.getYLabels();
			canvas.drawText(numbers.format(y), a.left - text / 2, sy(y, a) + text / 3, paint);
		}
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(axisText);
		canvas.drawText(r.getYTitle(), a.left, a.top - axisText / 2, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(text);
		float w = barWidth(a);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer sr = r.getSeriesRendererAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = pointX(s, i, a), y = sy(series.getY(i), a);
				paint.setColor(sr.getColor());
				if (bars)
					canvas.drawRect(x - w / 2, Math.min(y, a.bottom), x + w / 2, Math.max(y, a.bottom), paint);
				else {
					canvas.drawCircle(x, y, r.getPointSize(), paint);
					if (i > 0)
						canvas.drawLine(pointX(s, i - 1, a), sy(series.getY(i - 1), a), x, y, paint);
				}
				if (sr.isDisplayChartValues()) {
					paint.setColor(r.getLabelsColor());
					canvas.drawText(numbers.format(series.getY(i)), x, y - text / 2, paint);
				}
			}
		}
	}

	/**
	 * One row per slice (pie) or series, in a column right of the chart.
	 */
	private void drawLegend(Canvas canvas) {
		// AChartEngine lays the legend along the bottom; here it is a column right of the chart.
		float size = renderer.getLegendTextSize(), x = getWidth() * 2 / 3f + size, y = size * 2;
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.LEFT);
		int n = pie != null ? pie.getItemCount() : dataset.getSeriesCount();
		for (int i = 0; i < n; i++, y += size * 1.5f) {
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawRect(x, y - size, x + size, y, paint);
			paint.setColor(renderer.getLabelsColor());
			canvas.drawText(String.valueOf(pie != null ? pie.getCategory(i) : dataset.getSeriesAt(i).getTitle()),
					x + size * 1.5f, y, paint);
		}
	}

	/**
	 * Below the title and left of the legend; an XY chart leaves room for its labels and titles.
	 */
	private RectF plotArea() {
		String title = renderer.getChartTitle();
		float top = title != null && title.length() > 0 ? renderer.getChartTitleTextSize() * 1.5f : 0;
		float right = renderer.isShowLegend() ? getWidth() * 2 / 3f : getWidth();
		if (pie != null)
			return new RectF(0, top, right, getHeight());
		float text = renderer.getLabelsTextSize(), axisText = xy().getAxisTitleTextSize();
		return new RectF(text * 5, top + axisText * 1.5f, right - text, getHeight() - text * 1.5f - axisText * 1.5f);
	}

	private float radius(RectF a) {
		return Math.min(a.width(), a.height()) / 2 * (renderer.isShowLabels() ? 0.7f : 0.95f);
	}

	/**
	 * Sum of the slices; negative values get no slice.
	 */
	private double pieTotal() {
		double total = 0;
		for (int i = 0; i < pie.getItemCount(); i++)
			total += Math.max(0, pie.getValue(i));
		return total;
	}

	private XYMultipleSeriesRenderer xy() {
		return (XYMultipleSeriesRenderer) renderer;
	}

	private static double span(double min, double max) {
		return max > min ? max - min : 1;
	}

	private float sx(double x, RectF a) {
		return a.left + (float) ((x - xy().getXAxisMin()) / span(xy().getXAxisMin(), xy().getXAxisMax())) * a.width();
	}

	private float sy(double y, RectF a) {
		return a.bottom - (float) ((y - xy().getYAxisMin()) / span(xy().getYAxisMin(), xy().getYAxisMax())) * a.height();
	}

	/**
	 * A bar fills its x slot less the bar spacing, shared by the series side by side.
	 */
	private float barWidth(RectF a) {
		return (float) (a.width() / span(xy().getXAxisMin(), xy().getXAxisMax()) * (1 - xy().getBarSpacing())
				/ Math.max(1, dataset.getSeriesCount()));
	}

	/**
	 * Screen x of point i of series s: the centre of its bar, or the point itself.
	 */
	private float pointX(int s, int i, RectF a) {
		float x = sx(dataset.getSeriesAt(s).getX(i), a);
		return bars ? x + (s - (dataset.getSeriesCount() - 1) / 2f) * barWidth(a) : x;
	}
}

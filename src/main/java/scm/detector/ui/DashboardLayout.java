/*
 * Arranges its visible children in an evenly spaced grid of equal cells. onMeasure records the
 * largest child width and height in two fields, then remeasures every visible child to exactly
 * that size. onLayout reads those fields to choose a column count and place each child, so it
 * relies on a measure pass having run first.
 */
package scm.detector.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DashboardLayout extends ViewGroup {
	@SuppressWarnings("unused")
	public DashboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	private int maxChildWidth = 0;
	private int maxChildHeight = 0;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		final int height = b - t;
		final int count = getChildCount();

		int childCount = 0;
		for(int i = 0; i < count; ++i)
			if(getChildAt(i).getVisibility() != GONE)
				++childCount;

		// With no visible children rows would be 0, and the cell height division below would
		// divide by zero.
		if(childCount == 0)
			return;

		// Pick the column count whose horizontal and vertical gaps are closest;
		// grids that leave empty cells are penalized.
		int bestDiff = Integer.MAX_VALUE;
		int cols = 1, rows = childCount;
		// Example: 1000x600 with 200x100 children, four visible: c=1 gives gaps 400 and 40, diff
		// 360; c=2 gives 200 and 133, diff 67; c=3 leaves two cells empty, so (133-100)*10=330, no
		// improvement.
		for(int c = 1; c <= childCount; ++c) {
			final int candidateRows = (childCount - 1) / c + 1;

			final int w = (width - maxChildWidth * c) / (c + 1);
			final int h = (height - maxChildHeight * candidateRows) / (candidateRows + 1);

			final int diff = Math.abs(h - w) * ((candidateRows * c == childCount) ? 1 : 10);
			if(diff < bestDiff) {
				bestDiff = diff;
				cols = c;
				rows = candidateRows;
			} else if(c > cols) {
				cols = c - 1;
				rows = (childCount - 1) / cols + 1;
				break;
			}
		}

		// Gaps go negative when children overflow the space and are clamped to 0; in the example
		// hSpace=200, cellWidth=200, vSpace=133, cellHeight=100.
		final int hSpace = Math.max(0, (width - maxChildWidth * cols) / (cols + 1));
		final int vSpace = Math.max(0, (height - maxChildHeight * rows) / (rows + 1));
		final int cellWidth = (width - ((cols + 1) * hSpace)) / cols;
		final int cellHeight = (height - ((rows + 1) * vSpace)) / rows;

		int index = 0;
		for(int i = 0; i < count; ++i) {
			View view = getChildAt(i);
			if(view.getVisibility() == GONE)
				continue;

			final int row = index / cols;
			final int col = index % cols;
			final int left = hSpace * (col + 1) + cellWidth * col;
			final int top = vSpace * (row + 1) + cellHeight * row;
			// When a gap is 0, the last column or row stretches to the edge and takes up the
			// integer-division remainder.
			view.layout(left, top,
					hSpace == 0 && col == cols - 1 ? width : left + cellWidth,
					vSpace == 0 && row == rows - 1 ? height : top + cellHeight);
			++index;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();
		maxChildWidth = maxChildHeight = 0;

		int childWidthSpec = MeasureSpec.getSize(widthMeasureSpec);
		childWidthSpec = MeasureSpec.makeMeasureSpec(childWidthSpec, MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.getSize(heightMeasureSpec);
		childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSpec, MeasureSpec.AT_MOST);

		for(int i = 0; i < count; ++i) {
			View view = getChildAt(i);
			if(view.getVisibility() == GONE)
				continue;

			view.measure(childWidthSpec, childHeightSpec);
			maxChildWidth = Math.max(maxChildWidth, view.getMeasuredWidth());
			maxChildHeight = Math.max(maxChildHeight, view.getMeasuredHeight());
		}

		// The second pass gives every visible child the same exact size, so all cells match.
		childWidthSpec = MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.EXACTLY);
		childHeightSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);
		for(int i = 0; i < count; ++i) {
			View view = getChildAt(i);
			if(view.getVisibility() == GONE)
				continue;

			view.measure(childWidthSpec, childHeightSpec);
		}

		setMeasuredDimension(resolveSize(maxChildWidth, widthMeasureSpec), resolveSize(maxChildHeight, heightMeasureSpec));
	}
}

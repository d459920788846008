/*
 * setViewPager builds one equal-width TextView per adapter page and registers a page listener on
 * the pager. That listener writes indicatorPos and indicatorOffset, which onDraw reads to draw the
 * dividers and an underline sliding between tabs. The pager must already have an adapter when it
 * is passed in. Until a TabColorizer is set, nothing is drawn.
 */
package com.landebex.photoeditor.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal strip of one tab per ViewPager page, titled from the adapter's page titles. A tab tap
 * selects its page, and page changes move the underline that the TabColorizer colours.
 */
public class SlidingTabLayout extends LinearLayout {

	/**
	 * Divider i is drawn between tab i and tab i+1.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	ViewPager viewPager;
	TabColorizer colorizer;
	Paint paint = new Paint();
	float density;

	// The underline sits under tab indicatorPos, shifted indicatorOffset of a tab towards the next.
	int indicatorPos = 0;
	float indicatorOffset = 0f;
	int scrollState = ViewPager.SCROLL_STATE_IDLE;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// Without this the ViewGroup skips onDraw, and no underline or dividers appear.
		setWillNotDraw(false);
		density = getResources().getDisplayMetrics().density;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		colorizer = tabColorizer;
		invalidate();
	}

	public void setViewPager(ViewPager pager) {
		removeAllViews();
		viewPager = pager;
		PagerAdapter adapter = pager.getAdapter();
		// 12 dp of padding, e.g. 24 px at density 2.
		int pad = (int) (12 * density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTypeface(Typeface.DEFAULT_BOLD);
			tab.setTextColor(Color.WHITE);
			tab.setPadding(pad, pad, pad, pad);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the strip equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Halfway from page 1 to page 2, this gives position 1 and offset 0.5.
				indicatorPos = position;
				indicatorOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				// While settling, onPageScrolled moves the underline there.
				if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
					indicatorPos = position;
					indicatorOffset = 0f;
					invalidate();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Read by onPageSelected to tell a tap from a swipe that is still settling.
				scrollState = state;
			}
		});
		// The underline starts on the current page with offset 0.
		indicatorPos = pager.getCurrentItem();
		selectTab(indicatorPos);
	}

	void selectTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getChildCount();
		if (colorizer == null || count == 0) {
			return;
		}
		int height = getHeight();
		paint.setStrokeWidth(density);
		// count-1 dividers, each at the right edge of a tab and over the middle half of the
		// height.
		for (int i = 0; i < count - 1; i++) {
			paint.setColor(colorizer.getDividerColor(i));
			float x = getChildAt(i).getRight();
			canvas.drawLine(x, height / 4f, x, height * 3 / 4f, paint);
		}
		View tab = getChildAt(indicatorPos);
		float left = tab.getLeft();
		float right = tab.getRight();
		// With tab 0..100, next tab 100..200 and offset 0.25, the underline spans 25..125.
		if (indicatorOffset > 0f && indicatorPos < count - 1) {
			View next = getChildAt(indicatorPos + 1);
			left += indicatorOffset * (next.getLeft() - left);
			right += indicatorOffset * (next.getRight() - right);
		}
		paint.setColor(colorizer.getIndicatorColor(indicatorPos));
		// A bar 3 dp tall along the bottom edge.
		canvas.drawRect(left, height - 3 * density, right, height, paint);
	}
}

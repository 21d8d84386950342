/*
 * Draws a row of text tabs for a ViewPager. setViewPager builds one centred TextView per adapter
 * page, titled with the page title, and a click on a tab moves the pager to that page. A page
 * listener recolours the tabs so only the selected one gets the colorizer's colour.
 * setCustomTabColorizer, and setDistributeEvenly if used, must be called before setViewPager,
 * because it reads both straight away.
 */
package com.lanvalor.mp3cutter.tabslider;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends LinearLayout {

	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private boolean distributeEvenly;
	private TabColorizer tabColorizer;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		this.tabColorizer = tabColorizer;
	}

	public void setViewPager(final ViewPager viewPager) {
		// Clearing the old tabs means a repeated call rebuilds the row without duplicates.
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			if (distributeEvenly)
				tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			addView(tab);
		}
		// setOnPageChangeListener replaces any listener set earlier on this pager.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				markTab(position);
			}
		});
		// No page-change event fires for the starting page, so it is marked here.
		markTab(viewPager.getCurrentItem());
	}

	private void markTab(int position) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setBackgroundColor(i == position ? tabColorizer.getIndicatorColor(i) : Color.TRANSPARENT);
	}
}

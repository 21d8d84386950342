/*
 * Static slots for the pager and its adapter. MusicDeleteHelper reads them to get a context and to
 * refresh the pages, so both must be set before a delete.
 */
package com.lanvalor.mp3cutter.tabslider;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

public class TabState {
	public static PagerAdapter pagerAdapter;
	public static ViewPager viewPager;
}

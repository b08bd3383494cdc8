/*
 * Pager adapter over a fixed list of views that are already built. A page is attached to the
 * container when the pager asks for it and detached when it is destroyed, and the view itself
 * serves as the page's key.
 */
package com.bridetra.platform.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 退出弹窗 ViewPager 的适配器，每页一个现成的 View
 */
public class DkPagerAdapter extends PagerAdapter {

	private List<View> mPageViews;

	public DkPagerAdapter(List<View> pageViews, Context context) {
		mPageViews = pageViews;
	}

	@Override
	public int getCount() {
		// A null list counts as no pages.
		return mPageViews == null ? 0 : mPageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mPageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

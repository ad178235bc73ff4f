/*
 * Pager adapter over a caller-supplied list of prebuilt views, kept by reference: a page's view is
 * added to the container when instantiated, removed when destroyed, and serves as its own page
 * key.
 */
package com.quavador.aicover.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List views;

	public ViewPagerAdapter(List views) {
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) views.get(position));
	}

	@Override
	public int getCount() {
		if (views == null) {
			return 0;
		}
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// Identity comparison works because instantiateItem returns the view itself as the key.
		return view == object;
	}

}

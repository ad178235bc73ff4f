/*
 * Pager adapter with exactly two pages from the owning container: position 0 is the lock view and
 * every other position is the slide layout.
 */
package com.quavador.aicover.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class HomePageAdapter extends PagerAdapter
{
	
	HomePageAdapter(HomeContainerView owner) {
		this.owner = owner;
	}

	final HomeContainerView owner;

	@Override
	public int getCount()
	{
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		if (position == 0)
		{
			// The lock view is added only when detached, because adding a view that already has a
			// parent throws.
			if (owner.lockView.getParent() == null)
			{
				container.addView(owner.lockView);
			}
			return owner.lockView;
		}
		else
		{
			container.addView(owner.slideLayout);
			return owner.slideLayout;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		if (position == 0)
		{
			container.removeView(owner.lockView);
		}
		else
		{
			container.removeView(owner.slideLayout);
		}
	}
}

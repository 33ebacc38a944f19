/*
 * Builds a tab screen from a ViewPager filled by RegionPagerAdapter through the child fragment
 * manager. A TabPageIndicator is bound to the pager so the tabs follow page changes.
 */
package com.soldatix.xosochemgio.soicauxoso;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TabPageIndicator;

import adapter.RegionPagerAdapter;

public final class ResultTabsFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragmment_ketqua, container, false);
		RegionPagerAdapter adapter = new RegionPagerAdapter(getChildFragmentManager());
		ViewPager pager = (ViewPager)v.findViewById(R.id.viewpager);
		pager.setAdapter(adapter);
		
		TabPageIndicator indicator = (TabPageIndicator)v.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// Keeps up to three pages on each side of the current one alive, so switching tabs does
		// not recreate them; the pager opens on the first page.
		pager.setOffscreenPageLimit(3);
		pager.setCurrentItem(0);
		return v;
	}

	
}

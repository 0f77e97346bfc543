/*
 * Supplies a pager's pages: position 0 is a TopicFragment and every other position is an
 * AppsFragment, each given its 1-based page number. getPageTitle indexes Titles directly, so
 * Titles must hold at least NumbOfTabs entries.
 */
package com.torsarel.subject;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[];
    int NumbOfTabs;

    public ViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;

    }

    @Override
    public Fragment getItem(int position) 
    {
    	if(position == 0)
    		return TopicFragment.newInstance(position + 1);
    	else
    		return AppsFragment.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}

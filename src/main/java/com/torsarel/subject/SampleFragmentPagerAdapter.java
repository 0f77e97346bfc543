/*
 * Pager adapter with two pages: position 0 is a TopicFragment and position 1 an AppsFragment, each
 * built with its 1-based page number. Tab titles come from a fixed array indexed by position.
 */
package com.torsarel.subject;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 2;

    /**
     * Indexed by position, so its length must match PAGE_COUNT.
     */
    private String tabTitles[] = new String[] { "Lessons", "More Subjects" };
  private Context context;

  public SampleFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
      // The pager asks for a fragment only when its manager does not already hold one for that
      // position.
      if (position == 0)
        return TopicFragment.newInstance( position + 1);
      else
        return AppsFragment.newInstance( position + 1);
    }

  // Returns the page title for the top indicator
  @Override
  public CharSequence getPageTitle(int position) {
    return tabTitles[position];
  }

}

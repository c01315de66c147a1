/*
 * Feeds a ViewPager from a fixed array of page ids. The count is the array length, and each page
 * view is built on demand by the activity, added to the container, and removed again when the
 * pager drops it.
 */
package scm.detector.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** One page per page id; the ids are string resources whose strings are the tab titles. */
public class TabPagerAdapter extends PagerAdapter {
  private final AbstractBrowseActivity activity;
  private final int[] pageIds;

  public TabPagerAdapter(AbstractBrowseActivity activity, int[] pageIds) {
    this.activity = activity;
    this.pageIds = pageIds;
  }

  @Override
  public int getCount() {
    return pageIds.length;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Throws if position is outside the id array, as every lookup by position here does.
    return activity.getString(pageIds[position]);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // A new view is built every time the pager instantiates this position; nothing is cached.
    View page = activity.createPageView(pageIds[position]);
    container.addView(page);
    return page;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object page) {
    container.removeView((View) page);
  }

  @Override
  public boolean isViewFromObject(View view, Object page) {
    // instantiateItem returns the page view itself as the key, so identity is the whole match.
    return view == page;
  }
}

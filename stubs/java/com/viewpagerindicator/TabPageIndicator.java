// Stand-in for ViewPagerIndicator's TabPageIndicator (the served one has no setTabBackgroundDrawable):
// a row of tabs, one per ViewPager page, titled by the pager's adapter.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
  public TabPageIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setViewPager(final ViewPager pager) {
    removeAllViews();
    PagerAdapter adapter = pager.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      final int page = i;
      TextView tab = new TextView(getContext());
      tab.setText(adapter.getPageTitle(i));
      tab.setGravity(Gravity.CENTER);
      tab.setPadding(0, 24, 0, 24);
      tab.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          pager.setCurrentItem(page);
        }
      });
      addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
    pager.setOnPageChangeListener(this);
    onPageSelected(pager.getCurrentItem());
  }

  /** Each tab gets its own copy of the background. */
  public void setTabBackgroundDrawable(Drawable background) {
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setBackgroundDrawable(background.getConstantState().newDrawable());
    }
  }

  @Override
  public void onPageSelected(int position) {
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setSelected(i == position);
    }
  }

  /**
   * This method and onPageScrollStateChanged do nothing here, while the library's indicator passes
   * both events on to a listener given by its setOnPageChangeListener.
   */
  @Override
  public void onPageScrolled(int position, float offset, int offsetPixels) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}

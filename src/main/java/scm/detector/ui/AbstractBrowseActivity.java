/*
 * Base for tabbed browse screens, where a subclass supplies page ids and builds each page's view
 * through createPageView. onCreate sets the browse layout, runs the onPrepareLayout hook, attaches
 * a TabPagerAdapter over the page ids to the ViewPager, and links the tab indicator with a
 * gradient background built from the selected and unselected colors. createListView gives pages a
 * list with fast scrolling, no divider and a set cache color hint.
 */
package scm.detector.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.viewpagerindicator.TabPageIndicator;

import scm.detector.R;
import scm.graphics.DrawableFactory;

public abstract class AbstractBrowseActivity extends DetectorBaseActivity {
  private ViewPager viewPager;
  private TabPagerAdapter adapter;
  
  protected abstract int[] getPageIds();
  
  /**
   * Called after setContentView and before the adapter exists, so a subclass can change the
   * inflated layout before pages are created.
   */
  protected void onPrepareLayout() {
    
  }
  
  public abstract View createPageView(int pageId);
  
  protected final ListView createListView() {
    ListView list = new ListView(this);
    list.setFastScrollEnabled(true);
    final Resources res = getResources();
    final int grey = res.getColor(R.color.list_cache_hint);
    list.setCacheColorHint(grey);
    list.setDivider(null);
    return list;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.browse);
    onPrepareLayout();
    setTitle(getString(R.string.browse_title));
    // getPageIds is read once here, and the adapter receives that array.
    adapter = new TabPagerAdapter(this, getPageIds());
    viewPager = findViewById(R.id.pager);
    viewPager.setAdapter(adapter);
    TabPageIndicator indicator = findViewById(R.id.indicator);
    indicator.setViewPager(viewPager);
    Resources res = getResources();
    int selected = res.getColor(R.color.tab_selected);
    int unselected = res.getColor(R.color.tab_unselected);
    Drawable tabStripGradient = DrawableFactory.createTabBackground(res, selected, unselected);
    indicator.setTabBackgroundDrawable(tabStripGradient);
  }
}

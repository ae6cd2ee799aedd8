/*
 * Fixes the page count at one, so a ViewPager using a subclass has nothing to page to.
 */
package app.pager;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager of one page; subclasses hand out that page's fragment.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
        return 1;
    }
}

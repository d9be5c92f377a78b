// Stand-in for androidx.viewpager (not served by any registry here): only the members this app calls.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a ViewPager: instantiateItem makes the page at a position (adding its view
 * to the container) and returns a key object; isViewFromObject ties a child view to that key.
 */
public abstract class PagerAdapter {
    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /** Called with the page now in front. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }
}

package app.ui.adapter;

import androidx.fragment.app.e0_2;
import androidx.fragment.app.n_2;
import androidx.fragment.app.y_2;

import java.util.List;

/**
 * Pages are a list of fragments kept by reference. The count follows the list's current size.
 */
public final class FragmentPagerAdapter extends e0_2 {
   public final List<n_2> pages;
   /**
    * The raw list is stored as List<n_2>, so an element of another type only fails when it is
    * read.
    */
   public FragmentPagerAdapter(y_2 fragmentManager, List p) {
      super(fragmentManager);
      this.pages=p;
   }
   @Override
   public final int getCount() {
      return pages.size();
   }
}

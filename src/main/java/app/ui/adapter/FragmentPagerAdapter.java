package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages are a list of fragments kept by reference. The count follows the list's current size.
 */
public final class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
   public final List<Fragment> pages;
   /**
    * The raw list is stored as List<Fragment>, so an element of another type only fails when it is
    * read.
    */
   public FragmentPagerAdapter(FragmentManager fragmentManager, List p) {
      super(fragmentManager);
      this.pages=p;
   }
   @Override
   public final int getCount() {
      return pages.size();
   }
   @Override
   public final Fragment getItem(int position) {
      return pages.get(position);
   }
}

/*
 * Pages banner images from a JSON array, appearing to scroll without end. The page count is
 * Integer.MAX_VALUE, and each position picks a banner by taking the position modulo the array
 * length. Every page is a new ImageFilterView loaded through Glide from the item's "banner" URL,
 * and clicking it goes to an IntentClickListener. When an image loads, the pager's height is set
 * to match that image's aspect ratio. Pages are added to the container on creation and removed on
 * destroy.
 */
package app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewpager.widget.PagerAdapter;

import app.listener.IntentClickListener;

import moye.sinemarket.cxkcxkckx.view.CustomViewpager;

import org.json.JSONArray;
import org.json.JSONObject;

import strategy.LoadStrategy;
import target.DrawableTarget;

public final class BannerPagerAdapter extends PagerAdapter {
   public final JSONArray banners;

   public final CustomViewpager viewPager;
   public BannerPagerAdapter(JSONArray jsonArray, CustomViewpager customViewpager) {
      this.banners = jsonArray;
      this.viewPager=customViewpager;
   }
   @Override
   public final int getCount() {
      // The huge count lets the pager keep paging forward; the real items repeat through the
      // modulo in instantiateItem.
      return Integer.MAX_VALUE;
   }

   @Override
   public final boolean isViewFromObject(View view, Object object) {
      return view == object;
   }

   @Override
   public final Object instantiateItem(ViewGroup container, int position) {
      ImageFilterView imageFilterView = new ImageFilterView(container.getContext());
      imageFilterView.setAdjustViewBounds(true);
      try {
      // Position 7 in a three-item array shows item 1. An empty array makes the modulo divide by
      // zero; the catch below handles that, and an empty view is still added.
      final JSONObject appBean = banners.getJSONObject(position %banners.length());
      com.bumptech.glide.Glide.with(container.getContext()).asDrawable().load(appBean.getString("banner")).diskCacheStrategy(LoadStrategy.DEFAULT).addListener(new DrawableTarget<Drawable>() {
              @Override
              public void onResourceReady(Object resource) {
                 // Integer arithmetic: a pager 1080 wide showing a 1200 by 500 image gets a height
                 // of 1080 * 500 / 1200 = 450.
                 Drawable drawable = (Drawable) resource;
                 // Scale the pager height to the image's aspect ratio
                 viewPager.setHeight(viewPager.getWidth() * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
              }

              @Override
              public void onLoadCleared() {

              }
         }).into(imageFilterView);
      imageFilterView.setOnClickListener(new IntentClickListener(4, container, appBean));
      } catch (Exception e) {
         e.printStackTrace();
      }
      // The view is both added and returned, so isViewFromObject's identity check matches it and
      // destroyItem can remove that same object.
      container.addView(imageFilterView);
      return imageFilterView;
   }

   @Override
   public final void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
   }
}

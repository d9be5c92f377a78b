/*
 * Shows one image from the img_url extra in a zoomable PhotoView, loaded through Glide with the
 * disk cache strategy strategy.LoadStrategy.ALL.
 */
package moye.sinemarket.cxkcxkckx.activity;

import android.content.Intent;
import android.os.Bundle;

import com.github.chrisbanes.photoview.PhotoView;

import moye.sinemarket.cxkcxkckx.R;

import base.BaseActivity;

/**
 * 简单的图片显示。
 */
public class ImageActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        setToolbarTitle("图片查看");
        showBackButton(true);

        Intent i = getIntent();

        String imgUrl = i.getStringExtra("img_url");

        // Without a URL nothing can load, so the page closes.
        if (imgUrl == null) {
            finish();
            return;
        }

        PhotoView imageView = (PhotoView) findViewById(R.id.photoView);

        com.bumptech.glide.Glide.getRetriever(this).get(this).asDrawable().load(imgUrl)
                .override(Integer.MIN_VALUE,
                        Integer.MIN_VALUE)
                .diskCacheStrategy(strategy.LoadStrategy.ALL)

                .into(imageView);

        // Lets pinch zoom reach 6.25 times the fitted size.
        imageView.setMaximumScale(6.25F);
    }

}

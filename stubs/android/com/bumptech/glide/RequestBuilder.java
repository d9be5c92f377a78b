// Stand-in for Glide's RequestBuilder (not served by any registry here): only the members this app calls.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import strategy.LoadStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import target.DrawableTarget;

/**
 * One load: a source (URL, Uri, file path, File, Drawable or resource id), options, and where the
 * result goes. Drawables and resources are set at once; the rest is read off the main thread.
 */
public final class RequestBuilder {
    /** The latest request for each view, so a late result never overwrites a newer one. */
    private static final Map<ImageView, RequestBuilder> CURRENT = new WeakHashMap<>();
    private static final int MAX_SIDE = 2048;

    public final RequestManager manager;
    public Object model;
    public LoadStrategy strategy = LoadStrategy.DEFAULT;
    public boolean centerCrop;
    public boolean circleCrop;
    public final ArrayList<CenterCrop> transformations = new ArrayList<>();
    public int width;
    public int height;
    public DrawableTarget<?> target;

    public RequestBuilder(RequestManager manager) {
        this.manager = manager;
    }

    public RequestBuilder load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder diskCacheStrategy(LoadStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        if (options.strategy != null) {
            this.strategy = options.strategy;
        }
        this.circleCrop |= options.circleCrop;
        this.transformations.addAll(options.transformations);
        return this;
    }

    /** Center crop: the image fills the view, cut at the sides. */
    public RequestBuilder centerCrop() {
        // Only sets the view's scale type at delivery; Glide's centerCrop crops the bitmap itself.
        this.centerCrop = true;
        return this;
    }

    /** Target size; Integer.MIN_VALUE keeps the original size. */
    public RequestBuilder override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Also tells target when the drawable is ready. */
    public RequestBuilder addListener(DrawableTarget<?> target) {
        this.target = target;
        return this;
    }

    public void into(ImageView view) {
        RequestBuilder previous;
        synchronized (CURRENT) {
            previous = CURRENT.put(view, this);
        }
        if (previous != null && previous.target != null && previous.target != target) {
            previous.target.onLoadCleared();
        }
        if (model == null) {
            // A null model leaves the view's current image in place; real Glide clears it and
            // shows the error or fallback drawable, or nothing.
            return;
        }
        Glide glide = manager.glide;
        // Keyed by model, circle flag, transformation count and width only; Glide's key also takes
        // the height and the other options.
        String key = model + "|" + circleCrop + "|" + transformations.size() + "|" + width;
        Bitmap done = (Bitmap) glide.memoryCache.get(key);
        if (done != null) {
            deliver(view, new BitmapDrawable(view.getResources(), done));
            return;
        }
        if (model instanceof Drawable || model instanceof Integer) {
            Drawable drawable = model instanceof Integer ? view.getContext().getDrawable((Integer) model) : (Drawable) model;
            if (drawable != null && (circleCrop || !transformations.isEmpty())) {
                drawable = new BitmapDrawable(view.getResources(), transform(toBitmap(drawable)));
            }
            deliver(view, drawable);
            return;
        }
        // Until the result arrives the view keeps its previous image; real Glide sets the
        // placeholder, or null when there is none, as the load starts.
        Context context = view.getContext().getApplicationContext();
        glide.executor.execute(() -> {
            try {
                Bitmap bitmap = (Bitmap) glide.bitmapPool.get(String.valueOf(model));
                if (bitmap == null) {
                    bitmap = decode(read(context, glide));
                    glide.bitmapPool.put(String.valueOf(model), bitmap);
                }
                Bitmap result = transform(bitmap);
                glide.memoryCache.put(key, result);
                glide.mainHandler.post(() -> {
                    boolean current;
                    synchronized (CURRENT) {
                        current = CURRENT.get(view) == this;
                    }
                    if (current && manager.isActive()) {
                        deliver(view, new BitmapDrawable(view.getResources(), result));
                    }
                });
            } catch (Exception e) {
                // A failure is only logged; the view and target are not told, unlike Glide, which
                // sets the error drawable and reports the failure to its listeners.
                Log.w("Glide", "Load failed for " + model, e);
            }
        });
    }

    private void deliver(ImageView view, Drawable drawable) {
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        view.setImageDrawable(drawable);
        if (target != null && drawable != null) {
            target.onResourceReady(drawable);
        }
    }

    private byte[] read(Context context, Glide glide) throws IOException {
        String text = String.valueOf(model);
        if (model instanceof String && (text.startsWith("http://") || text.startsWith("https://"))) {
            byte[] data = (byte[]) glide.arrayPool.get(text);
            if (data == null && strategy.cacheData) {
                data = glide.engine.diskCacheProvider.getDiskCache().get(text);
            }
            if (data == null) {
                HttpURLConnection connection = (HttpURLConnection) new URL(text).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try {
                    if (connection.getResponseCode() >= 400) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + text);
                    }
                    data = readAll(connection.getInputStream());
                } finally {
                    connection.disconnect();
                }
                if (strategy.cacheData) {
                    glide.engine.diskCacheProvider.getDiskCache().put(text, data);
                }
            }
            glide.arrayPool.put(text, data);
            return data;
        }
        if (model instanceof byte[]) {
            return (byte[]) model;
        }
        if (model instanceof File || (model instanceof String && !text.contains(":"))) {
            return Files.readAllBytes(new File(text).toPath());
        }
        Uri uri = model instanceof Uri ? (Uri) model : Uri.parse(text);
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private Bitmap decode(byte[] data) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width != Integer.MIN_VALUE) {
            // Large images are sampled down so the longer side stays within MAX_SIDE.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int side = Math.max(options.outWidth, options.outHeight);
            // Without override the limit is MAX_SIDE; Glide instead waits for the view's measured
            // size and samples the image down to that.
            int limit = width > 0 ? Math.max(width, height) : MAX_SIDE;
            options.inSampleSize = 1;
            while (side / (options.inSampleSize * 2) >= limit) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + model);
        }
        return bitmap;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private Bitmap transform(Bitmap bitmap) {
        for (CenterCrop transformation : transformations) {
            bitmap = transformation.transform(bitmap);
        }
        if (!circleCrop) {
            return bitmap;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap circle = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (side - bitmap.getWidth()) / 2f, (side - bitmap.getHeight()) / 2f, paint);
        return circle;
    }
}

// Stand-in for Glide (not served by any registry here): only the members this app calls.
package com.bumptech.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One image loader per process: memory caches, a disk cache under the app's cache directory and
 * the request managers. Network and content loads run on a small thread pool; results are set on
 * the main thread.
 */
public final class Glide {
    private static Glide instance;

    public final Context context;
    /** Holds the disk cache of fetched image bytes (diskCacheProvider.getDiskCache()). */
    public final Engine engine = new Engine();
    /** Decoded source bitmaps, by model. */
    public final com.bumptech.glide.util.LruCache bitmapPool = new com.bumptech.glide.util.LruCache(16L << 20);
    /** Finished (transformed) bitmaps, by request key. */
    public final com.bumptech.glide.util.LruCache memoryCache = new com.bumptech.glide.util.LruCache(32L << 20);
    /** Fetched bytes, by URL. */
    public final com.bumptech.glide.util.LruCache arrayPool = new com.bumptech.glide.util.LruCache(8L << 20);
    public final com.bumptech.glide.manager.RequestManagerRetriever retriever = new com.bumptech.glide.manager.RequestManagerRetriever(this);
    /**
     * One shared pool of three threads serves network, file and content loads; Glide itself keeps
     * separate disk-cache and source executors.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Glide(Context context) {
        this.context = context;
    }

    public static synchronized Glide get(Context context) {
        if (instance == null) {
            instance = new Glide(context.getApplicationContext());
        }
        return instance;
    }

    public static com.bumptech.glide.manager.RequestManagerRetriever getRetriever(Context context) {
        if (context == null) {
            throw new NullPointerException("You cannot start a load on a fragment before it is attached or after it is destroyed");
        }
        return get(context).retriever;
    }

    public static RequestManager with(Context context) {
        return getRetriever(context).get(context);
    }

    public final class Engine {
        public final DiskCacheProvider diskCacheProvider = new DiskCacheProvider();
    }

    public final class DiskCacheProvider {
        private DiskCache cache;

        public synchronized DiskCache getDiskCache() {
            if (cache == null) {
                cache = new DiskCache(new File(context.getCacheDir(), "image_manager_disk_cache"));
            }
            return cache;
        }
    }

    /** Image bytes stored as files named by the SHA-256 of their URL. */
    public static final class DiskCache {
        public final File dir;

        public DiskCache(File dir) {
            this.dir = dir;
        }

        private File file(String key) {
            try {
                return new File(dir, com.bumptech.glide.util.Util.hex(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"))));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public synchronized byte[] get(String key) {
            File file = file(key);
            try {
                return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            } catch (IOException e) {
                return null;
            }
        }

        /**
         * Nothing bounds the directory's size; Glide's default disk cache is capped at 250 MB and
         * evicts old entries.
         */
        public synchronized void put(String key, byte[] data) {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file(key))) {
                out.write(data);
            } catch (IOException ignored) {
                // a load that cannot be cached is still shown
            }
        }

        public synchronized void clear() {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}

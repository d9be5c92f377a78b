package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads a font resource and hands it to a callback on the given handler's thread: UiTask kind 0
 * delivers the typeface, SideTask kind 0 the failure reason.
 */
public final class FontHolder {
    /** Reason given when the font resource cannot be loaded. */
    public static final int FAIL_REASON_FONT_LOAD_ERROR = -3;

    public static void load(Context context, int fontResId, TypefaceCallback callback, Handler handler) {
        Typeface typeface = null;
        try {
            typeface = context.getResources().getFont(fontResId);
        } catch (RuntimeException ignored) {
            // reported below as a failure
        }
        if (typeface != null) {
            callback.callbackSuccessAsync(typeface, handler);
        } else {
            callback.callbackFailAsync(FAIL_REASON_FONT_LOAD_ERROR, handler);
        }
    }

    public abstract static class TypefaceCallback {
        public abstract void onTypefaceRetrieved(Typeface typeface);

        public abstract void onRetrievalFailed(int reason);

        public final void callbackSuccessAsync(Typeface typeface, Handler handler) {
            (handler != null ? handler : new Handler(Looper.getMainLooper())).post(new UiTask(0, this, typeface));
        }

        public final void callbackFailAsync(int reason, Handler handler) {
            (handler != null ? handler : new Handler(Looper.getMainLooper())).post(new SideTask(reason, 0, this));
        }
    }
}

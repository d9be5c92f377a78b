/*
 * Only a namespace for the nested abstract callback; a subclass must supply both the success
 * method and the failure method.
 */
package app.ui;

import android.graphics.Typeface;

/**
 * Holds the font callback that UiTask kind 0 hands the typeface to and SideTask kind 0 the
 * failure reason.
 */
public final class FontHolder {

    public abstract static class TypefaceCallback {
        public abstract void onTypefaceRetrieved(Typeface typeface);

        public abstract void onRetrievalFailed(int reason);
    }
}

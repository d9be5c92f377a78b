// Stand-in for androidx.customview's AbsSavedState (not served by any registry here): only the members this app calls.
package o0;

import android.os.Parcel;
import android.os.Parcelable;

/** Saved state that carries its parent view's state (c) ahead of its own fields. */
public abstract class a_2 implements Parcelable {
    /** The parent's state, or null. */
    public final Parcelable c;

    public a_2(Parcel source, ClassLoader loader) {
        this.c = source.readParcelable(loader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(c, flags);
    }
}

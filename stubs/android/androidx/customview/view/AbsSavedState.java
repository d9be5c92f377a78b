// Stand-in for androidx.customview's AbsSavedState (not served by any registry here): only the members this app calls.
package androidx.customview.view;

import android.os.Parcel;
import android.os.Parcelable;

/** Saved state that carries its parent view's state (mSuperState) ahead of its own fields. */
public abstract class AbsSavedState implements Parcelable {
    /** The parent's state, or null. */
    public final Parcelable mSuperState;

    public AbsSavedState(Parcel source, ClassLoader loader) {
        // A null read stays null here; the library puts its EMPTY_STATE in place of null.
        this.mSuperState = source.readParcelable(loader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mSuperState, flags);
    }
}

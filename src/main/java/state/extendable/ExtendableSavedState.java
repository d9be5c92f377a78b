/*
 * Saved view state that carries a map of named Bundles through a Parcel on top of the parent's
 * state. writeToParcel writes the super state, the entry count, a string array of keys and a typed
 * array of Bundles. The Parcel constructor reads them back in the same order into bundles, pairing
 * key i with Bundle i.
 */
package state.extendable;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public final class ExtendableSavedState extends AbsSavedState {
  public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
      new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @NonNull
        @Override
        public ExtendableSavedState createFromParcel(@NonNull Parcel in, ClassLoader classLoader) {
          return new ExtendableSavedState(in, classLoader);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel in) {
          return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
          return new ExtendableSavedState[size];
        }
      };

  public final SimpleArrayMap<String, Bundle> bundles;

  public ExtendableSavedState(@NonNull Parcel source, ClassLoader loader) {
    super(source, loader);
    int size = source.readInt();
    // The arrays are sized from the count just read, because readStringArray and readTypedArray
    // fill an existing array of matching length.
    String[] keys = new String[size];
    source.readStringArray(keys);
    Bundle[] bundles = new Bundle[size];
    source.readTypedArray(bundles, Bundle.CREATOR);
    this.bundles = new SimpleArrayMap<>(size);
    for (int i = 0; i < size; i++) {
      this.bundles.put(keys[i], bundles[i]);
    }
  }

  @NonNull
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("ExtendableSavedState{")
        .append(Integer.toHexString(System.identityHashCode(this)))
        .append(" states=")
        .append(bundles)
        .append("}");
    return sb.toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(mSuperState, flags);
    int size = bundles.size();
    dest.writeInt(size);
    String[] keys = new String[size];
    Bundle[] bundles = new Bundle[size];
    // Keys and values share the same index; for example, a map of a to B1 and b to B2 writes 2,
    // then [a, b], then [B1, B2].
    for (int i = 0; i < size; i++) {
      keys[i] = this.bundles.keyAt(i);
      bundles[i] = this.bundles.valueAt(i);
    }
    dest.writeStringArray(keys);
    dest.writeTypedArray(bundles, 0);
  }
}

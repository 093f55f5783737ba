/*
 * Wraps a TypedParcelCreator as a Parcelable.ClassLoaderCreator, so one delegate serves both
 * createFromParcel variants and newArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public final class ParcelableCompat {
    @Deprecated
    public static <T> Parcelable.Creator<T> createCreator(TypedParcelCreator<T> typedParcelCreator) {
        // Each call returns a new adapter around the given creator.
        return new ClassLoaderCreatorAdapter<>(typedParcelCreator);
    }

    public static class ClassLoaderCreatorAdapter<T> implements Parcelable.ClassLoaderCreator<T> {
        public final TypedParcelCreator<T> delegate;

        public ClassLoaderCreatorAdapter(TypedParcelCreator<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public T createFromParcel(Parcel parcel) {
            // The variant without a loader passes null to the delegate as its class loader.
            return delegate.createFromParcel(parcel, null);
        }

        @Override
        public T[] newArray(int i) {
            return delegate.newArray(i);
        }

        @Override
        public T createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return delegate.createFromParcel(parcel, classLoader);
        }
    }
}

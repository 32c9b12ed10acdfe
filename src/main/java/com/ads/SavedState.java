/*
 * Carries a slider's four ints through a Parcel after the base state. The parcel constructor reads
 * them back in exactly the order writeToParcel writes them, and CREATOR lets the framework rebuild
 * the object from a parcel.
 */
package com.ads;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Instance state of a non-persistent ValueSeekBarPreference: its value, step, min and max.
 */
public class SavedState extends Preference.BaseSavedState {

    public int value;
    public int step;
    public int min;
    public int max;

    public SavedState(Parcel source) {
        super(source);
        value = source.readInt();
        step = source.readInt();
        min = source.readInt();
        max = source.readInt();
    }

    /**
     * Leaves all four fields at zero, so the caller must fill them before the state is saved.
     */
    public SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(value);
        dest.writeInt(step);
        dest.writeInt(min);
        dest.writeInt(max);
    }

    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}

/*
 * A Parcelable with no fields. writeToParcel writes nothing and createFromParcel always returns a
 * fresh empty AudioItem, so every item read back from a parcel is alike.
 */
package com.mivorio.dev714223.app777679;

import android.os.Parcel;
import android.os.Parcelable;

/** The item the audio player was playing, as its broadcasts carry it. */
public class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

/*
 * Parcelable with no state: writeToParcel writes nothing and CREATOR builds each instance without
 * reading the parcel, so every round trip yields a new, empty object.
 */
package com.mivorio.dev623844.app708366;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
  /**
   * Private, so code outside this class gets instances only through CREATOR.
   */
  private AudioItem() {
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
  }

  public static final Parcelable.Creator<AudioItem> CREATOR
      = new Parcelable.Creator<AudioItem>() {
    @Override
    public final AudioItem createFromParcel(Parcel in) {
      return new AudioItem();
    }

    @Override
    public final AudioItem[] newArray(int size) {
      return new AudioItem[size];
    }
  };
}

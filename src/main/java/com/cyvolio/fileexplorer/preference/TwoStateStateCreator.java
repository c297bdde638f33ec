/*
 * Parcelable creator that rebuilds TwoStatePreference.SavedState objects from a parcel and
 * allocates typed arrays of them. The raw interface methods createFromParcel and newArray delegate
 * to the typed helpers below.
 */
package com.cyvolio.fileexplorer.preference;

import android.os.Parcel;
import android.os.Parcelable;

final class TwoStateStateCreator
  implements
  Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel paramParcel) {
    return createState(paramParcel);
  }






  public TwoStatePreference.SavedState createState(Parcel paramParcel) {
    return new TwoStatePreference.SavedState(paramParcel);
  }

  public TwoStatePreference.SavedState[] newStateArray(int paramInt) {
    return new TwoStatePreference.SavedState[paramInt];
  }

    @Override
    public Object[] newArray(int paramInt)
  {
    return newStateArray(paramInt);
  }


}

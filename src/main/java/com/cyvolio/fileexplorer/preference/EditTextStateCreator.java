/*
 * Parcelable creator that rebuilds EditTextPreference.SavedState objects from a parcel and
 * allocates typed arrays of them. The raw interface methods createFromParcel and newArray delegate
 * to the typed helpers below.
 */
package com.cyvolio.fileexplorer.preference;

import android.os.Parcel;
import android.os.Parcelable;

final class EditTextStateCreator
  implements
  Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel paramParcel) {
    return createState(paramParcel);
  }






  public EditTextPreference.SavedState createState(Parcel paramParcel) {
    return new EditTextPreference.SavedState(paramParcel);
  }

  public EditTextPreference.SavedState[] newStateArray(int paramInt) {
    return new EditTextPreference.SavedState[paramInt];
  }

    @Override
    public Object[] newArray(int paramInt)
  {
    return newStateArray(paramInt);
  }


}

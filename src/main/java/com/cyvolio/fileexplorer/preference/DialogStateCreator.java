/*
 * Parcelable creator that rebuilds DialogPreference.SavedState objects from a parcel and allocates
 * typed arrays of them. The raw interface methods return Object types and delegate to the typed
 * helpers below.
 */
package com.cyvolio.fileexplorer.preference;

import android.os.Parcel;
import android.os.Parcelable;

final class DialogStateCreator
  implements
  Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel paramParcel) {
    return createState(paramParcel);
  }






  public DialogPreference.SavedState createState(Parcel paramParcel) {
    return new DialogPreference.SavedState(paramParcel);
  }

  public DialogPreference.SavedState[] newStateArray(int paramInt) {
    return new DialogPreference.SavedState[paramInt];
  }

    @Override
    public Object[] newArray(int paramInt)
  {
    return newStateArray(paramInt);
  }


}

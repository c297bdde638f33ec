/*
 * Event carrying a Bundle of extras, returned unchanged by getExtra.
 */
package com.cyvolio.fileexplorer.view.search;

import android.os.Bundle;

public class SearchMoreEvent {
    Bundle mExtra;

    public SearchMoreEvent(Bundle extra){
        mExtra = extra;
    }

    public Bundle getExtra(){
        return mExtra;
    }
}

/*
 * Stores a SearchType in a Bundle as its ordinal under one key and reads it back. A null Bundle or
 * a missing key yields FileName.
 */
package com.cyvolio.fileexplorer.view.search;

import android.os.Bundle;

public class SearchUtils {
    private static final String SEARCH_TYPE = "search_type";
    public static Bundle putTypeExtra(SearchType type){
        Bundle extra = new Bundle();
        extra.putInt(SEARCH_TYPE,type.ordinal());
        return extra;
    }

    public static SearchType getTypeExtra(Bundle extra){
        SearchType type = SearchType.FileName;
        if (extra != null){
            int ordinal = extra.getInt(SEARCH_TYPE,SearchType.FileName.ordinal());
            // A stored ordinal outside values() would throw ArrayIndexOutOfBoundsException.
            // Putting Tag and reading it back returns Tag.
            type = SearchType.values()[ordinal];
        }
        return type;
    }
}

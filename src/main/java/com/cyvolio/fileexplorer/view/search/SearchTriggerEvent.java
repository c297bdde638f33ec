/*
 * Immutable event pairing the text to search for with its SearchType; both are set in the
 * constructor and only read afterward.
 */
package com.cyvolio.fileexplorer.view.search;

public class SearchTriggerEvent {
    private String mSearch_text;
    private SearchType mType;

    public SearchTriggerEvent(String search_text, SearchType type){
        mSearch_text = search_text;
        mType = type;
    }

    public String getSearch_text() {
        return mSearch_text;
    }

    public SearchType getmType() {
        return mType;
    }
}

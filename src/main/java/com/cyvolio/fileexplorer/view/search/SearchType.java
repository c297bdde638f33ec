package com.cyvolio.fileexplorer.view.search;

/**
 * What a keyword is matched against. The ordinals travel in intents, bundles and result extras.
 */
public enum SearchType {
    FileName, Tag, AppName
}

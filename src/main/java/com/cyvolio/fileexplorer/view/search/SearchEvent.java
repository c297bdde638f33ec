/*
 * Event carrying a Bundle that SearchDetailActivity reads to open its detail page.
 */
package com.cyvolio.fileexplorer.view.search;

import android.os.Bundle;

public class SearchEvent {
    Bundle extras;
    public SearchEvent(Bundle extras) {
        this.extras = extras;
    }
    
    public Bundle getExtras() {
        return extras;
    }
}

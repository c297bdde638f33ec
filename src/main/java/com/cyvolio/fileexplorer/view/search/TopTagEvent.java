/*
 * Event carrying two lists as public fields: top app tags and top content tags.
 */
package com.cyvolio.fileexplorer.view.search;

import com.cyvolio.fileexplorer.provider.dao.AppTag;
import com.cyvolio.fileexplorer.provider.dao.ContentTag;

import java.util.List;

public class TopTagEvent {
    public List<AppTag> topAppTagList;
    public List<ContentTag> topContentTagList;
}

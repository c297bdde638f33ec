/*
 * Minimal menu contract that MenuBuilder implements and MenuInflater2 fills. Items are added by
 * title or title resource and looked up by id or position.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

public interface Menu2 {

	static final int SHOW_AS_ACTION_NEVER = 0;

	static final int SHOW_AS_ACTION_IF_ROOM = 1;

	static final int SHOW_AS_ACTION_ALWAYS = 2;

	MenuItem2 add(int titleRes);

	MenuItem2 add(CharSequence title);

	MenuItem2 add(int itemId, int titleRes);

	MenuItem2 add(int itemId, CharSequence title);

	void close();

	void clear();

	void removeItem(int id);

	boolean hasVisibleItems();

	MenuItem2 findItem(int id);

	MenuItem2 getItem(int index);

	int size();
}

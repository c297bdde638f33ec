/*
 * Reads a menu XML resource with a pull parser and adds an item to a Menu2 for each item element.
 * The root element must be menu. Each item start tag loads attributes into one reused ItemParser,
 * and the matching end tag adds the item. Pull-parser and I/O failures are rethrown as
 * InflateException, and the parser is closed in every case once obtained.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.InflateException;

import com.cyvolio.fileexplorer.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MenuInflater2 {

	private static final String TAG_ITEM = "item";
	private static final String TAG_MENU = "menu";
	private static final int GROUP_NONE = 0;

	private Context context;

	public MenuInflater2(Context context) {
		this.context = context;
	}

	public void inflate(int menuId, Menu2 menu) {
		XmlResourceParser parser = null;
		try {
			// getLayout returns an XmlResourceParser over the resource, and its attributes are
			// exposed as an AttributeSet.
			parser = context.getResources().getLayout(menuId);
			AttributeSet attrs = Xml.asAttributeSet(parser);

			parseMenu(parser, attrs, menu);

		} catch (XmlPullParserException e) {
			throw new InflateException("Error inflating menu XML", e);

		} catch (IOException e) {
			throw new InflateException("Error inflating menu XML", e);
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
	}

	private void parseMenu(XmlPullParser parser, AttributeSet attrs, Menu2 menu)
			throws XmlPullParserException, IOException {
		ItemParser parserItem = new ItemParser(menu);
		int eventType = parser.getEventType();
		String tagName;
		// Advances to the first start tag, which must be menu or parsing throws. The menu tag is
		// consumed before item parsing starts.
		do {
			if (eventType == XmlPullParser.START_TAG) {
				tagName = parser.getName();
				if (tagName.equals(TAG_MENU)) {
					eventType = parser.next();
					break;
				} else {
					throw new RuntimeException("Expecting menu, got "
							+ tagName);
				}
			}

			eventType = parser.next();
		} while (eventType != XmlPullParser.END_DOCUMENT);

		tagName = null;
		// While isEndTag is true, an unknown element named tagName is being passed over, and start
		// tags are ignored until that name's end tag arrives.
		boolean isEndTag = false;
		boolean parsedEnd = false;
		while (!parsedEnd) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (isEndTag) {
					break;
				}
				String startTagName = parser.getName();
				if (startTagName.equals(TAG_ITEM)) {
					parserItem.readAttributes(attrs);
				} else {
					// Example: on a start tag foo, later start tags are ignored until the end tag
					// foo arrives.
					tagName = startTagName;
					isEndTag = true;
				}
				break;

			case XmlPullParser.END_TAG:
				String endTagName = parser.getName();
				if ((isEndTag) && (endTagName.equals(tagName))) {
					tagName = null;
					isEndTag = false;
				} else {
					if (endTagName.equals(TAG_ITEM)) {
						// The added flag keeps one parsed item from being added twice.
						if ((!parserItem.isAdded())) {
							parserItem.addItem();
						}
					} else if (endTagName.equals(TAG_MENU)) {
						// The end of the root menu element stops parsing, and nothing after it is
						// read.
						parsedEnd = true;
					}
				}
				break;

			case XmlPullParser.END_DOCUMENT:
				// A document that ends before the menu element closes is rejected.
				throw new RuntimeException("Unexpected end of document");
			}

			eventType = parser.next();
		}
	}

	private class ItemParser {
		/**
		 * Fallbacks for absent attributes: no id, enabled and visible.
		 */
		private static final int UNSET_ID = 0;
		private static final boolean DEFAULT_ENABLED = true;
		private static final boolean DEFAULT_VISIBLE = true;

		private int itemId;
		private CharSequence title;
		private int iconRes;
		private boolean enabled;
		private boolean visible;
		private int showAsAction = MenuItem2.SHOW_IF_ROOM;

		private Menu2 menu;
		private boolean added;

		public ItemParser(Menu2 menu) {
			this.menu = menu;
		}

		public void readAttributes(AttributeSet attrs) {
			// Attributes are read by index from the ToolMenuItem styleable, and the array is
			// recycled once its values are copied into fields.
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.ToolMenuItem);
			itemId = a.getResourceId(2,
					UNSET_ID);
			title = a.getText(4);
			iconRes = a.getResourceId(0,
					UNSET_ID);
			enabled = a
					.getBoolean(3, DEFAULT_ENABLED);
			visible = a.getBoolean(1, DEFAULT_VISIBLE);
			TypedValue holder = new TypedValue();
			// Without a show-as-action attribute, the item uses SHOW_IF_ROOM.
			showAsAction = a.getValue(6, holder) ? holder.data : MenuItem2.SHOW_IF_ROOM;

			a.recycle();
			// Cleared so the next item end tag adds this item.
			added = false;
		}

		private void applyTo (MenuItem2 item) {
			if(item != null) {
				item.setEnabled(enabled).setVisible(visible).setIcon(iconRes);
				// A negative value leaves the show-as-action the menu assigned when it created the
				// item.
				if(showAsAction >= 0){
					item.setShowAsAction(showAsAction);
				}
				
			}
		}
		
		public void addItem () {
			added = true;
			// Creates the item from the parsed id and title, then applies the remaining attributes
			// to it.
			MenuItem2 item = menu.add(itemId, title);
			applyTo (item);
		}
		
		public boolean isAdded() {
			return added;
		}
	}
}

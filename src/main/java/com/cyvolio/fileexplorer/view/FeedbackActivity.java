/*
 * Shows the Umeng feedback conversation screen with its action bar replaced by a custom view whose
 * title text is the activity title; tapping that title is handled by FeedbackCloseListener.
 */
package com.cyvolio.fileexplorer.view;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.fb.ConversationActivity;
import com.cyvolio.fileexplorer.R;

public class FeedbackActivity extends ConversationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar();
	}

	private void setupActionBar() {
		// Setup action bar.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			View customView = getLayoutInflater().inflate(
					R.layout.action_bar_custom_view_phone, null);
			TextView titleView = (TextView) customView
					.findViewById(R.id.title);
			titleView.setText(getTitle());
			titleView.setOnClickListener(new FeedbackCloseListener(this));
			actionBar.setCustomView(customView, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		} else {
			// The custom title is the only bar setup here, so a theme without an action bar fails
			// during onCreate.
			throw new RuntimeException("ActionBar must not be null");
		}
	}

}

/*
 * Collects a report on one video: the id and row key come from the intent, and a list shows the
 * reason strings with a header above and a footer holding the memo field and report button.
 * Tapping a row maps its position to a reason code and enables the button only for a reason row.
 * The button passes the key, id, code and memo to the video manager's reportVideo. The outcome
 * arrives as a ReportResultEvent through EventBus, which this screen is registered with from
 * onCreate to onDestroy.
 */
package com.cyvolio.fileexplorer.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.player.VideoPlayerManager;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

public class VideoReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String EXTRA_VIDEO_GCID = "video_gcid";

	private String videoGcid;

	public static final String EXTRA_VIDEO_ROWKEY = "video_rowkey";

	private String videoRowkey;

	ListView reasonList;

	private EditText memoEdit;
	private TextView memoLabel;
	private BaseAdapter reasonAdapter;
	private View reportButton;
	/**
	 * Stays -1 until a reason row is tapped.
	 */
	private int selectedReason = - 1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_report_video;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolBar();
		initViews();
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the player manager's view holder each time this screen comes to the front.
		VideoPlayerManager.getInstance().setViewHolder(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	private void initToolBar() {
		ToolActionBar toolbar = (ToolActionBar) findViewById(R.id.tool_bar);
		toolbar.setTitle(getTitle());
		toolbar.setHomeClick(new ReportCloseListener(this));
	}

	private void initViews() {
		Intent intent = getIntent();
		videoGcid = intent.getStringExtra(EXTRA_VIDEO_GCID);
		videoRowkey = intent.getStringExtra(EXTRA_VIDEO_ROWKEY);

		reasonList = (ListView) findViewById(R.id.list_report_reason);
		// Inflated with a null parent, since the list itself adds these views as its header and
		// footer.
		View header = getLayoutInflater().inflate(R.layout.layout_report_header, null);
		View footer = getLayoutInflater().inflate(R.layout.layout_report_footer, null);
		reasonList.addHeaderView(header);
		reasonList.addFooterView(footer);

		memoLabel = (TextView) footer.findViewById(R.id.label_report_memo);
		memoLabel.setText(Html.fromHtml(getString(R.string.input_report_memo)));
		memoEdit = (EditText) footer.findViewById(R.id.edit_report_memo);
		reportButton = footer.findViewById(R.id.btn_report);
		reportButton.setOnClickListener(this);

        // The adapter gets this activity twice: once to read the list's checked position and once
        // as its Context.
        reasonAdapter = new ReasonListAdapter(this, this, R.layout.item_report_reason, android.R.id.text1, getResources().getTextArray(R.array.array_report_reason));
		reasonList.setAdapter(reasonAdapter);
		// Single choice mode keeps one checked position, which ReasonListAdapter reads when
		// drawing rows.
		reasonList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		reasonList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		boolean selected = selectReason(position);
		// Tapping the header or footer disables the button, while selectedReason keeps the
		// previous code.
		reportButton.setEnabled(selected);
		// Redraws the rows so the check marks follow the new checked position.
		reasonAdapter.notifyDataSetChanged();
	}

	// Positions count the list header; the sixth reason is sent as code 0,
	// any other position (header or footer) selects nothing.
	private boolean selectReason(int position) {
		// Example: the first reason row is position 1 and is sent as code 1; the sixth is position
		// 6 and is sent as code 0.
		boolean result = true;
		switch (position) {
		case 1:
			selectedReason = 1;
			break;

		case 2:
			selectedReason = 2;
			break;

		case 3:
			selectedReason = 3;
			break;

		case 4:
			selectedReason = 4;
			break;

		case 5:
			selectedReason = 5;
			break;

		case 6:
			selectedReason = 0;
			break;

		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		String memo = memoEdit.getText().toString();
		// The button is enabled only once a reason row is tapped. The memo text may be empty.
		WeChatVideoManager.getInstance(this).reportVideo(videoRowkey, videoGcid, selectedReason, memo);
	}

	public void onEventMainThread(ReportResultEvent event) {
		// Only result 0, the report task's success code, shows the success toast and closes. Any
		// other result leaves the screen open with no message.
		if (event.result == 0) {
			Toast.makeText(VideoReportActivity.this, R.string.remote_video_report_success, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

}

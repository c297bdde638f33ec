/*
 * Collects the image files the ViewLargeHelper singleton supplies, shows them in a view pager and
 * keeps currentIndex, the "title (n/total)" heading and the split bar menu in step with the
 * visible page. Menu clicks, page changes and dialog buttons go to listener objects built with
 * this activity, which call back into its package-private methods such as confirmDelete,
 * addFavorite, shareImage, viewImage and pickFolder. Paths under the safe box count as private and
 * get a different menu. onCreate sets up the toolbar first, then the list, then the pager
 * position.
 */
package com.cyvolio.fileexplorer.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.controller.ImagePagerAdapter;
import com.cyvolio.fileexplorer.encryption.FileEncryptor;
import com.cyvolio.fileexplorer.encryption.SafeBoxUtils;
import com.cyvolio.fileexplorer.filelist.FileConstants;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.FavoriteDatabase;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.ViewLargeHelper;
import com.cyvolio.fileexplorer.stats.event.ClickSecretSetEvent;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.widget.HackyViewPager;
import com.cyvolio.fileexplorer.widget.toolbar.Menu2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuItem2;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;
import com.cyvolio.fileexplorer.widget.toolbar.ToolSplitBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the image files from ViewLargeHelper. Tapping an image shows or hides the top
 * action bar and the bottom split bar together.
 */
public class ViewLargeActivity extends BaseActivity implements ImagePagerAdapter.OnItemClickListener {

	private final String tag = getClass().getSimpleName();
	/**
	 * Only entries kept by addImages. The pager adapter holds this same list, so its positions
	 * match indexes here.
	 */
	List<FileInfo> files;
	private String title;

	private HackyViewPager viewPager;
	private ImagePagerAdapter adapter;
	private final String imageMimeType = "image/*";

	private String rootPath;

	/**
	 * Index in files of the shown image. addImages sets it to the opened file; updateTitle later
	 * reads it back from the pager.
	 */
	int currentIndex = 0;
	public static final int REQUEST_CODE_101 = 101;
	public static final int REQUEST_PICK_FOLDER = 102;
	public static final int REQUEST_CODE_111 = 111;
	/**
	 * When true, both bars are visible (see toggleBars). It starts false, matching initToolBar
	 * hiding the action bar.
	 */
	private boolean barsHidden = false;
	private ToolActionBar toolActionBar;
	private ToolSplitBar toolSplitBar;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_view_large;
	}

	@Override
	protected boolean hasDefaultTitle() {
		return false;
	}

	@Override
	protected boolean hasToolbar() {
		return true;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs while files is still null, so the updateMenuItems call inside it returns at its
		// guard; menus are refreshed later by updateTitle.
		initToolBar();

		rootPath = SafeBoxUtils.getSafeBoxPath(this);

		files = new ArrayList<FileInfo>();
		adapter = new ImagePagerAdapter(this, files, this);
		initViewPager();

		loadImageList();

		// The saved value is the flag itself, stored negated and then toggled back. Example: saved
		// true gives barsHidden false, and toggleBars makes it true and shows both bars.
		if (savedInstanceState != null) {
			barsHidden = !savedInstanceState.getBoolean("showActionBar");
			toggleBars();
		}

		// With no images the count is 0, so no page is selected and the title is not set here.
		if (currentIndex < adapter.getCount()) {
			viewPager.setCurrentItem(currentIndex);
			updateTitle();
		}
	}

	private void loadImageList() {
		ViewLargeHelper source = ViewLargeHelper.getInstance();
		// The current file's path is used to locate the opened image among the filtered entries.
		addImages(source.getFileList(), source.getCurrentFile().path);
		title = source.getTitle();
	}

	private void addImages(List<FileInfo> imageFiles, String path) {
		for (int i = 0; i < imageFiles.size(); i++) {
			FileInfo file = imageFiles.get(i);
			if (!file.directory) {
				// Lower-cased before the lookup, so "PHOTO.JPG" and "photo.jpg" give the same key.
				String extension = FileUtils.getExtension(file.path).toLowerCase();
				if (FileConstants.IMAGE_EXT_SET.contains(extension)) {
					this.files.add(file);
					// If the same path appears twice, the later entry wins, because each match
					// overwrites currentIndex.
					if (file.path.equals(path)) {
						currentIndex = files.size() - 1;
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void initToolBar(){
		toolActionBar = (ToolActionBar)findViewById(R.id.tool_bar);
		toolActionBar.hide();
		toolActionBar.setStandardModeBackground(R.drawable.bg_view_large_top);
		toolActionBar.setHomeClick(new FinishClickListener(this));
		toolSplitBar = (ToolSplitBar)findViewById(R.id.split_bar);
		toolSplitBar.setBackgroundResource(R.drawable.bg_view_large_bottom);
		toolSplitBar.setOverflowIcon(R.drawable.action_button_more_light);
		toolSplitBar.setItemTextColor(R.color.white);
		toolSplitBar.setOnMenuItemClickListener(menuItemClickListener);
		inflateMenu();
		updateMenuItems(toolSplitBar.getMenu());
	}

	private void inflateMenu(){
		toolSplitBar.inflateMenu(R.menu.view_large_menu);
	}
	/**
	 * Private files show decrypt and hide private, info and both favorite entries. Other files
	 * show private and info, plus one of the favorite pair; since isFavorite is true for paths not
	 * yet saved, action_favorite appears only for those. Status 2 disables favorite and send.
	 */
	private void updateMenuItems(Menu2 menu){
		if(files == null || files.size() == 0) return;
		final boolean isPrivate = isPrivate(files.get(currentIndex).path);
		final boolean isFavorite = isFavorite(files.get(currentIndex).path);
		final boolean isFavoriteInvalid = files.get(currentIndex).status == 2;
		setMenuItemVisible(menu, R.id.action_private, !isPrivate);
		setMenuItemVisible(menu, R.id.action_decrypt, isPrivate);
		setMenuItemVisible(menu, R.id.action_info, !isPrivate);
		setMenuItemVisible(menu, R.id.action_favorite, isFavorite && !isPrivate);
		setMenuItemVisible(menu, R.id.action_unfavorite, !isFavorite && !isPrivate);
		setMenuItemEnabled(menu, R.id.action_favorite, !isFavoriteInvalid);
		setMenuItemEnabled(menu, R.id.action_send, !isFavoriteInvalid);
	}

	final void updateTitle() {
		if (toolActionBar == null || files == null) {
			return;
		}

		if (files.size() == 0) {
			finish();
			return;
		}

		// Re-reads the pager so swipes are reflected. Example: the third of 10 images gives "title
		// (3/10)".
		currentIndex = viewPager.getCurrentItem();
		toolActionBar.setTitle(String.format("%s (%d/%d)", title, currentIndex + 1, files.size()));
		updateMenu();
	}

	final void updateMenu(){
		if(toolSplitBar != null){
			updateMenuItems(toolSplitBar.getMenu());
		}
	}


	private void initViewPager() {
		viewPager = (HackyViewPager) findViewById(R.id.vp_pager);

		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewLargePageChangeListener(this));
	}



	private MenuItem2.OnMenuItemClickListener menuItemClickListener = new ViewLargeMenuListener(this);

	@Override
	public void onItemClick(View v, int position) {
		toggleBars();
	}

	private void toggleBars() {
		barsHidden = !barsHidden;
		// The flag flips first. Becoming true shows both bars and becoming false hides them, and
		// the menu is refreshed either way.
		if (barsHidden) {
			updateMenu();
			toolSplitBar.show();
			toolActionBar.show();
		} else {
			updateMenu();
			toolActionBar.hide();
			toolSplitBar.hide();
		}
	}

	public void removeCurrentImage() {
		// The favorite record is dropped silently before the entry is removed. currentIndex is
		// left unchanged, so updateTitle picks up whatever page the pager now shows.
		if (!files.isEmpty() && currentIndex < files.size()) {
			removeFavorite(files.get(currentIndex), false);
			files.remove(currentIndex);
			adapter.notifyDataSetChanged();

			if (files.size() == 0) {
				finish();
			} else {
				updateTitle();
			}
		}
	}

	private void setMenuItemVisible(Menu2 menu, int id, boolean visible) {
		MenuItem2 item = menu.findItem(id);
		if (item != null) item.setVisible(visible);
	}

	private void setMenuItemEnabled(Menu2 menu, int id, boolean enabled) {
		MenuItem2 item = menu.findItem(id);
		if (item != null) item.setEnabled(enabled);
	}

	/** 判断是否未收藏, 仅Menu使用 */
	private boolean isFavorite(String path) {
		return !FavoriteDatabase.getInstance(this).isFavorite(path);
	}

	/**
	 * Simple prefix test against the safe box path stored in onCreate.
	 */
	private boolean isPrivate(String path) {
		return path.startsWith(rootPath);
	}

	void confirmDelete(final String path) {
		BaseAlertDialog.AlertDialogBuilder builder = new BaseAlertDialog.AlertDialogBuilder(this);
		// Delete confirmation for the given path. The positive button runs FileDeleteClickListener
		// and the negative button has no listener.
		BaseAlertDialog dialog = builder.setTitle(R.string.operation_delete_confirm_message)
				.setIconAttribute(android.R.attr.alertDialogIcon).setMessage(R.string.delete_file)
				.setPositiveButton(R.string.delete_dialog_button, new FileDeleteClickListener(this, path))
				.setNegativeButton(R.string.cancel, null).create();

		dialog.show();
	}

	/** 添加一条收藏记录到数据库 */
	void addFavorite(FileInfo file) {
		FavoriteDatabase db = FavoriteDatabase.getInstance(this);
		// Checking first prevents a duplicate record and toast; listeners are notified only when
		// something was added.
		if (!db.isFavorite(file.path)) {
			db.addFavorite(file.fileName, file.path);
			Toast.makeText(this, R.string.ui_main_toast_favorite_added, Toast.LENGTH_SHORT).show();
			db.notifyListener();
		}
	}

	/** 把一条记录从收藏中移除 */
	void removeFavorite(FileInfo file, boolean showToast) {
		FavoriteDatabase db = FavoriteDatabase.getInstance(this);
		// removeCurrentImage passes showToast false, so deleting an image does not also announce a
		// favorite removal.
		if (db.isFavorite(file.path)) {
			db.removeFavoriteByLocation(file.path);
			if (showToast) {
				Toast.makeText(this, R.string.ui_main_toast_favorite_removed, Toast.LENGTH_SHORT).show();
			}
			db.notifyListener();
		}
	}

	void shareImage(FileInfo image) {
		Intent fileIntent = new Intent(Intent.ACTION_SEND);
		fileIntent.setType(imageMimeType);
		fileIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image.path)));
		// A chooser lets the user pick the target app each time; if none can be launched, the
		// failure is only logged.
		Intent sharingIntent = Intent.createChooser(fileIntent, getString(R.string.operation_send));

		try {
			startActivity(sharingIntent);
		} catch (ActivityNotFoundException ex) {
			Logger2.error(tag, "fail to view file: " + ex.toString());
		}
	}

	void showInfo(FileInfo image) {
		FileInfoDialog dialog = new FileInfoDialog(this, image, image.path);
		dialog.show();
	}

	void viewImage(final FileInfo file) {
		Analytics.report(new ClickSecretSetEvent("viewpic"));
		final ArrayList<FileInfo> filesList = new ArrayList<FileInfo>(1);
		filesList.add(file);
		
			// Passes a one-element list holding this file to the encryptor; the outcome goes to a
			// SelectionResultListener built with this activity.
			FileEncryptor.encryptWithGesture(0, this, filesList, "",null, new SelectionResultListener(this));
	
	}

	final void pickFolder() {
		Intent intent = new Intent(this, FileViewActivity.class);
		intent.setAction("miui.intent.action.PICK_FOLDER");
		intent.putExtra("device_index", 1);
		intent.putExtra("select_volume", true);

		// The chosen folder returns through onActivityResult under REQUEST_PICK_FOLDER.
		startActivityForResult(intent, REQUEST_PICK_FOLDER);
	}

	void openFile(String path) {
		startViewIntent(path);
	}

	private void startViewIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), imageMimeType);

		// Checks for a handler up front, so a missing viewer shows a toast instead of
		// startActivity failing.
		if (hasAppToHandle(intent)) {
			startActivity(intent);
		} else {
			Toast.makeText(this, R.string.error_open_file_failed_no_app_found, Toast.LENGTH_SHORT).show();
		}
	}

	private boolean hasAppToHandle(Intent intent) {
		PackageManager manager = getPackageManager();
		List<?> list = manager.queryIntentActivities(intent, 0);
		return !list.isEmpty();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores barsHidden, which is true when the bars are visible, under "showActionBar".
		outState.putBoolean("showActionBar", barsHidden);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both result paths below read files.get(currentIndex), so an out-of-range index ends
		// processing here.
		if (files == null || files.size() <= currentIndex) {
			return;
		}

		if (requestCode == REQUEST_PICK_FOLDER) {
			if (data != null) {
				Uri uri = data.getData();
				// A destination whose path contains that safe box segment is skipped. Otherwise
				// the current file is decrypted asynchronously into the chosen folder, and the
				// outcome goes to a BooleanResultListener.
				if (!uri.getPath().contains("/.safeboxofind")) {
					FileInfo file = this.files.get(currentIndex);
					if (file != null) {
						ArrayList<FileInfo> fileList = new ArrayList<FileInfo>(1);
						fileList.add(file);
						FileEncryptor.decryptFilesAsync(this, fileList, uri.getPath(), new BooleanResultListener(this));
					}
				}
			}
		}
	}
}

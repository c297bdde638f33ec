package com.cyvolio.fileexplorer.model;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything the browsing model needs from the screen hosting it: list, selection, title, dialogs
 * and UI-thread access.
 */
public interface FileBrowserHost {
	/**
	 * Gets the context.
	 */
	Context getContext();

	/**
	 * Returns currently selected files.
	 */
	List<FileInfo> getSelectedFiles();

	/**
	 * Sets the adapter used to populate the list.
	 */
	void setListAdapter(FileSorter filesource);

	/**
   * Returns the path-bar widget.
   */
	FileIconHelper getPathBar();

	/**
	 * Returns the current selection mode.
	 */
	com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory getStateHolder();

	/**
	 *  Returns the action bar.
	 */
	ActionBar getActionBarView();

	/**
	 * Hides the keyboard.
	 */
	void hideKeyboard();

	/**
	 * Navigates to a directory.
	 */
	boolean navigateTo(String destination, FileSorter filesource);

	/**
	 * Maps a path as the path bar shows it (see getDisplayPath) back to the real path.
	 *
	 * @param path The path as shown.
	 * @return The real path.
	 */
	String getRealPath(String path);

	/**
	 * Updates the title.
	 */
	void updateTitle();

	/**
	 * Refresh the list view.
	 */
	void refreshList();

	/**
	 * Index-based access to the visible rows and their file entries.
	 */
	public View getItemView(int pIndex);
	public FileInfo getFileAt(int pIndex);

	/**
	 * Dismiss any dialogs we may have.
	 */
	void dismissDialog();

	/**
	 * Clear our Selection
	 */
	void clearSelection();

	/**
	 * Finish our selection mode
	 */
	void finishSelection();

	/**
	 * Handles menu selection.
	 */
	boolean handleMenuAction(int menuId, ArrayList<FileInfo> selectedFiles);

	/**
	 * Adds one entry to the list (a folder just made).
	 */
	void addSingleFile(FileInfo fileInfo);

	/**
	 * A file tapped while the listing picks (OpenAction.Pick).
	 */
	void onPick(FileInfo fileInfo);

	/**
	 * Callers working off the main thread must post UI work through this.
	 */
	void runOnUiThread(Runnable runnable);

	/**
   * Gets a display path for the given full path.
   * @param path The full path.
   * @return The path ready for display.
   */
	String getDisplayPath(String path);

  /**
   * Lets the model launch activities without holding a Context itself.
   */
  void startActivity(Intent intent);
}

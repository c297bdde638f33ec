/*
 * Drives one file-browsing screen by sitting between the host screen and the list or grid, the
 * path bar, the sorter and the file operations. navigateTo clamps a path under rootPath and stores
 * it as currentPath, updates the path bar, and asks the host to reload that folder with the
 * sorter. Item clicks come back through onItemClick, which opens, picks or navigates. Copy and
 * move are first staged in the shared ClipboardHolder and then applied to currentPath by
 * handlePaste; FileOperation reports back through onProgress and onComplete. The integer mode
 * changes many branches, and setRootPath must run before any navigation because rootPath is
 * dereferenced without a null check.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.FileConstants;
import com.cyvolio.fileexplorer.model.ArchiveHelper;
import com.cyvolio.fileexplorer.model.CleanupCallback;
import com.cyvolio.fileexplorer.model.ClipboardHolder;
import com.cyvolio.fileexplorer.model.FileListListener;
import com.cyvolio.fileexplorer.model.FileBrowserHost;
import com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileOperation;
import com.cyvolio.fileexplorer.model.FileOperation.OperationListener;
import com.cyvolio.fileexplorer.model.FileSorter;
import com.cyvolio.fileexplorer.model.FileSorter.SortType;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.FileViewState;
import com.cyvolio.fileexplorer.model.FlagHolder;
import com.cyvolio.fileexplorer.model.ViewLargeHelper;
import com.cyvolio.fileexplorer.model.MediaScanner;
import com.cyvolio.fileexplorer.model.NavigationHistory;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.encryption.FileEncryptor;
import com.cyvolio.fileexplorer.encryption.SafeBoxUtils;
import com.cyvolio.fileexplorer.smb.SmbFileOperations;
import com.cyvolio.fileexplorer.storage.ItemListFactory;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.view.BaseAlertDialog.AlertDialogBuilder;
import com.cyvolio.fileexplorer.view.FileCategoryFragment;
import com.cyvolio.fileexplorer.view.FileInfoDialog;
import com.cyvolio.fileexplorer.view.NavigationFragment;
import com.cyvolio.fileexplorer.view.ViewLargeActivity;
import com.cyvolio.fileexplorer.view.TextInputDialog;
import com.cyvolio.fileexplorer.view.search.SearchDetailActivity;
import com.cyvolio.fileexplorer.widget.EditableGridView;
import com.cyvolio.fileexplorer.widget.EditableListView;
import com.cyvolio.fileexplorer.widget.PathGallery;
import com.cyvolio.fileexplorer.widget.PathGallery.OnPathItemClickListener;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * Registered as FileOperation's listener in the constructor and as the path bar's click listener
 * in setupPathGallery, so both report back to this object.
 */
public class FileViewInteractionHub implements OperationListener, OnPathItemClickListener {

	private static final String logTag="FileViewInteractionHub";
	/**
	 * Null until setRootPath; navigateTo and isAtRoot call methods on it directly, so they throw a
	 * NullPointerException before it is set.
	 */
	private String rootPath;// 返回按钮不能返回根目录之上
	/**
	 * Stays null in modes 5, 6 and 7, where setupPathGallery is never called.
	 */
	private PathGallery pathGallery;
	/**
	 * Null until setOpenAction; onItemClick only tests for Pick, so any other value, null
	 * included, opens the clicked file.
	 */
	private OpenAction openAction; // 当前操作
	
	public enum OpenAction {
		View, Pick, PICK_FOLDER
	};

	Context context;

	FileBrowserHost host;

	/**
	 * Caller-chosen screen type: 5 builds no views; 6 and 7 build no path bar; 1, 5 and 6 sort by
	 * date and 7 by size; 2 selects storage in setRootPath, checks existence on click and
	 * navigates folders in place; 10 creates folders with the true flag and pastes through
	 * FileEncryptor.
	 */
	int mode;
	public FileViewInteractionHub(FileBrowserHost host,int mode) {
		super();
		assert (host != null);
		this.host = host;
        this.mode=mode;
		context = host.getContext();

        // In mode 5, listView, gridView and pathGallery all stay null, so methods that touch them
        // must not be called in that mode.
        if (5 != this.mode){
            setupViews();
        }

		// The sorter is built after the views, and modes not named here keep FileSorter's own
		// default sort type.
		fileSorter = new FileSorter(context,this.mode);
        if (5 == this.mode
                || 6 == this.mode
                || 1 == this.mode)
            fileSorter.setSortType(SortType.date);
        else if(7 == this.mode){
            fileSorter.setSortType(SortType.size);
        }
		// Passing this as the listener is what routes onProgress and onComplete back here.
		fileOperator = new FileOperation(context, this);
		// Stack of folder scroll states filled by saveScrollPosition and read by getSavedPosition.
		pathHistory = new NavigationHistory();
	}

	public void setOpenAction(OpenAction action) {
		this.openAction = action;
	}

	public OpenAction getOpenAction() {
		return openAction;
	}

	/**
	 * Plain string equality against a fixed set, which also includes SEND and SET_WALLPAPER; a
	 * null action gives false.
	 */
	public static boolean isPickIntent(String action) {
		return Intent.ACTION_PICK.equals(action)
				|| Intent.ACTION_GET_CONTENT.equals(action)
				|| Intent.ACTION_OPEN_DOCUMENT.equals(action)
				|| "android.intent.action.RINGTONE_PICKER".equals(action)
					|| Intent.ACTION_SET_WALLPAPER.equals(action)
					|| Intent.ACTION_SEND.equals(action);

	}

	/**
	 * Compares against one fixed folder-picker action string; a null action gives false.
	 */
	public static boolean isMiuiFolderPicker(String action) {
		return "miui.intent.action.PICK_FOLDER".equals(action);
	}

	public SortType getSortType() {
		return fileSorter.getSortType();
	}

	/**
	 * Hands the sorter to host.setListAdapter, which is how a changed sort type reaches the
	 * displayed list.
	 */
	public void saveSortType() {
		host.setListAdapter(fileSorter);
	}

	public List<FileInfo> getFileList() {
		return host.getSelectedFiles();
	}

	/**
	 * May stay null; every use in this class is guarded by a null check.
	 */
	CleanupCallback callback;

	public void setCallback(CleanupCallback callback) {
		this.callback = callback;
	}

	public int getMode() {
		return mode;
	}

    public FileSorter getFileSorter(){
        return fileSorter;
    }

	public void onSelectionChanged(ArrayList<FileInfo> files) {
		if (callback != null) {
			callback.onItemsFound(files);
		}
	}

	private ListView listView;

	private EditableGridView gridView;

	private FileSorter fileSorter;

	FileOperation fileOperator;

	private NavigationHistory pathHistory;

	// ===========================================================================
	// UI Logic
	// ===========================================================================

	private void setupViews() {
        // Modes 6 and 7 get list views only, with no path bar.
        if (mode != 6 && mode != 7
                )
		    setupPathGallery();
		setupListViews();
	}

	/**
	 * set up PathGallery
	 */
	private void setupPathGallery() {
		// The gallery is looked up inside the action bar's custom view when there is an action
		// bar, otherwise in the host's own layout.
		ActionBar ab = host.getActionBarView();
		if (ab !=null) {
			pathGallery = (PathGallery) ab.getCustomView().findViewById(R.id.path_gallery);
		}else {
			pathGallery = (PathGallery) host.getItemView(R.id.path_gallery);
		}
		
		// The gallery must exist in one of those two places, because the listener is set without a
		// null check.
		pathGallery.setPathItemClickListener(this);
	}

	/**
	 * set up ListView or GridView
	 */
	private void setupListViews() {

        // The list view is required (it is dereferenced right away), while the grid view is
        // optional and guarded below.
        listView=(ListView)host.getItemView(android.R.id.list);
		listView.setLongClickable(true);
		((ListView)(listView)).setOnItemClickListener(new HubItemClickListener(this));

        gridView = (EditableGridView) host.getItemView(R.id.grid_view);
		if (gridView != null) {
			gridView.setLongClickable(true);
			gridView.setOnItemClickListener(new HubItemClickForwarder(this));
		}
	}

	/**
	 * set visibility of Navigation(Gallery)
	 * 
	 * @param visible
	 */
	public void setNavigationBarVisible(boolean visible) {
		// With an action bar, the action-bar copy of the navigation bar takes the requested
		// visibility and the layout copy is always hidden, so at most one shows.
		ActionBar ab = host.getActionBarView();
		if (ab != null) {

			ab.getCustomView().findViewById(R.id.navigation_bar).setVisibility(visible ? View.VISIBLE : View.GONE);
			host.getItemView(R.id.navigation_bar).setVisibility(View.GONE);
		}else {
			host.getItemView(R.id.navigation_bar).setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 刷新当前的视图，只是刷新，但是目录是不变的
	 */
	public void refresh(boolean z) {
		// Only dismisses the host dialog and signals onFinished; it does not reload the folder,
		// which refreshList does.
		host.dismissDialog();
		if (callback != null) {
			callback.onFinished();
		}
	}

	/**
	 * 显示刷新进度
	 * 
	 * @param visible
	 */

	public void setRefreshProgressVisible(View view, boolean visible) {
		// Views without a refresh_progress child are skipped.
		View refreshProgress = view.findViewById(R.id.refresh_progress);
		if (refreshProgress != null) {
			refreshProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setEmptyViewVisible(View view, boolean visible) {
		setEmptyView(view, visible, R.string.no_file);
	}

	public void setEmptyView(View view, boolean visible, int strID) {
		// Only empty_view is optional; once it is found, its empty_message child is assumed to be
		// present.
		View emptyView = view.findViewById(R.id.empty_view);
		if (emptyView != null) {
			emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
			TextView message = (TextView) emptyView
					.findViewById(R.id.empty_message);
			message.setText(strID);
		}
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msgId
	 */
	void showToast(int msgId) {
		// Resolves the string resource first, then shows it as a short toast.
		showToastText(context.getResources().getString(msgId));
	}

	/**
	 * 以Toast显示提示信息
	 */
	private void showToastText(String content) {
		Toast t = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		t.show();

	}

	/**
	 * 显示进度提示
	 * 
	 * @param messageId
	 */
	void showTip(int messageId) {
		// Context is cast to Activity here, so this hub must be built with an Activity context for
		// any progress display.
		FileOperationProgress foppw =  FileOperationProgress.getInstance();
		foppw.showProgress(context.getString(messageId), (Activity)context);
	}
	
	/**
	 * 显示不确定进度的操作提示
	 */
	private void showTipError(int messageId) {
		// Despite the name this shows an indeterminate progress, not an error; moves and most
		// pastes use it.
		FileOperationProgress foppw =  FileOperationProgress.getInstance();
		foppw.showIndeterminateProgress(context.getString(messageId), (Activity)context);
	}
	

	// ===========================================================================
	// Data Logic
	// ===========================================================================

	/**
	 * 设定第一个目录
	 * 
	 * @param rootPath
	 */
	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
		// In mode 2 the chosen storage is recorded before the first navigation to its root.
		if(2 == mode){
			StorageHelper.getInstance(this.context).selectStorage(rootPath);
		}
		navigateTo(rootPath);
	}
	
	public String getRootPath() {
		return rootPath;
	}

	String currentPath;
	
	public String getCurrentPath() {
		return currentPath;
	}

	public boolean isAtRoot() {
		return rootPath.equals(currentPath);
	}

	/**
	 * 显示选中路径
	 * 
	 * @param dest
	 */
	public void navigateTo(String dest) {
		// 不在根目录之下的路径回到根目录
		if(!dest.startsWith(rootPath)){
			dest = rootPath;
		}
		currentPath = dest;
		// The host converts the real path into the form shown in the path bar.
		pathGallery.setPath(host.getDisplayPath(currentPath));
		refreshList();
	}

	/**
	 * Checks the list first and the grid only if the list is not editing, so one call leaves at
	 * most one view's edit mode; the result lets onBackPressed consume the back key.
	 */
	public boolean exitSelectionMode() {
		boolean selectionCleared = false;
        if ((listView instanceof EditableListView) && ((EditableListView) (listView)).isEditMode()) {
			((EditableListView) (listView)).stopEditMode();
			selectionCleared = true;
		} else if (gridView != null && gridView.isEditMode()) {
			gridView.stopEditMode();
			selectionCleared = true;
		}
		return selectionCleared;
	}

	/**
	 * 刷新列表
	 */
	public void refreshList() {
		// The host reloads currentPath with the current sorter, and any selection is dropped
		// because positions may have changed.
		host.navigateTo(currentPath, fileSorter);
		exitSelectionMode();
	}

	/**
	 * 校验名称，名称非法时提示并返回true
	 * 
	 * @param name
	 * @param newFolder
	 *            是否为文件夹
	 * @return
	 */
	boolean validateName(String name, boolean newFolder) {
		// Whitespace-only names count as empty; a null name would throw on trim.
		if (TextUtils.isEmpty(name.trim())) {
			if (newFolder) {
				showToastText(context.getString(R.string.folder_name_empty));
			} else {
				showToastText(context.getString(R.string.name_empty));
			}
			return true;
		} else if (name.matches(".*[:/\\*?<>|\\\\].*") || name.equals(".")
				|| name.equals("..")) {
			if(newFolder){
				showToastText(context.getString(R.string.folder_name_illegal));
			}else{
				showToastText(context.getString(R.string.file_name_invalid));
			}
			return true;
		} else {
			return false;
		}
	}
	


	/**
	 * Example: "/a/" with "b" gives "/a/b", and "/a" with "b" also gives "/a/b" because a
	 * separator is added only when missing.
	 */
	public String joinPath(String dest, String name) {
		if (dest.endsWith("/")) {
			return dest + name;
		}
		return dest + File.separator + name;
	}

	// ===========================================================================
	// Menu Logic
	// ===========================================================================

	private void openFile(FileInfo f) {
		try {
			if (f.canRead) {
				// open file
				FileOpener.openFile(context, ItemListFactory.createItemList(f.path, null), 0, "", this, true);
			} else {
                Toast.makeText(context, R.string.toast_file_not_can_read, Toast.LENGTH_SHORT).show();
			}
		} catch (ActivityNotFoundException ex) {
			Logger2.warn(logTag,  "fail to view file: " + ex.toString());
		}
	}

	/**
	 * 打开SMB文件的方法
	 *
	 * @param folder
	 */
	private void openSmbFile(String folder) {
		SmbFile f;
		// Any failure, a malformed URL included, is only printed; the user sees nothing.
		try {
			
			f = new SmbFile(folder);
			FileOpener.openSmbFile(context, f, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void refreshFromMenu() {
		refreshList();
	}
	
	public void addFavorites(ArrayList<FileInfo> files){
		updateFavorites(files,true,true);
	}
	
	public void removeFavorites(ArrayList<FileInfo> files){
		updateFavorites(files,false,true);
	}
	
	/**
	 * Both public callers pass showToast true; the update runs in a task, so the favorites change
	 * after this returns.
	 */
	private void updateFavorites(ArrayList<FileInfo> files,boolean add,boolean showToast){
		new FavoriteUpdateTask(this,showToast,add,files).execute();
	}
	
	// ===========================================================================
	// New folder operations
	// ===========================================================================

	public boolean requestSearchBack() {
		// Selection is cleared first, then back handling is handed to the host as menu action 119,
		// whose result is returned.
		exitSelectionMode();
		return host.handleMenuAction(119, null);
	}

	/**
	 * 建立新的文件夹
	 */
	public void showCreateFolderDialog() {
		// The validator receives this hub, so checking the typed name goes through this object.
		TextInputDialog dialog = new TextInputDialog(
				context,
				context.getString(R.string.operation_create_folder),
				context.getString(R.string.operation_create_folder_message),
				context.getString(R.string.new_folder_name),
				new HubPathValidator(this));
		dialog.show();

	}

    /**
     * Returns true only when the folder was made; an invalid name gets a toast, every other
     * failure an alert dialog.
     */
    final boolean createFolder(String path) {
        if (validateName(path, true)) {
			return false;
		}
        // A simple logic to prevent duplicated filename
        String filePath = FileUtils.joinPath(currentPath, path);
        // Paths starting with "//" are treated as SMB shares and skip the local existence and
        // space checks.
        if (currentPath.startsWith("//")) {
            boolean success = SmbFileOperations.createSmbDirectory(filePath);
            if (success) {
                refreshList();
                return true;
            } else {
                new AlertDialogBuilder(context)
                        .setMessage(context.getString(R.string.fail_to_create_folder_unknown))
                        .setPositiveButton(R.string.confirm, null)
						.create()
						.show();
            }
            return false;
        } else {
            // Refuses locally if the name already exists or if one block of the target's storage
            // is larger than its free space.
            if (new File(filePath).exists() || StorageHelper.getInstance(context)
                    .getBlockSizeOf(filePath) > StorageHelper.getInstance(context)
                    .getFreeSpace(filePath)){
                new AlertDialogBuilder(context)
                        .setMessage(context.getString(R.string.fail_to_create_folder))
                        .setPositiveButton(R.string.confirm, null)
						.create()
						.show();
                return false;
            }
        }

        boolean success=false;
        // Mode 10 creates with the true flag and skips the media scan; all other modes scan
        // currentPath after creating.
        if (mode == 10){
            if(SafeBoxUtils.createFolder(filePath,true)){
                host.addSingleFile(FileUtils.getFileInfo(FileUtils.joinPath(currentPath, path)));
                // Scrolls the list to its last row after the host adds the new entry.
                listView.setSelection(listView.getCount() - 1);
                Logger2.debug(logTag,"doCreateFolder: " + currentPath);
                success=true;
            }
        }else{
            if(SafeBoxUtils.createFolder(filePath,false)){
                host.addSingleFile(FileUtils.getFileInfo(FileUtils.joinPath(currentPath, path)));
                listView.setSelection(listView.getCount() - 1);
                Logger2.debug(logTag,"doCreateFolder: " + currentPath);
                MediaScanner.scanPath(context, currentPath);
                success=true;
            }

        }
        // The title is refreshed only on success; a false result from SafeBoxUtils falls through
        // to the generic failure dialog.
        if(success) {
            host.updateTitle();
            return true;
        }
        new AlertDialogBuilder(context)
                .setMessage(context.getString(R.string.fail_to_create_folder_unknown))
                .setPositiveButton(R.string.confirm, null)
			.create()
			.show();
		return false;
	}

	// ===========================================================================
	// Paste operations
	// ===========================================================================

	public void showCompressDialog(final ArrayList<FileInfo> files) {
		// The name field is prefilled from ArchiveHelper, and the callback keeps the file list for
		// when the name is confirmed.
		new TextInputDialog(
				context,
				context.getString(R.string.compress_title),
				context.getString(R.string.compress_message),
				ArchiveHelper.getInstance().suggestArchiveName(files),
				new CompressInputCallback( this, files)).show();

	}
	
	// ===========================================================================
	// Refresh and media scan operations
	// ===========================================================================

	public void refreshAndScan() {
		// Starts the operator's decompress with currentPath and a null second argument, then
		// closes the host dialog at once, before the operation ends.
		fileOperator.startDecompress(currentPath, null);
		host.dismissDialog();
	}

	// ===========================================================================
	// Public APIs
	// ===========================================================================

	/**
	 * 进入到搜索界面
	 */

	public void openSearch() {
		SearchDetailActivity.startEmpty(context);
	}

	/**
	 * 复制多个文件到
	 * 
	 * @param files
	 */
	public void copyFiles(ArrayList<FileInfo> files) {
		// Only records the files with move set to false; nothing is copied until handlePaste, yet
		// the success toast shows now.
		ClipboardHolder.getInstance().setFiles(files, false);
		host.dismissDialog();
		showToast(R.string.copy_success);
		if (callback != null) {
			callback.onItemsCleaned(files);
		}
	}

	/**
	 * 指定粘贴到当前目录
	 */
	private void pasteFilesInternal() {
		ArrayList<FileInfo> paths = ClipboardHolder.getInstance().getFiles();

		if (paths.size() > 0 &&  paths.get(0).path.startsWith("smb://") && currentPath.startsWith("//")) {
			showTip(R.string.operation_pasting);
		}else {
			showTipError(R.string.operation_pasting);
		}
		fileOperator.pasteTo(currentPath);
	}

	public void moveFiles(ArrayList<FileInfo> files) {
		// Marks the clipboard as a move and lets the operator prepare; the files actually move
		// later in handlePaste through moveTo.
		ClipboardHolder.getInstance().setFiles(files, true);
		fileOperator.prepareMove(files);
		host.dismissDialog();
		showToast(R.string.move_success);
		if (callback != null) {
			callback.onItemsSelected(files);
		}
		refreshList();
	}

	public void shareFiles(Context c,ArrayList<FileInfo> files) {
        // A single folder anywhere in the list cancels the whole share with a dialog.
        for(FileInfo file:files){
            if(file.directory){
                new AlertDialogBuilder(context)
                .setMessage(R.string.error_info_cant_send_folder)
                .setPositiveButton(R.string.confirm, null)
                .create()
                .show();
                return;
            }
        }
		// Up to 500 files are allowed; 501 or more only shows a toast.
		if (files.size() > 500 ) {
            showToastText(host.getContext().getString(R.string.can_not_send_with_too_many));
			return ;
		}
		// The intent is built with the passed context c, while dialogs and toasts use the hub's
		// own context.
		Intent intent = FileOpener.createMultiShareIntent(c, files);

        // A null intent from FileOpener ends the method silently.
        if (intent != null) {
            intent = Intent.createChooser(intent,host.getContext().getString(R.string.operation_send));
            try {
                host.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Logger2.warn(logTag,  "fail to view file: " + ex.toString());
            }
        }

	}
	
	// ===========================================================================
	// Rename operations
	// ===========================================================================

	/**
	 * 显示重命名对话框
	 */
	public void showRenameDialog(FileInfo file) {
		TextInputDialog dialog = new TextInputDialog(context, context.getString(
						R.string.operation_rename), context
						.getString(R.string.operation_rename_message),
				file.fileName, file.directory, new RenameInputCallback( this,
						file));
		// The extension-change warning is turned on only for files, not folders.
		dialog.setExtensionWarning(!file.directory);
		dialog.show();
	}

	/**
	 * Returns false only for an invalid name; an unchanged name or a failed rename still returns
	 * true.
	 */
	boolean applyRename(FileInfo file, String name) {
		if (validateName(name, file.directory)) {
			return false;
		}
		if (!file.fileName.equals(name)) {

			if (renameFileItem(file, name)) {
				showToast(R.string.rename_success);
			}
		}
		return true;
	}

	/**
	 * 统一进行重命名的操作
	 * 
	 * @param file
	 * @param name
	 * @return 成功重命名返回true 失败则false
	 */
	private boolean renameFileItem(FileInfo file, String name) {
		boolean success = false;
		// SMB rename is used only in mode 2 for items whose status is 2; everything else goes
		// through the local operator.
		if (2 == mode && file.status == 2) {
			success = SmbFileOperations.renameSmbFile(file, name);
			
			if (success) {
				refreshList();
			} else {
				new AlertDialogBuilder(context).setMessage(
						String.format(
								context.getString(R.string.rename_failed),
								file.fileName))
						.setPositiveButton(R.string.confirm, null)
						.create()
						.show();
				
			}
		} else {

			String src = file.path;
			String dest = FileUtils.joinPath(FileUtils.getParentPath(src), name);
			// update databases
			success = fileOperator.rename(context, file, dest);
			
			if (success) {
				// After a local rename, favorites are updated on a background thread, both old and
				// new paths are scanned, and the callback gets the old and new paths.
				addFavoriteAsync(src,dest,name);
				scanChangedPath(src);
				scanChangedPath(dest);
				if (callback != null) {
					callback.onLabelResolved(src, dest);
				}
			} else {
				new AlertDialogBuilder(context)
						.setMessage(
								context.getString(R.string.fail_to_rename))
						.setPositiveButton(R.string.confirm, null)
						.create()
						.show();
			}
		}
		// Selection mode ends whether or not the rename worked.
		exitSelectionMode();
		return success;
	}

	private void addFavoriteAsync(String src, String dest, String name){
		// A plain new thread is started for each rename; it is not tied to any lifecycle.
		new Thread(new FavoriteAddRunnable(this,src,dest,name)).start();;
	}
	
	/**
	 * 文件或者文件夹重命名后 media扫描
	 * 
	 * @param path
	 */
	private void scanChangedPath(String path) {
		// For a renamed item the old path no longer exists, so isDirectory is false for it and it
		// takes the file branch even when a folder was renamed.
		if (new File(path).isDirectory()) {
			refreshList();
			Logger2.debug(logTag,  "doMediaScan: " + path);
			MediaScanner.scanPath(context,
					path);
		} else {
			// Mode 2 reloads the list before the single-file scan; other modes rely on the scan
			// listener.
			if(mode == 2)
				refreshList();
			MediaScannerConnection.scanFile(context,
					new String[] { path },
					null, new RenameScanListener( this));
		}
	}

	// ===========================================================================
	// Delete operations
	// ===========================================================================

    public void showDeleteDialog(List<FileInfo>fileInfoList,long bonus, FileListListener listener) {
        // The list is copied so the confirm listener keeps the selection as it was when the dialog
        // opened.
        ArrayList<FileInfo> infos = new ArrayList<FileInfo>(fileInfoList);
        int count = infos.size();
        AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setTitle(R.string.operation_delete_confirm_message);
        dialog.setIconAttribute(android.R.attr.alertDialogIcon);
        // Exactly one item gives the singular text; any other count, zero included, uses the
        // counted plural.
        dialog.setMessage(count == 1 ?context.getString( R.string.delete_file):context.getString( R.string.delete_files,count));
        dialog.setPositiveButton(R.string.delete_dialog_button,new DeleteConfirmListener2(this,infos,bonus,listener));
        dialog.setNegativeButton(R.string.cancel, null).create().show();
    }

	public void confirmDelete(ArrayList<FileInfo> files) {
		ArrayList<FileInfo> infos = new ArrayList<FileInfo>(files);
		AlertDialogBuilder dialog = new AlertDialogBuilder(context);
		dialog.setTitle(R.string.operation_delete_confirm_message);
		dialog.setIconAttribute(android.R.attr.alertDialogIcon);
		// The text is built from the caller's list, while the listener gets the copy.
		dialog.setMessage(getDeleteMessage(files));
		dialog.setPositiveButton(R.string.delete_dialog_button,new DeleteConfirmListener( this,infos));
		dialog.setNegativeButton(R.string.cancel, null).create().show();
	}

	/**
	 * Example: 2 files and 1 folder give the folder prefix, then the plural file text for 2, then
	 * the plural folder text for 1; an empty list gives the files text with 0.
	 */
	public String getDeleteMessage(ArrayList<FileInfo> files) {
		StringBuilder msg = new StringBuilder();
		int folderCount = 0;
		for (FileInfo file : files) {
			if (file.directory) {
				folderCount++;
			}
		}

		int fileCount = files.size() - folderCount;
		if (folderCount > 0) {
			msg.append(context
					.getString(R.string.operation_delete_confirm_message_folder));
			if (fileCount == 0) {
				if (folderCount == 1) {
					msg.append(context.getString(R.string.delete_folder));
				} else {
					msg.append(context.getString(R.string.delete_folders,
							folderCount));
				}
			} else {
				msg.append(context.getResources().getQuantityString(
						R.plurals.delete_files_confirm, fileCount, fileCount));
				msg.append(context.getResources().getQuantityString(
						R.plurals.delete_folders_confirm, folderCount,
						folderCount));
			}
		} else {
			if (fileCount == 1) {
				msg.append(context.getString(R.string.delete_file));
			} else {
				msg.append(context.getString(R.string.delete_files, fileCount));
			}
		}
		return msg.toString();
	}

	// ===========================================================================
	// Properties operations
	// ===========================================================================

	public void showProperties(FileInfo f) {
		FileInfoDialog fid = null;
		// The dialog gets currentPath when a folder is open, otherwise the item's own path.
		if (currentPath != null) {
			fid = new FileInfoDialog(context, f, currentPath);
		} else {
			fid = new FileInfoDialog(context, f, f.path);
		}
		fid.show();
	}

	// ===========================================================================
	// File copy/cut operations
	// ===========================================================================

	public void handlePaste() {
		// Does nothing when the clipboard is empty.
		if (ClipboardHolder.getInstance().hasFiles()) {
			if (10 == mode) {
                ArrayList<FileInfo> fileInfos=new ArrayList<FileInfo>();
                fileInfos.addAll(ClipboardHolder.getInstance().getFiles());
                // Mode 10 hands a fresh copy of the clipboard list to FileEncryptor, with 0 for a
                // move and 1 for a copy.
                FileEncryptor.encryptWithGesture(ClipboardHolder.getInstance().isMove()? 0 : 1,(Activity)context,
                        fileInfos, getCurrentPath(),this,null);
			} else {
                fileOperator.setFiles(ClipboardHolder.getInstance().getFiles());
                if (ClipboardHolder.getInstance().isMove()) {
					ClipboardHolder.getInstance().getFiles();
					String currentPath=getCurrentPath();
					// The move is skipped when no folder is open.
					if(!TextUtils.isEmpty(currentPath)){
						showTipError(R.string.operation_moving );
						fileOperator.moveTo(currentPath);
					}
				} else {
					pasteFilesInternal();
				}
			}

			// The clipboard is cleared right after the operation is started, in every branch, not
			// after it finishes.
			ClipboardHolder.getInstance().clear();
			host.dismissDialog();
		}
	}

	public void handleCut() {

		// Clears the operator's files before calling moveTo with null, and the clipboard is
		// cleared afterwards either way.
		fileOperator.clearFiles();
		if (ClipboardHolder.getInstance().isMove()) {
			fileOperator.moveTo(null);
			refreshList();
		} else {
			refreshList();
		}

		ClipboardHolder.getInstance().clear();
		host.dismissDialog();

	}

	public void setSortType(SortType sortType) {
		// Re-sorting is skipped when the same type is chosen again.
		if (fileSorter.getSortType() != sortType) {
			fileSorter.setSortType(sortType);
			saveSortType();
		}
	}

	/**
	 * 子类只需把选项菜单的相关参数传递进来即可
	 * 
	 * @param item
	 * @return
	 */
	public boolean handleMenuItem(MenuItem item) {
		// Returns true for every item, unknown ids included.
		switch (item.getItemId()) {
		case R.id.search:
			openSearch();
			break;
		case R.id.sort_name:
			item.setChecked(true);
			setSortType(SortType.name);
			break;
		case R.id.sort_size:
			item.setChecked(true);
			setSortType(SortType.size);
			break;
		case R.id.sort_date:
			item.setChecked(true);
			setSortType(SortType.date);
			break;
		case R.id.sort_type:
			item.setChecked(true);
			setSortType(SortType.type);
			break;
		case R.id.refresh:
			refreshFromMenu();
			break;
		case R.id.new_folder:
			showCreateFolderDialog();
			break;
		case R.id.show_hide:
			toggleHiddenFiles();
			// After the toggle the title names the opposite action, hide when hidden files are
			// shown and show otherwise.
			item.setTitle(FlagHolder.getInstance().isEnabled()?R.string.operation_hide_sys:R.string.operation_show_sys);
			break;
		}
		return true;
	}
	
	private void toggleHiddenFiles(){
		// The show-hidden flag is a shared singleton, so the change affects every screen that
		// reads it; the list reloads to apply it.
		boolean show_hide = !FlagHolder.getInstance().isEnabled();
		FlagHolder.getInstance().setEnabled(show_hide);
		refreshList();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is looked up through the host, so position must match the host's current list.
		FileInfo lFileInfo = host.getFileAt(position);
		if (lFileInfo == null || TextUtils.isEmpty(lFileInfo.path)) {
			Logger2.warn(logTag,  "file does not exist on position:"+ position);
			return;
		}
		// Only mode 2 checks that the item still exists before acting; SMB lookup errors are
		// printed and the click continues.
		if (2 == mode) {
			if (lFileInfo.status == 2) {
				try {
					SmbFile aFile;
					if (currentPath != null) {
						aFile = new SmbFile("smb:"+joinPath(currentPath, lFileInfo.fileName));
						if (!aFile.exists()) {
							Logger2.warn(logTag,  "file does not exist");
							return;
						}

					} else {
						aFile = new SmbFile(lFileInfo.path);
						if (!aFile.exists()) {
							Logger2.warn(logTag,  "file does not exist");
							return;
						}
					}
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (SmbException e2) {
					e2.printStackTrace();
				}

			} else {
				File aFile;
				if (currentPath != null) {
					aFile = new File(joinPath(currentPath, lFileInfo.fileName));
					if (!aFile.exists()) {
						Logger2.warn(logTag,  "file does not exist");
						return;
					}

				} else {
					aFile = new File(lFileInfo.path);
					if (!aFile.exists()) {
						Logger2.warn(logTag,  "file does not exist");
						return;
					}
				}

			}

		}
		// The current folder's scroll position is pushed before leaving it, so returning can
		// restore it.
		saveScrollPosition();
		if (!lFileInfo.directory) {
			if (openAction == OpenAction.Pick) {
				host.onPick(lFileInfo);
			} else {
				if (lFileInfo.path.startsWith("smb://")) {
					openSmbFile(lFileInfo.path);
				} else if (FileConstants.IMAGE_EXT_SET.contains(FileUtils.getExtension(lFileInfo.fileName).toLowerCase())) {
						openImageViewer(lFileInfo);

				} else {
					openFile(lFileInfo);
				}
			}
		} else {
			// Folder clicks navigate in place in mode 2, open through FileUtils in modes 1 and 6,
			// and do nothing in other modes.
			switch (mode) {
			case 2:
				navigateTo(joinPath(currentPath, lFileInfo.fileName));
				break;
			case 1:
				FileUtils.openFolder((Activity) context, lFileInfo.path);
				break;
			case 6:
				FileUtils.openFolder((Activity) context, lFileInfo.path);
				break;
			default:
				break;

			}

		}

	}

	
	public void openImageViewer(FileInfo lItem) {
		if (lItem != null && !lItem.directory) {
			
			if (FileConstants.IMAGE_EXT_SET.contains(FileUtils.getExtension(lItem.fileName).toLowerCase())) {
				List<FileInfo> list = host.getSelectedFiles();
				FileCategory cat = host.getStateHolder();
				// Mode 1 sets the picture title first, then replaces it by category; with no
				// category the picture title stays.
				if (mode == 1) {

					ViewLargeHelper.getInstance().setViewLargeInfo(
							context.getResources().getString(R.string.category_picture),list, lItem);
					
					if(cat != null){
						if(cat == FileCategory.Bluetooth){
							ViewLargeHelper.getInstance().setViewLargeInfo(context.getResources().getString(R.string.category_bluetooth),list, lItem);
						}else if(cat == FileCategory.Picture){
							ViewLargeHelper.getInstance().setViewLargeInfo(context.getResources().getString(R.string.category_picture),list, lItem);
						}else{
							ViewLargeHelper.getInstance().setViewLargeInfo("",list, lItem);
						}
					}


				} else {
					//取上一级目录名称
					String folderName = "";
					// Takes the parent folder name: "/storage/DCIM/a.jpg" gives "DCIM", while
					// "/a.jpg" and "/DCIM/a.jpg" give "" because the slash index must be above 0.
					int endIndex = lItem.path.lastIndexOf('/');
					if(endIndex > 0){
						int startIndex = lItem.path.substring(0,endIndex).lastIndexOf('/',endIndex);
						if(startIndex > 0 && startIndex < endIndex){
							folderName = lItem.path.substring(startIndex+1,endIndex);
						}
					}
					ViewLargeHelper.getInstance().setViewLargeInfo(folderName, list, lItem);
				}
				// The viewer reads its list and start item from the ViewLargeHelper singleton set
				// just above, not from intent extras.
				Intent intent = new Intent(context, ViewLargeActivity.class);
				context.startActivity(intent);
			} else {
				openFile(lItem);
			}
		}
	}

	
	public void saveScrollPosition(){
		View top = listView.getChildAt(0);
		// The pixel offset of the first visible child is kept so scrolling restores exactly; an
		// empty list stores 0.
		int y = top==null?0:top.getTop();
		if(currentPath != null){
			pathHistory.push(new FileViewState(currentPath, listView.getFirstVisiblePosition(), y));
		}
	}
	
	public FileViewState getSavedPosition(){
		return pathHistory.getCurrent();
	}
	
	public void pushHistory(String path){
		// Pops the history back to the entry for this path.
		pathHistory.popTo(path);
	}

	private String pendingPath;

	public boolean isPending(){
		// True only when a folder is open and it equals the path set by setPendingPath.
		return currentPath != null && currentPath.equals(pendingPath);
	}
	
	public void setPendingPath(String path){
		 this.pendingPath = path;
	}
	
	
	/**
	 * Order matters: leaving selection mode wins first, a missing root reports the key as not
	 * handled, and pending clipboard or archive state is cleared only at the root before the host
	 * gets the key.
	 */
	public boolean onBackPressed() {
		if (exitSelectionMode()) {
			return true;
		}
		boolean hasFiles = ClipboardHolder.getInstance().hasFiles();
		boolean hasArchives = ArchiveHelper.getInstance().hasPath();
		if(getRootPath() == null)
			return false;
		boolean atRoot = getRootPath().equals(getCurrentPath());
		if (hasFiles && atRoot) {
			// At the root, back cancels a pending copy or move instead of leaving the screen.
			handleCut();
			return true;
		}
		else if (hasArchives && atRoot) {
			ArchiveHelper.getInstance().setPath((String) null);
			host.dismissDialog();
			return true;
		}
		return requestSearchBack();
	}
	
	
	// ===========================================================================
	// Implement
	// ===========================================================================

	@Override
	public void onProgress(int mb) {
		// Closes the progress and host dialog, then reloads the folder.
		FileOperationProgress foppw =  FileOperationProgress.getInstance();
		foppw.dismissProgress();
		ClipboardHolder.getInstance().hasFiles();
		ArchiveHelper.getInstance().hasPath();
		host.dismissDialog();
		refreshList();
	}

	@Override
	public void onComplete(String src, boolean dir) {
        // In mode 1 the host is cast to FileCategoryFragment, so in that mode the host must be
        // one.
        if(1 == mode){
            ((FileCategoryFragment)host).setNeedsRefresh(true);
        }
		Logger2.debug(logTag,  "onFileChanged: " + src);
        // 通知NavigationFragment目录结构发生变化
        NavigationFragment.needsReload = true;
		// Both branches scan src the same way; a null src skips scanning.
		if(src != null){
			if(dir){
				MediaScanner.scanPath(context, src);
			}else{
				MediaScanner.scanPath(context,src);
			}
			
		}
	}

	@Override
	public void onFilesChanged(List<FileInfo> infos) {
	}

	
	public FileInfo getFileAt(int pos){
		return host.getFileAt(pos);
	}
	
	@Override
	public void onPathItemClick(String dest) {
		// The host turns the tapped display path back into a real path; tapping the current folder
		// does nothing, and currentPath must already be set.
		dest = host.getRealPath(dest);
		if(!currentPath.equals(dest)){
			navigateTo(dest);
		}
	}

	public void setResultForFile(File file,Activity activity){
		try {

			// An existing file returns RESULT_OK with an intent made from its file URI; otherwise
			// RESULT_CANCELED. If the URI fails to parse, the error is logged and the activity is
			// not finished.
			if(file.exists()){
				activity.setResult(Activity.RESULT_OK, Intent.parseUri(Uri.fromFile(file).toString(), 0));
			}else{
				activity.setResult(Activity.RESULT_CANCELED);
			}
			activity.finish();
		} catch (URISyntaxException e) {
			Logger2.error(logTag,  "error", e);
		}
	}
	
	public void setResultForFileOrNull(File file,Activity activity){
		try {

			// Same as setResultForFile, but a null file also gives RESULT_CANCELED instead of
			// throwing.
			if(file != null && file.exists()){
				activity.setResult(Activity.RESULT_OK, Intent.parseUri(Uri.fromFile(file).toString(), 0));
			}else{
				activity.setResult(Activity.RESULT_CANCELED);
			}
			activity.finish();
		} catch (URISyntaxException e) {
			Logger2.error(logTag,  "error", e);
		}
	}
}

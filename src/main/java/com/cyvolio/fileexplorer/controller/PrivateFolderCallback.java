/*
 * Action-mode callback for the private folder list. onCreateActionMode inflates the private folder
 * menu. onPrepareActionMode sets the decrypt, delete, repair and move items from whether anything
 * is checked, and copies the checked entries into selectedItems. onActionItemClicked finishes the
 * action mode and then works on that list. Decrypt asks for a destination folder, delete shows a
 * confirmation dialog, repair starts FileEncryptor.clearFilesAsync, and move puts the items on the
 * clipboard. Any other item goes to the base class.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Fragment;
import android.content.Intent;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.FileEncryptor;
import com.cyvolio.fileexplorer.encryption.PrivateFileInfo;
import com.cyvolio.fileexplorer.model.ClipboardHolder;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.view.FileViewActivity;
import com.cyvolio.fileexplorer.view.PrivateFolderActivity;
import com.cyvolio.fileexplorer.widget.EditableListView;
import com.cyvolio.fileexplorer.widget.toolbar.ActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.Menu2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuInflater2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuItem2;

import java.util.ArrayList;
import java.util.Iterator;

public class PrivateFolderCallback extends ListActionModeCallback<PrivateFileInfo> {
    private MenuInflater2 actionMenu;
    private FileViewInteractionHub listener;
    private PrivateFolderActivity activity3;
    public PrivateFolderCallback(PrivateFolderActivity activity, Fragment fragment, EditableListView listView, FileViewInteractionHub mFileViewInteractionHub) {
        super(activity, fragment, listView);
        this.activity3 = activity;
        // The list is created once and reused. collectSelectedItems clears and refills it.
        selectedItems=new ArrayList<PrivateFileInfo>();
        this.listener = mFileViewInteractionHub;
    }
    
    private ArrayList<PrivateFileInfo> selectedItems; 
    /**
     * Copies the adapter items at the checked positions and skips positions that have no item.
     */
    private void collectSelectedItems() {
        selectedItems.clear();
        Iterator<Integer> iter = selection.getCheckedPositions().iterator();
        while(iter.hasNext()) {
            int pos= iter.next();
            if(adapter.getSelectableItem(pos) != null) {
                selectedItems.add(adapter.getSelectableItem(pos));
            }
        }
    }
    
    /**
     * 获取选中的项目
     */
    public ArrayList<PrivateFileInfo> getSelectedItems() {
        return selectedItems;
    }
    
   
    
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu2 menu) {
        // The inflater is created on the first call and reused after that.
        if(actionMenu == null) {
            actionMenu = new MenuInflater2(activity3);
        }
        actionMenu.inflate(R.menu.private_folder_action_menu, menu);
        return super.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu2 menu) {
        // All four actions get the same flag, so with no checked position each of them gets false.
        boolean selectedNone = selection.getCheckedPositions().size() == 0;
        setToolbarItemChecked(menu, R.id.action_decrypt, !selectedNone);

        setToolbarItemChecked(menu, R.id.action_delete, !selectedNone);

        setToolbarItemChecked(menu,R.id.action_repair,!selectedNone);

        setToolbarItemChecked(menu, R.id.action_move, !selectedNone);

        // Refilling the list here keeps selectedItems matched to the checked positions each time
        // the menu is prepared. The click handlers read it afterwards.
        collectSelectedItems();
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem2 menuItem2) {
        boolean consumed = true;
        switch(menuItem2.getItemId()) {
        case R.id.action_decrypt: {
            // The action mode is closed first. The items acted on below are the ones last gathered
            // into selectedItems in onPrepareActionMode.
            actionMode.finish();

            Toast.makeText(activity3, R.string.select_dest_folder, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(activity3, FileViewActivity.class);
            intent.setAction("miui.intent.action.PICK_FOLDER");
            intent.putExtra("device_index", 1);
            intent.putExtra("select_volume", true);
            // The folder picker's result comes back to activity3 with request code 102.
            activity3.startActivityForResult(intent, 102);
        }
            break;
        case R.id.action_delete: {
            actionMode.finish();

            ArrayList<FileInfo> files = new ArrayList<FileInfo>();
            for (PrivateFileInfo pInfo : selectedItems) {
                FileInfo item = new FileInfo();
                item.directory = pInfo.isDirectory();
                item.fileName = FileUtils.getFileName(pInfo.getDisplayPath());
                files.add(item);
            }
            // Confirmation and deletion are left to FileEncryptor, which gets the selected items
            // and the interaction hub.
            FileEncryptor.showDeleteConfirmDialog(activity3, selectedItems,listener);
        }
            break;
        case R.id.action_repair: {
            actionMode.finish();

            FileEncryptor.clearFilesAsync(activity3, selectedItems);
        }
            break;
        case R.id.action_move: {
             actionMode.finish();
             // Puts the selected items on the shared clipboard with the flag set to true, then
             // dismisses the activity's dialog.
             ClipboardHolder.getInstance()
             .setFileItems(selectedItems, true);
             activity3.dismissDialog();
         }

            break;
        default:
            consumed = super.onActionItemClicked(mode, menuItem2);
        }
        return consumed;

    }
}

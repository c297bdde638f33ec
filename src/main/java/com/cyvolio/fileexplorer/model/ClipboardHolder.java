/*
 * Lazily created, process-wide clipboard holding either regular FileInfo entries or private file
 * entries, plus the move flag from the last setter. Each setter empties both lists before filling
 * one, so at most one kind is held at a time. getFiles and getFileItems return the live lists.
 */
package com.cyvolio.fileexplorer.model;

import com.cyvolio.fileexplorer.encryption.PrivateFileInfo;

import java.util.ArrayList;

public class ClipboardHolder {

	private boolean move;
	private ArrayList<FileInfo> files = new ArrayList<>();
	private ArrayList<PrivateFileInfo> fileItems = new ArrayList<>();
	private static ClipboardHolder instance;

	public static ClipboardHolder getInstance() {
		if (instance == null) {
			instance = new ClipboardHolder();
		}
		return instance;
	}

	private ClipboardHolder() {
	}

	public ArrayList<FileInfo> getFiles() {
		return files;
	}

	public ArrayList<PrivateFileInfo> getFileItems() {
		return fileItems;
	}

	public boolean isMove() {
		return move;
	}

	public void setFiles(ArrayList<FileInfo> files, boolean move) {
		this.files.clear();
		this.fileItems.clear();
		if (files != null) {
			// Drop the first entry whose status is 1.
			for (FileInfo f : files) {
				// Removes the first status-1 entry from the caller's own list, then stops.
				// Continuing the for-each loop after a remove could throw
				// ConcurrentModificationException.
				if (f.getStatus() == 1) {
					files.remove(f);
					break;
				}
			}
		}
		// Copies into a fresh list, so later edits to the caller's list do not reach the
		// clipboard; a null argument yields an empty list.
		this.files = files != null ? new ArrayList<>(files) : new ArrayList<FileInfo>();
		this.move = move;
	}

	public void setFileItems(ArrayList<PrivateFileInfo> fileItems, boolean move) {
		this.files.clear();
		this.fileItems.clear();
		this.fileItems = new ArrayList<>(fileItems);
		this.move = move;
	}

	public boolean hasFiles() {
		return files.size() > 0;
	}

	public boolean hasFileItems() {
		return fileItems.size() > 0;
	}

	public void clear() {
		files.clear();
		fileItems.clear();
	}
}

package com.cyvolio.fileexplorer.controller;

/**
 * A file path source. Checked list items are cast to it when the selected files are collected.
 */
public interface PathSource {
	public String getPath();
}

/*
 * Builds and runs queries against Android's MediaStore to list files of one category or inside
 * given folders. queryMediaStore picks the table with getContentUri, a WHERE clause with
 * buildSelection (which hands off to the doc, path and parent builders) and an ORDER BY with
 * buildSortOrder, then queries the context's ContentResolver for four columns. Values are written
 * into the SQL text instead of being bound as arguments, which is why paths pass through
 * escapeQuotes first. The caller receives the Cursor, or null, and has to close it.
 */
package com.cyvolio.fileexplorer.filelist;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;

import com.cyvolio.fileexplorer.filelist.FileConstants.AppDirectoryType;
import com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory;
import com.cyvolio.fileexplorer.filelist.FileConstants.SortOrder;
import com.cyvolio.fileexplorer.storage.Logger2;

import java.util.List;

public class MediaStoreHelper {
	
	/**
	 * Each extension becomes one LIKE term in buildDocSelection; SQLite's LIKE ignores ASCII case,
	 * so "REPORT.PDF" matches as well.
	 */
	public static final String[] DOC_EXTENSIONS = new String[]{
		"doc", "docx", "wps",
		"xls", "xlsx", "et",
		"ppt", "pptx", "pps", "ppsx", "dps", 
		"rtf", "pdf", "ett"
	};
	
	public static final String ZIP_MIME_TYPE = "application/zip";
	
	/**
	 * queryMediaStore projects four columns at positions 0 to 3, in this order: _ID, DATA, SIZE,
	 * DATE_MODIFIED.
	 */
	public static final int INDEX_FIRST = 0;
	public static final int INDEX_SECOND = 1;
	public static final int INDEX_THIRD = 2;
	public static final int INDEX_FOURTH = 3;
	
	/**
	 * Used only for its ContentResolver in queryMediaStore.
	 */
	private Context context;
	
	private static final String TAG = "SysMediaStoreHelper";
	
	public MediaStoreHelper(Context context) {
		super();
		this.context = context;
	}
	
	//.doc or .xls or ...
	private String buildDocSelection(){
		// For "doc" the loop appends "(_data LIKE '%.doc') OR "; matching only the suffix selects
		// files whose name ends in that extension.
		StringBuilder sb = new StringBuilder();
		for (String extension : DOC_EXTENSIONS) {
			String selection = "(" + MediaColumns.DATA + " LIKE '%." + extension +"') OR ";
			sb.append(selection);
		}
		//去掉最后一个" OR ", 末尾多了一个)
		String selection = sb.substring(0, sb.lastIndexOf(")") + 1);;
		
		return selection;
	}
	
	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String escapeQuotes(String value){
		// A null value stays null and is then concatenated as the text "null"; for example "Tom's"
		// becomes "Tom''s".
		return value == null ? null : value.replace("'", "''");
	}
	
	private String buildPathSelection(List<String> paths){
		String selection = null;
		// A null list yields a null selection, which the query treats as no filter; an empty list
		// instead yields "", because lastIndexOf returns -1 and substring(0, 0) is empty.
		if(paths == null){
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String path : paths) {
			// The leading % with no trailing one matches rows whose path ends with the given
			// value.
			selection = "(" + MediaColumns.DATA + " LIKE '%" + escapeQuotes(path) +"') OR ";
			sb.append(selection);
		}
		selection = sb.substring(0, sb.lastIndexOf(")") + 1);
		
		return selection;
	}
	
	private String buildParentSelection(List<String> paths, long date) {
		String selection = null;
		if (null == paths) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// -1 means no date limit; any other value is taken as milliseconds.
		if (date == -1) {
			for (String path : paths) {
				selection = "(" + Files.FileColumns.PARENT + " == '" + escapeQuotes(path) + "') OR ";
				sb.append(selection);
			}
			selection = sb.substring(0, sb.lastIndexOf(")") + 1);
		} else {
			// DATE_MODIFIED is in seconds, so a date of 90000 becomes 90 and keeps rows modified
			// at 90 seconds or later.
			long mills = date / 1000;
			for (String path : paths) {
				selection = "(" + Files.FileColumns.PARENT + " == '" + escapeQuotes(path) + "') OR ";
				sb.append(selection);
			}
			// The OR terms get an extra pair of parentheses so the AND date condition applies to
			// all of them, not just the last.
			selection = "(" + sb.substring(0, sb.lastIndexOf(")") + 1) + ") AND ("
					+ Files.FileColumns.DATE_MODIFIED + " >= " + mills + ")";
		}
		
		return selection;
	}
	
	private String buildSelection(AppDirectoryType directoryType, FileCategory category, List<String> paths, long date){
		String selection = null;
		// A directory type matching none of the three branches leaves the selection null, meaning
		// no filter; a null directoryType throws NullPointerException here.
		if(directoryType.equals(AppDirectoryType.AppDirectoryId)){//指定路径查找
			selection = buildPathSelection(paths);
		}else if(directoryType.equals(AppDirectoryType.AppDirectory)){//特定目录
			selection = buildParentSelection(paths, date);
		}else if(directoryType.equals(AppDirectoryType.Other)){
			switch(category){
			case All://没有附加选择条件
				break;
			case Doc:
				selection = buildDocSelection();
				break;
			case Apk:
				selection = MediaColumns.DATA + " LIKE '%.apk'";
				break;
			case Theme:
				selection = MediaColumns.DATA + " LIKE '%.mtz'";
				break;
			case Video:
				// Categories with no case here, such as Music and Picture, get no extra filter and
				// are limited only by their own table from getContentUri.
				selection = MediaColumns.DATA + " not LIKE '%.mds'";
				break;
			case Zip://有的压缩文件会没有mimetype, 对应的条件中要加上后缀的条件 (mime_type=='application/zip' OR _data LIKE '%.rar')
				selection = "("+FileColumns.MIME_TYPE+" == '"+ZIP_MIME_TYPE+"' OR "+ FileColumns.DATA+" LIKE '%.rar')";
				break;
			default:
				break;
			}
		}
		
		return selection;
	}
	
	
	public Uri getContentUri(FileCategory category){
		// Categories not listed here leave the uri null, and queryMediaStore then returns null without
		// querying.
		Uri uri = null;
		// Doc, Apk, Theme and Zip share the generic files table, so they are told apart only by
		// the selection from buildSelection.
		switch(category){
		case All:
		case Doc:
		case Apk:
		case Theme:
		case Zip:
			//文件库
			uri = Files.getContentUri("external");
			break;
		case Music:
			uri = Audio.Media.getContentUri("external");
			break;
		case Picture:
			uri = Images.Media.getContentUri("external");
			break;
		case Video:
			uri = Video.Media.getContentUri("external");
			break;
		}
		return uri;
	}
	
	private String buildSortOrder(SortOrder sortOrder){
		String sortString = null;
		// A value with no case leaves the string null, so the provider's default order applies;
		// type sorts by MIME type with title breaking ties, and Dir sorts by parent descending,
		// then oldest modification first within each parent.
		switch(sortOrder){
		case name:
			sortString = MediaColumns.TITLE + " asc";
			break;
		case size:
			sortString = MediaColumns.SIZE + " asc";
			break;
		case dateAsc:
			sortString = Files.FileColumns.DATE_MODIFIED + " asc";
			break;
		case dateDesc:
			sortString = Files.FileColumns.DATE_MODIFIED + " desc";
			break;	
		case type:
			sortString = Files.FileColumns.MIME_TYPE + " asc, " + MediaColumns.TITLE + " asc";
			break;
		case Dir:
			sortString = Files.FileColumns.PARENT + " desc, " + Files.FileColumns.DATE_MODIFIED + " asc";
			break;
		}
		return sortString;
	}
	
	public Cursor queryMediaStore(AppDirectoryType directoryType, FileCategory category, List<String> paths, SortOrder sortOrder, long date){
		Cursor cursor = null;
		Uri uri = null;
		String[] projection = null;
		String selection = null;
		String sortOrderString = null;
		
		// Selection and sort are built and logged before the uri check, so an unsupported category
		// is still logged but issues no query.
		uri = getContentUri(category);
		
		//selection
		selection = buildSelection(directoryType, category, paths, date);
		
		//sortOrder
		sortOrderString = buildSortOrder(sortOrder);
		
		Logger2.log(TAG, "selection is:" + selection);
		if(uri == null){
			return cursor;
		}
		/**
		 * constructs a 'select' SQL statement from the arguments. 
		 */
		projection = new String[]{
				FileColumns._ID, FileColumns.DATA, FileColumns.SIZE,
				FileColumns.DATE_MODIFIED};
		
		// selectionArgs is null because every value is already inlined in the selection; rows
		// carry the four projected columns at INDEX_FIRST to INDEX_FOURTH, and query itself may
		// also return null.
		cursor = context.getContentResolver().query(uri, projection, selection, null, sortOrderString);
		
		return cursor;
	}

}

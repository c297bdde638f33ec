/*
 * Holds shared constants for file listing: per-category extension arrays, plus the sets and
 * combined array built from them when the class loads. It also holds a map from localized search
 * labels to category ordinals, and the category, sort and directory-type enums. Static
 * initializers run in textual order, so ALL_EXTENSIONS is allocated before the block that fills
 * it, and APP_CONTEXT is set before SEARCH_TYPE_MAP reads strings through it.
 */
package com.cyvolio.fileexplorer.filelist;

import android.content.Context;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FileConstants {
	public static final String EXT_DOC = "doc";
	public static final String EXT_PDF = "pdf";
	public static final String EXT_XLS = "xls";
	public static final String EXT_PPT = "ppt";
	public static final String EXT_MP4 = "mp4";
	
	public static final long NO_GROUP_ID = -1;
	
	public static final int SORT_NONE = -2; 

	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_FOLDER = 1;
	
    public static final String[] VIDEO_EXTENSIONS = new String[] {"mp4", "wmv", "mpeg", "m4v", 
        "3gp", "3g2", "3gpp2", "asf", "flv", "mkv","vob","ts","f4v", "rm", "mov", "rmvb"};

    public static final String[] AUDIO_EXTENSIONS = new String[] {"mp3", "wma", "wav",
    	"aac", "ape", "flac", "m4a", "ogg"};

    public static final String[] APK_EXTENSIONS = new String[] {"apk"};

    public static final String[] DOC_EXTENSIONS = new String[] {"doc", "docx", "wps", "xls" ,"xlsx" , "et" ,"ett" , "ppt" ,"pptx" , "pps" , "ppsx" , "dps" ,"rtf" ,"pdf"};

    public static final String[] IMAGE_EXTENSIONS = new String[] {"jpg", "jpeg", "gif", "png", "bmp", "wbmp", "webp"};

    public static final String[] EBOOK_EXTENSIONS = new String[] {"txt", "epub", "mobi", "umd", "ebk", "chm"};
    
    public static final String[] ARCHIVE_EXTENSIONS = new String[] {"zip", "rar"};

    public static final String[] THEME_EXTENSIONS = new String[] {"mtz"};
    
    public static final String NOMEDIA_FILE = ".nomedia";

    /**
     * 1 × 30 × 60 × 1000 = 1,800,000 ms, that is thirty minutes.
     */
    public static final long EXPIRE_TIME_MS= 1 * 30 * 60 * 1000; 

    public static HashSet<String> VIDEO_EXT_SET = new HashSet<String>();
    public static HashSet<String> AUDIO_EXT_SET = new HashSet<String>();
    public static HashSet<String> APK_EXT_SET = new HashSet<String>();
    public static HashSet<String> DOC_EXT_SET = new HashSet<String>();
    public static HashSet<String> IMAGE_EXT_SET = new HashSet<String>();
    public static HashSet<String> EBOOK_EXT_SET = new HashSet<String>();
    public static HashSet<String> ARCHIVE_EXT_SET = new HashSet<String>();
    public static HashSet<String> THEME_EXT_SET = new HashSet<String>();

    /**
     * Resolved once, when the class loads, from the application instance; the label lookups for
     * SEARCH_TYPE_MAP read their strings through it.
     */
    public static final Context APP_CONTEXT = FileExplorerApplication.getInstance().getApplicationContext();

    // excludes ebook and theme extensions
    public final static String[] ALL_EXTENSIONS = new String[VIDEO_EXTENSIONS.length + APK_EXTENSIONS.length  + AUDIO_EXTENSIONS.length + 
                                                             DOC_EXTENSIONS.length + IMAGE_EXTENSIONS.length + ARCHIVE_EXTENSIONS.length];

    static {
    	// The six loops copy each group into ALL_EXTENSIONS in a fixed order (video, audio, apk,
    	// doc, image, archive) and fill the matching set. The array size is the sum of those six
    	// lengths, 16 + 8 + 1 + 14 + 7 + 2 = 48. Adding a value to one of these arrays resizes it
    	// by itself, but a new group needs both a loop here and a term in that size.
    	int i=0;
		for(String value : VIDEO_EXTENSIONS){
			ALL_EXTENSIONS[i++] = value;
			VIDEO_EXT_SET.add(value);
		}
		for(String value : AUDIO_EXTENSIONS){
			ALL_EXTENSIONS[i++] = value;
			AUDIO_EXT_SET.add(value);
		}
		for(String value : APK_EXTENSIONS){
			ALL_EXTENSIONS[i++] = value;
			APK_EXT_SET.add(value);
		}
		for(String value : DOC_EXTENSIONS){
			ALL_EXTENSIONS[i++] = value;
			DOC_EXT_SET.add(value);
		}
		for(String value : IMAGE_EXTENSIONS){
			ALL_EXTENSIONS[i++] = value;
			IMAGE_EXT_SET.add(value);
		}
		for(String value : ARCHIVE_EXTENSIONS){
			ALL_EXTENSIONS[i++] = value;
			ARCHIVE_EXT_SET.add(value);
		}
	}
    
    /**
     * Keys are localized label strings from resources and values are FileCategory ordinals, so the
     * picture label maps to Picture.ordinal() = 3; FileListManager matches search text against
     * these keys by substring.
     */
    public static HashMap<String, Integer> SEARCH_TYPE_MAP = new HashMap<String, Integer>();
    static {
    	SEARCH_TYPE_MAP.put(APP_CONTEXT.getString(R.string.search_file_type_picture), FileCategory.Picture.ordinal());
    	SEARCH_TYPE_MAP.put(APP_CONTEXT.getString(R.string.search_file_type_video), FileCategory.Video.ordinal());
    	SEARCH_TYPE_MAP.put(APP_CONTEXT.getString(R.string.search_file_type_apk), FileCategory.Apk.ordinal());
    	SEARCH_TYPE_MAP.put(APP_CONTEXT.getString(R.string.search_file_type_doc), FileCategory.Doc.ordinal());
    	SEARCH_TYPE_MAP.put(APP_CONTEXT.getString(R.string.search_file_type_music), FileCategory.Music.ordinal());
    }
    
    public enum AppDirectoryType {
    	Other, AppDirectoryId, AppDirectory
    }

    /**
     * Ordinals are stored in SEARCH_TYPE_MAP and passed on as category numbers, so inserting or
     * reordering constants changes those numbers; currently Music is 1, Video 2, Picture 3, Doc 4
     * and Apk 6.
     */
    public enum FileCategory {
    	All, Music, Video, Picture, Doc, Zip, Apk, Ebook, Theme,
    	// the home screen's and the browser's other lists
    	Favorite, Bluetooth, Recent, Custom
    }
    
    public enum SortOrder {
		name, size, dateAsc, dateDesc, type, Dir,
	}
    
    
	/**
	 * Fixed sequence of six media categories; Ebook, Theme and the list categories after Theme are
	 * not in it.
	 */
	public static FileCategory[] CATEGORY_ORDER = new FileCategory[] {
		FileCategory.Music,
		FileCategory.Video,
		FileCategory.Picture,
		FileCategory.Doc,
				FileCategory.Zip,
		FileCategory.Apk,
		
	};

	public final static int NOT_FOUND = -1;
	
	public static List<String> LOG_TEXT_EXTENSIONS;
	public static List<String> EXCLUDED_PACKAGES;
	
	static {
		LOG_TEXT_EXTENSIONS = new ArrayList<String>();
		LOG_TEXT_EXTENSIONS.add("log");
		LOG_TEXT_EXTENSIONS.add("txt");

		EXCLUDED_PACKAGES = new ArrayList<String>();
		EXCLUDED_PACKAGES.add("com.tencent.mm");
	}


}

/*
 * Declares the URIs and column names of a content provider under the xunlei.fileexplorer
 * authority, covering white-listed paths, temporary folders, packages, their apps and per-package
 * data rows. Package data rows are generic: PackageDataColumn supplies data1 to data5, and
 * PackagePathColumns and PackageNameColumns each give those columns meaning for one row kind,
 * named by CONTENT_ITEM_TYPE. Constant holds scan-state and garbage-type codes.
 */
package com.cyvolio.fileexplorer.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class FileExplorer {
    public static final String AUTHORITY = "xunlei.fileexplorer";

    /**
     * Every CONTENT_URI below appends a table path to this base.
     */
    private static final String BASE_URI_STRING = "content://" + AUTHORITY;

    public static final Uri CONTENT_PACKAGE_PATH_URI = Uri.parse(BASE_URI_STRING + "/package_paths");

    public interface WhiteListColumns {
        public static final String PATH = "path";

        public static final String NAMES = "names";

        public static final Uri CONTENT_URI = Uri.parse(BASE_URI_STRING + "/white_list");
    }
    
    public interface TempDirColumns extends BaseColumns {
        public static final String PATH = "path";
        
        public static final String DELETED = "deleted";
        
        public static final String TYPE = "type";
        
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI_STRING + "/temp_folders");
        
        public static int DELETED_OK = 1;
        
        /**
         * Codes stored in the TYPE column, user or system.
         */
        public static int TYPE_USER = 0;
        
        public static int TYPE_SYSTEM = 1;
    }

    public interface PackagePathColumns extends PackageDataColumn {
        /**
         * Path and type live in the generic data3 and data1 columns. PackageNameColumns also uses
         * data3, for the name, so readers must tell rows apart by their kind.
         */
        public static final String PATH = DATA3;
        
        public static final String CONTENT_ITEM_TYPE = "package_path";

        public static final String TYPE = DATA1;

        /**
         * Values stored in TYPE, which is data1.
         */
        public static final int TYPE_PRIVATE = 0;

        public static final int TYPE_GARBAGE = 1;

        public static final int TYPE_SYSTEM = 2;
        
    }

    public interface PackageNameColumns extends PackageDataColumn {
        public static final String CONTENT_ITEM_TYPE = "package_name";
        
        public static final String NAME = DATA3;

        public static final String LAUNGUAGE = DATA4;

    }

    /**
     * Shared schema of the package data table; each row links to its package through PACKAGE_ID.
     */
    public interface PackageDataColumn extends BaseColumns {
        /**
         * The MIME type of <em>one</em> results.
         */
        public static final String MIME_TYPE = "mime_type";

        public static final String DATA1 = "data1";

        public static final String DATA2 = "data2";

        public static final String DATA3 = "data3";

        public static final String DATA4 = "data4";

        public static final String DATA5 = "data5";

        public static final String PACKAGE_ID = "package_id";

        /**
         * The content:// style URL for all data records of the
         * {@link PackageDataColumn} MIME type.
         */
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI_STRING + "/package_data");

    }

    public interface PackageColumns extends BaseColumns {

        public static final String APP_ID = "app_id";

        public static final String NAME = "name";

        public static final String DELETE_CACHE = "delete_cache";

        public static final Uri CONTENT_URI = Uri.parse(BASE_URI_STRING + "/packages");
    }

    public interface AppColumns extends BaseColumns {
        public static final String ICON = "icon";

        public static final String COMPANY = "company";

        public static final Uri CONTENT_URI = Uri.parse(BASE_URI_STRING + "/apps");
    }

    /**
     * Column names for a query that returns a package path together with its package's name, id
     * and app id; PACKAGE_PATH is data3.
     */
    public interface PackagePathQuery {
        public static final String PACKAGE_PATH = PackagePathColumns.DATA3;

        public static final String PACKAGE_NAME = PackageColumns.NAME;

        public static final String PACKAGE_ID = PackageDataColumn.PACKAGE_ID;

        public static final String PACKAGE_APP_ID = PackageColumns.APP_ID;
    }

    /**
     * Codes shared across the provider: two states and five garbage types numbered 0 to 4.
     */
    public interface Constant {
        public static final int STATE_SCAN = 0;

        public static final int STATE_CLEANUP = 1;
        
        public static final int TYPE_TEMP_FILE = 0;

        public static final int TYPE_THUMBNAIL = 1;

        public static final int TYPE_CACHE = 2;
        
        public static final int TYPE_EMPTY_DIR = 3;
        
        public static final int TYPE_APP_GARBAGE = 4;
    }
}

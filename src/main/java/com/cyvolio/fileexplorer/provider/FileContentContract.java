/*
 * Names the URIs and columns of a second content authority, separate from FileContentUris,
 * covering package paths, package data, temp folders, a white list, apps and packages. Each nested
 * interface groups the column names for one URI. Interface fields are implicitly public static
 * final, and sub-interfaces inherit both the columns and the contentUri of their parent.
 */
package com.cyvolio.fileexplorer.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class FileContentContract {

    /**
     * This differs from FileContentUris.authority, so the URIs built here resolve to a different
     * provider than the table URIs built there.
     */
    public static final String authority = "xunlei.fileexplorer";
    private static final String baseContentUri = "content://" + authority;
    public static final Uri packagePathsUri = Uri.parse(baseContentUri + "/package_paths");

    /**
     * Extending BaseColumns adds the standard _ID and _COUNT column names.
     */
    public interface PackageDataColumns extends BaseColumns {
        String packageIdColumn = "package_id";
        String mimeTypeColumn = "mime_type";
        public static final String data1Column = "data1";
        public static final String data2Column = "data2";
        public static final String data3Column = "data3";
        public static final String data4Column = "data4";
        public static final String data5Column = "data5";

        public static final Uri contentUri = Uri.parse(baseContentUri + "/package_data");
    }

    /**
     * Inherits data1Column through data5Column, so packageDataOneColumn and packageDataThreeColumn
     * are just other identifiers for the same "data1" and "data3" names; the codes here hold the
     * values 0 to 2.
     */
    public interface PackagePathColumns extends PackageDataColumns {
        public final static int codeZero = 0;
        public final static int codeOne = 1;
        public final static int codeTwo = 2;

        public static final String packagePathColumn = "package_path";
        public static final String packageDataOneColumn = "data1";
        public static final String packageDataThreeColumn = "data3";

    }

    /**
     * packageDataThreeColumn and packageDataFourColumn hold the same text as the inherited
     * data3Column and data4Column.
     */
    public interface PackageNameColumns extends PackageDataColumns {
        public static final String packageNameColumn = "package_name";
        public static final String packageDataThreeColumn = "data3";
        public static final String packageDataFourColumn = "data4";
    }

    /**
     * This interface extends neither BaseColumns nor PackageDataColumns, so it carries no _ID and
     * no contentUri.
     */
    public interface PackageAppColumns{
        public static final String packageIdColumn = "package_id";
        public static final String nameColumn = "name";
        public static final String data3Column = "data3";
        public static final String appIdColumn = "app_id";
    }

    /**
     * codeZeroAlt and codeOneAlt hold the same values as codeZero and codeOne, so comparisons
     * cannot tell them apart.
     */
    public interface CategoryCodes {
        public static final int codeZero = 0;
        public static final int codeOne = 1;
        public static final int codeTwo = 2;
        public static final int codeThree = 3;
        public static final int codeFour = 4;
        public static final int codeZeroAlt = 0;
        public static final int codeOneAlt = 1;
    }

    /**
     * constantOne and constantOneAlt are both 1, so code comparing against either behaves the
     * same.
     */
    public interface TempFolderColumns extends BaseColumns {
        public static final int constantOne = 1;
        public static final int constantZero = 0;
        public static final int constantOneAlt = 1;
        public static final String pathColumn = "path";
        public static final String typeColumn = "type";
        public static final String deletedColumn = "deleted";

        public static final Uri contentUri = Uri.parse(baseContentUri + "/temp_folders");
    }

    public interface WhiteListColumns {
        public static final String pathColumn = "path";
        public static final String namesColumn = "names";
        public static final Uri contentUri = Uri.parse(baseContentUri + "/white_list");
    }

    public interface AppsColumns extends BaseColumns {
        public static final String companyColumn = "company";
        public static final String iconColumn = "icon";
        public static final Uri contentUri = Uri.parse(baseContentUri + "/apps");
    }

    public interface PackagesColumns extends BaseColumns {
        public static final String appIdColumn = "app_id";
        public static final String nameColumn = "name";
        public static final String deleteCacheColumn = "delete_cache";
        public static final Uri contentUri = Uri.parse(baseContentUri + "/packages");
    }
}

/*
 * A content provider under one authority that registers each table handler with the router before
 * running the base onCreate. Each registerTable call takes two consecutive match codes, so the
 * order of registration fixes the codes: "appscanconfig" gets 1 and 2, "appinfo" gets 3 and 4, and
 * so on down the list.
 */
package com.cyvolio.fileexplorer.provider;

public class FileContentProvider extends RoutingContentProvider {
	public static final String AUTHORITY = "com.cyvolio.fileexplorer.dao.filecontent.provider";

	@Override
	public String getAuthority() {
		return AUTHORITY;
	}

	@Override
	public boolean onCreate() {
		// getContext is usable here because the system attaches the context before calling
		// onCreate.
		registerTable("appscanconfig", new AppScanConfigHelper(getContext()));
		registerTable(AppInfoTableProvider.TABLE_NAME, new AppInfoTableProvider(getContext()));
		registerTable("versioninfo", new VersionInfoProvider(getContext()));
		registerTable("fileitem", new FileItemHelper(getContext()));

		registerTable("filegroup", new FileGroupHelper(getContext()));
		registerTable("apptag", new AppTagHelper(getContext()));
		registerTable("contenttag", new ContentTagHelper(getContext()));
		registerTable("stickeritem", new StickerItemProvider(getContext()));
		registerTable("stickergroupitem", new StickerGroupItemProvider(getContext()));



		registerTable("stickerlike", new StickerLikeProvider(getContext()));
		registerTable("videolike", new VideoLikeProvider(getContext()));
		return super.onCreate();
	}


}

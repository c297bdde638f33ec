/*
 * Stores the app's small persistent settings and one-time flags in one private SharedPreferences
 * file, mostly as static getter and setter pairs keyed by string constants. Every accessor opens
 * the store through getPreferences, which takes the application context from
 * FileExplorerApplication, so the class holds no state of its own beyond constant key names.
 * Setters write through commit, so the value is stored before they return. Getters supply a
 * default when a key was never written, and that default decides whether a "first time" or "show
 * tip" flag starts out true or false. Three families of keys are built at runtime from a fixed
 * prefix plus a lowercased path, an enum ordinal or a caller's tag.
 */
package com.cyvolio.fileexplorer.filelist;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory;

public class AppPreferences {
	
	/**
	 * Key names are public so code outside this class can refer to the same entries; changing any
	 * key string orphans the value saved under the old name, which then reads back as its default.
	 */
	public static final String appConfigVersionKey = "app_config_version";
	public static final String notifycationSwitchKey = "notifycation_switch";
	public static final String wechatTempVideoSwitchKey = "notification_wechat_temp_video_switch";
	public static final String wechatTempVideoNotifyTimeKey = "notification_wechat_temp_video_notify_time";
	public static final String privateFolderNotifyTimeKey = "notification_private_folder_time";
	public static final String dataConsumptionSwitchKey = "data_consumption_switch";
	public static final String privateFolderSwitchNewKey = "private_folder_switch_new";
	public static final String privateFolderNeverShowSwitchKey = "private_folder_never_show_switch";
	public static final String firstEnterPrivateFolderKey = "first_enter_private_folder";
	public static final String configUpdateTimeKey = "config_update_time";
	public static final String stickerNewFunctionKey = "sticker_new_function";
	public static final String sharedStickerNetworkKey = "shared_stciker_network";
	public static final String redPointFirstTimeKey = "red_point_first_time";
	public static final String tagHotTipKey = "tag_hot_tip";
	public static final String stickerUseTipKey = "sticker_use_tip";
	public static final String privateFolderUpdatedKey = "private_folder_updated";
	public static final String isUsingAndroidId1Key = "is_using_android_id_1";
	public static final String isShowMobileNetworkDialogKey = "is_show_mobile_network_dialog";
	
	/**
	 * These keys are private, so their entries are reached only through the accessors below.
	 */
	private static final String firstPlayedVideoKey = "first_played_video";
	private static final String showWechatVideoTagKey = "show_wechat_video_tag";
	private static final String updateWechatVideoKey = "update_wechat_video_key";
	private static final String videoNetworkTrafficKey = "video_network_traffic";
	private static final String videoUploadTipShowKey = "video_upload_tip_show";
	private static final String firstVideoUploadKey = "first_video_upload";
	
	/**
	 * Every getter and setter reaches the store through this helper, so the application object
	 * from FileExplorerApplication.getInstance() has to be available before any of them is called.
	 */
	private static Context getAppContext(){
		Context context = FileExplorerApplication.getInstance().getApplicationContext();
		return context;
	}
	
	/**
	 * Name of the preferences file; changing it makes every setting here start over from its
	 * default.
	 */
	private static final String preferencesName = "xl_file_manager";
	private static SharedPreferences getPreferences(){
		// Called anew by each accessor rather than kept in a field; Android caches the
		// SharedPreferences object per file name, and MODE_PRIVATE limits the file to this app.
		SharedPreferences preferences = getAppContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return preferences;
	}
	
	
	private static final String lastScanningTimeKey = "last_scanning_time";
	public static void setAppConfigVersion(long value){
		// commit writes synchronously and returns only after the value is stored, so a later read
		// from any thread sees it.
		getPreferences().edit().putLong(appConfigVersionKey, value).commit();
	}
	public static long getAppConfigVersion(){
		// -1 stands for "no version stored yet", distinct from any non-negative value a caller has
		// saved.
		return getPreferences().getLong(appConfigVersionKey, -1);
	}

	public static void setLastScanningTime(long value){
		getPreferences().edit().putLong(lastScanningTimeKey, value).commit();
	}
	public static long getLastScanningTime(){
		// As with the config version, -1 marks that no scan time has been recorded.
		return getPreferences().getLong(lastScanningTimeKey, -1);
	}
	
	private static final String lastRefreshingTimeKey = "last_refreshing_time";
	public static void setLastRefreshingTime(long value){
		getPreferences().edit().putLong(lastRefreshingTimeKey, value).commit();
	}
	public static long getLastRefreshingTime(){
		// -1 again means the time was never recorded.
		return getPreferences().getLong(lastRefreshingTimeKey, -1);
	}
	
	
	private static final String notificationDialogShowedKey = "notification_dialog_already_showed";
	public static void setNotificationDialogShowed(boolean bt){
		getPreferences().edit().putBoolean(notificationDialogShowedKey, bt).commit();
	}
	public static boolean isNotificationDialogShowed(){
		return getPreferences().getBoolean(notificationDialogShowedKey, false);
	}
	
	public static void setNotifycationSwitch(boolean bt){
		getPreferences().edit().putBoolean(notifycationSwitchKey, bt).commit();
	}
	public static boolean isNotifycationSwitch(){
		// Defaults to true, so this switch reads as on until a caller stores false.
		return getPreferences().getBoolean(notifycationSwitchKey, true);
	}

	public static void setWechatTempVideoSwitch(boolean bt){
		getPreferences().edit().putBoolean(wechatTempVideoSwitchKey, bt).commit();
	}
	public static boolean isWechatTempVideoSwitch(){
		// Also reads as on by default.
		return getPreferences().getBoolean(wechatTempVideoSwitchKey, true);
	}
	
	public static void setWechatTempVideoNotifyTime(long value){
		getPreferences().edit().putLong(wechatTempVideoNotifyTimeKey, value).commit();
	}
	public static long getWechatTempVideoNotifyTime(){
		// These two times default to 0 rather than -1, so an unset value compares as earlier than
		// any positive time a caller stores.
		return getPreferences().getLong(wechatTempVideoNotifyTimeKey, 0);
	}
	
	public static void setPrivateFolderNotifyTime(long value){
		getPreferences().edit().putLong(privateFolderNotifyTimeKey, value).commit();
	}
	public static long getPrivateFolderNotifyTime(){
		return getPreferences().getLong(privateFolderNotifyTimeKey, 0);
	}
	
	public static void setDataConsumptionSwitch(boolean bt){
		getPreferences().edit().putBoolean(dataConsumptionSwitchKey, bt).commit();
	}
	public static boolean isDataConsumptionSwitch(){
		// Off by default, unlike the notification switches above.
		return getPreferences().getBoolean(dataConsumptionSwitchKey, false);
	}
	
	public static void setPrivateFolderSwitchNew(boolean bt){
		getPreferences().edit().putBoolean(privateFolderSwitchNewKey, bt).commit();
	}
	public static boolean isPrivateFolderSwitchNew(){
		return getPreferences().getBoolean(privateFolderSwitchNewKey, false);
	}

	public static void setPrivateFolderNeverShow(boolean bt){
		getPreferences().edit().putBoolean(privateFolderNeverShowSwitchKey, bt).commit();
	}
	public static boolean isPrivateFolderNeverShow(){
		return getPreferences().getBoolean(privateFolderNeverShowSwitchKey, false);
	}
	
	public static void setFirstEnterPrivateFolder(boolean bt){
		getPreferences().edit().putBoolean(firstEnterPrivateFolderKey, bt).commit();
	}
	public static boolean isFirstEnterPrivateFolder(){
		// Starts true and stays true until a caller stores false, the first-run pattern that the
		// other isFirst* flags here also follow.
		return getPreferences().getBoolean(firstEnterPrivateFolderKey, true);
	}
	
	public static void setConfigUpdateTime(long value){
		getPreferences().edit().putLong(configUpdateTimeKey, value).commit();
	}
	public static long getConfigUpdateTime(){
		return getPreferences().getLong(configUpdateTimeKey, 0);
	}

	private static final String configUpdateEnabledKey = "config_update_enabled";
	/** Whether the app folder config may be fetched from the server; on unless turned off. */
	public static boolean isConfigUpdateEnabled(){
		return getPreferences().getBoolean(configUpdateEnabledKey, true);
	}

	private static final String privateHintShownKey = "private_hint_shown";
	public static void setPrivateHintShown(boolean bt){
		getPreferences().edit().putBoolean(privateHintShownKey, bt).commit();
	}
	public static boolean isPrivateHintShown(){
		// Reads false until the hint has been recorded as shown.
		return getPreferences().getBoolean(privateHintShownKey, false);
	}
	
	public static boolean isStickerNewFunction(){
		return getPreferences().getBoolean(stickerNewFunctionKey, true);
	}
	public static void setStickerNewFunction(boolean bt){
		getPreferences().edit().putBoolean(stickerNewFunctionKey, bt).commit();
	}
	
	public static boolean isSharedStickerNetwork(){
		return getPreferences().getBoolean(sharedStickerNetworkKey, false);
	}
	public static void setSharedStickerNetwork(boolean bt){
		getPreferences().edit().putBoolean(sharedStickerNetworkKey, bt).commit();
	}
	
	//是否为第一次请求红点
	public static boolean isRedPointFirstTime(){
		return getPreferences().getBoolean(redPointFirstTimeKey, true);
	}
	public static void setRedPointFirstTime(boolean bt){
		getPreferences().edit().putBoolean(redPointFirstTimeKey, bt).commit();
	}
	
	//标签入口是否显示NEW
	public static boolean isTagHotTip(){
		return getPreferences().getBoolean(tagHotTipKey, true);
	}
	public static void setTagHotTip(boolean bt){
		getPreferences().edit().putBoolean(tagHotTipKey, bt).commit();
	}
	
	public static boolean isStickerUseTip(){
		return getPreferences().getBoolean(stickerUseTipKey, true);
	}
	public static void setStickerUseTip(boolean bt){
		getPreferences().edit().putBoolean(stickerUseTipKey, bt).commit();
	}
	
	//是否有新表情
	private static final String stickerHasNewKey = "sticker_has_new";
	public static boolean isStickerHasNew(){
		return getPreferences().getBoolean(stickerHasNewKey, false);
	}
	public static void setStickerHasNew(boolean bt){
		getPreferences().edit().putBoolean(stickerHasNewKey, bt).commit();
	}
	
	//进入文件管理界面的时间
	private static final String enterFileViewTimeKey = "enter_file_view_time";
	public static void setEnterFileViewTime(long value){
		getPreferences().edit().putLong(enterFileViewTimeKey, value).commit();
	}
	public static long getEnterFileViewTime(){
		return getPreferences().getLong(enterFileViewTimeKey, 0);
	}
	
	private static final String firstEnterPathPrefix = "first_enter_path_";
	public static void setFirstEnterPath(String path, boolean bt){
		// The key is the prefix plus the lowercased path, so "/sdcard/DCIM" and "/sdcard/dcim"
		// share "first_enter_path_/sdcard/dcim"; a null path throws NullPointerException from
		// toLowerCase.
		getPreferences().edit().putBoolean(firstEnterPathPrefix+path.toLowerCase(), bt).commit();
	}
	public static boolean isFirstEnterPath(String path){
		// A path that was never stored reads as true, so each new folder counts as entered for the
		// first time.
		return getPreferences().getBoolean(firstEnterPathPrefix+path.toLowerCase(), true);
	}
	
	private static final String firstEnterCategoryPrefix = "first_enter_category_";
	public static void setFirstEnterCategory(FileCategory fileCategory, boolean bt){
		// The key uses the enum ordinal, e.g. "first_enter_category_3" for the constant at
		// position 3, so reordering or inserting constants in FileCategory moves stored flags onto
		// other categories.
		getPreferences().edit().putBoolean(firstEnterCategoryPrefix+fileCategory.ordinal(), bt).commit();
	}
	public static boolean isFirstEnterCategory(FileCategory fileCategory){
		return getPreferences().getBoolean(firstEnterCategoryPrefix+fileCategory.ordinal(), true);
	}
	
	private static final String firstEnterAppTagPrefix = "first_enter_apptag_";
	public static void setFirstEnterAppTag(String key, boolean bt){
		// Unlike paths, the tag is appended as given, so its case matters, and a null key becomes
		// "first_enter_apptag_null" through string concatenation.
		getPreferences().edit().putBoolean(firstEnterAppTagPrefix+key, bt).commit();
	}
	public static boolean isFirstEnterAppTag(String key){
		return getPreferences().getBoolean(firstEnterAppTagPrefix+key, true);
	}
	
	public static void setFirstPlayedVideo(boolean bt){
		getPreferences().edit().putBoolean(firstPlayedVideoKey, bt).commit();
	}
	public static boolean isFirstPlayedVideo(){
		return getPreferences().getBoolean(firstPlayedVideoKey, true);
	}
	
	public static boolean isPrivateFolderUpdated(){
		return getPreferences().getBoolean(privateFolderUpdatedKey, false);
	}
	public static void setPrivateFolderUpdated(boolean bt){
		getPreferences().edit().putBoolean(privateFolderUpdatedKey, bt).commit();
	}
	
	public static void setShowWechatVideoTag(boolean bt){
		getPreferences().edit().putBoolean(showWechatVideoTagKey, bt).commit();
	}
	public static boolean isShowWechatVideoTag(){
		return getPreferences().getBoolean(showWechatVideoTagKey, true);
	}
	
	public static void setUpdateWechatVideoKey(String value){
		getPreferences().edit().putString(updateWechatVideoKey, value).commit();
	}
	public static String getUpdateWechatVideoKey(){
		// Returns null when nothing has been stored, so callers must handle null.
		return getPreferences().getString(updateWechatVideoKey, null);
	}
	public static void setVideoNetworkTraffic(boolean bt){
		getPreferences().edit().putBoolean(videoNetworkTrafficKey, bt).commit();
	}
	public static boolean isVideoNetworkTraffic(){
		// Reads true until a caller stores false.
		return getPreferences().getBoolean(videoNetworkTrafficKey, true);
	}
	
	public static void setVideoUploadTipShow(boolean bt){
		getPreferences().edit().putBoolean(videoUploadTipShowKey, bt).commit();
	}
	public static boolean isVideoUploadTipShow(){
		return getPreferences().getBoolean(videoUploadTipShowKey, true);
	}
	
	public static void setFirstVideoUpload(boolean bt){
		getPreferences().edit().putBoolean(firstVideoUploadKey, bt).commit();
	}
	public static boolean isFirstVideoUpload(){
		return getPreferences().getBoolean(firstVideoUploadKey, true);
	}
		/**
		 * Both flags below also read true until set false.
		 */
		public static boolean isUsingAndroidId1(){
			return getPreferences().getBoolean(isUsingAndroidId1Key, true);
		}
		public static void setUsingAndroidId1(boolean bt){
			getPreferences().edit().putBoolean(isUsingAndroidId1Key, bt).commit();
		}
		public static boolean isShowMobileNetworkDialog(){
			return getPreferences().getBoolean(isShowMobileNetworkDialogKey, true);
		}
		public static void setShowMobileNetworkDialog(boolean bt){
			getPreferences().edit().putBoolean(isShowMobileNetworkDialogKey, bt).commit();
		}
}

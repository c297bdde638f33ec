-- Source of src/main/assets/databases/scan.db, opened by com.database.helper.DbOpenHelper: the app
-- folders scanned for the index before any config is fetched (scandir.open.syncAppDir adds to them).
-- DIR_NAME is relative to the storage root; DIR_TYPE 2 matches by path prefix; SUB_DIR_FLAG gives the
-- depth of the SUB_DIR_NAME pattern. APP_NAME and DIRECT_NAME (a format for the group name) are localized
-- as "=English&zh_cn=Chinese", and so are the tags (APP_DIR_TAG holds several, comma-separated).
-- Rebuild: sqlite3 ../assets/databases/scan.db < scan.sql
CREATE TABLE APP_SCAN_CONFIG ('DIR_ID' INTEGER PRIMARY KEY, 'APP_ID' INTEGER, 'DIR_NAME' TEXT, 'DIR_TYPE' INTEGER,
  'SUB_DIR_NAME' TEXT, 'SUB_DIR_FLAG' TEXT, 'DIRECT_NAME' TEXT, 'APP_DIR_TAG' TEXT, 'STATE' TEXT,
  'APP_DIR_PATH' TEXT, 'NOTIFICATION' INTEGER, 'USER_MODIFIED' INTEGER);
CREATE TABLE APP_INFO ('APP_ID' INTEGER PRIMARY KEY, 'PACKAGE_NAME' TEXT, 'APP_NAME' TEXT, 'APP_ICON' TEXT, 'APP_TAG' TEXT);
CREATE TABLE VERSION_INFO ('MAX_OPVER' INTEGER, 'DESCRIPTION' TEXT PRIMARY KEY NOT NULL);
INSERT INTO APP_INFO VALUES (1, 'com.xlredapple.camera', '=Camera&zh_cn=相机', NULL, '=Photos&zh_cn=照片');
INSERT INTO APP_INFO VALUES (2, 'com.xlredapple.screenshot', '=Screenshots&zh_cn=截屏', NULL, '=Screenshots&zh_cn=截屏');
INSERT INTO APP_INFO VALUES (3, 'com.tencent.mm', '=WeChat&zh_cn=微信', NULL, '=WeChat&zh_cn=微信');
INSERT INTO APP_INFO VALUES (4, 'com.tencent.mobileqq', '=QQ&zh_cn=QQ', NULL, '=QQ&zh_cn=QQ');
INSERT INTO APP_INFO VALUES (5, 'com.xlredapple.bluetooth', '=Bluetooth&zh_cn=蓝牙', NULL, '=Bluetooth&zh_cn=蓝牙');
INSERT INTO APP_INFO VALUES (6, 'com.android.providers.downloads.ui', '=Downloads&zh_cn=下载', NULL, '=Downloads&zh_cn=下载');
INSERT INTO APP_SCAN_CONFIG VALUES (1, 1, '/DCIM/Camera', 1, NULL, NULL, '=Camera %s&zh_cn=相机%s', '=Photos&zh_cn=照片', 'enable', '', 0, 0);
INSERT INTO APP_SCAN_CONFIG VALUES (2, 2, '/Pictures/Screenshots', 1, NULL, NULL, '=Screenshot %s&zh_cn=截屏%s', '=Screenshots&zh_cn=截屏', 'enable', '', 0, 0);
INSERT INTO APP_SCAN_CONFIG VALUES (3, 2, '/DCIM/Screenshots', 1, NULL, NULL, '=Screenshot %s&zh_cn=截屏%s', '=Screenshots&zh_cn=截屏', 'enable', '', 0, 0);
INSERT INTO APP_SCAN_CONFIG VALUES (17834663447626753, 3, '/tencent/MicroMsg/Download', 1, NULL, NULL, '=WeChat %s&zh_cn=微信%s', '=WeChat&zh_cn=微信,=Downloads&zh_cn=下载', 'enable', '', 1, 0);
INSERT INTO APP_SCAN_CONFIG VALUES (18125239068132353, 3, '/tencent/MicroMsg/WeiXin', 1, NULL, NULL, '=WeChat %s&zh_cn=微信%s', '=WeChat&zh_cn=微信', 'enable', '', 1, 0);
INSERT INTO APP_SCAN_CONFIG VALUES (18169593651266561, 3, '/Pictures/WeiXin', 1, NULL, NULL, '=WeChat %s&zh_cn=微信%s', '=WeChat&zh_cn=微信', 'enable', '', 1, 0);
INSERT INTO APP_SCAN_CONFIG VALUES (20550029735101441, 3, '/tencent/MicroMsg', 1, '/[0-9a-f]{32}/video', '11', '=WeChat video%s&zh_cn=微信小视频%s', '=WeChat&zh_cn=微信,=Videos&zh_cn=视频', 'enable', '', 0, 0);
INSERT INTO APP_SCAN_CONFIG VALUES (4, 4, '/tencent/QQfile_recv', 1, NULL, NULL, '=QQ %s&zh_cn=QQ%s', '=QQ&zh_cn=QQ', 'enable', '', 1, 0);
INSERT INTO APP_SCAN_CONFIG VALUES (5, 4, '/tencent/QQ_Images', 1, NULL, NULL, '=QQ %s&zh_cn=QQ%s', '=QQ&zh_cn=QQ', 'enable', '', 1, 0);
INSERT INTO APP_SCAN_CONFIG VALUES (6, 5, '/bluetooth', 1, NULL, NULL, '=Bluetooth %s&zh_cn=蓝牙%s', '=Bluetooth&zh_cn=蓝牙', 'enable', '', 0, 0);
INSERT INTO APP_SCAN_CONFIG VALUES (7, 6, '/Download', 1, NULL, NULL, '=Downloaded %s&zh_cn=下载的%s', '=Downloads&zh_cn=下载', 'enable', '', 0, 0);
INSERT INTO VERSION_INFO VALUES (0, 'ver_code');
PRAGMA user_version = 8;

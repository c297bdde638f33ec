-- Source of src/main/assets/app_garbase_database.db, the package and path table that
-- AppGarbageDatabase copies into fileexplorer.db on first use (columns as migrateGarbageData reads them).
-- Paths are relative to the storage root; one path per package (the copy keeps the first). Rebuild: sqlite3 ../assets/app_garbase_database.db < app_garbase_database.sql
CREATE TABLE app (_id INTEGER PRIMARY KEY, name TEXT, language TEXT);
CREATE TABLE package (_id INTEGER PRIMARY KEY, package_name TEXT, app_id INTEGER, path TEXT);
CREATE TABLE temp_dir (_id INTEGER PRIMARY KEY, do_not_del_dir INTEGER, path TEXT, type INTEGER);
INSERT INTO app VALUES (1, '微信', 'zh_cn');
INSERT INTO app VALUES (2, 'QQ', 'zh_cn');
INSERT INTO app VALUES (3, '支付宝', 'zh_cn');
INSERT INTO app VALUES (4, '新浪微博', 'zh_cn');
INSERT INTO app VALUES (5, '百度网盘', 'zh_cn');
INSERT INTO package VALUES (1, 'com.tencent.mm', 1, '/tencent/MicroMsg');
INSERT INTO package VALUES (2, 'com.tencent.mobileqq', 2, '/tencent/MobileQQ');
INSERT INTO package VALUES (3, 'com.eg.android.AlipayGphone', 3, '/alipay');
INSERT INTO package VALUES (4, 'com.sina.weibo', 4, '/sina/weibo');
INSERT INTO package VALUES (5, 'com.baidu.netdisk', 5, '/BaiduNetdisk');
INSERT INTO temp_dir VALUES (1, 0, '/tencent/MicroMsg/.tmp', 0);
INSERT INTO temp_dir VALUES (2, 0, '/tencent/MobileQQ/.tmp', 0);

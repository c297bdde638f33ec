/*
 * Serves file and folder lists from the database-backed providers and prunes records whose files
 * are gone. List queries fetch FileGroup rows and load their FileItem rows by group id. They keep
 * only items whose files exist, drop groups left empty, delete both kinds of stale rows and return
 * groups sorted by createTime, newest first. The single instance shares the two providers and the
 * Context from the first getInstance call. Besides the list queries, it passes counting, saving,
 * path-update and deletion calls through to the providers.
 */
package com.cyvolio.fileexplorer.filelist;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.util.FileFilterUtil;
import com.cyvolio.fileexplorer.provider.FileGroupProvider;
import com.cyvolio.fileexplorer.provider.FileItemProvider;
import com.cyvolio.fileexplorer.provider.dao.FileGroup;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.video.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListManager {

	private static final String TAG = "filelistmanager";
	private Context context;
	private static FileListManager instance = null;

	private FileItemProvider fileItemDao;
	private FileGroupProvider fileGroupDao;
	
	/**
	 * Double-checked creation keeps only the Context from the first call; contexts passed later
	 * are ignored.
	 */
	public static FileListManager getInstance(Context context) {
		if (instance == null) {
			synchronized (FileListManager.class) {
				if (instance == null) {
					instance = new FileListManager(context);
				}
			}

		}
		return instance;
	}
	
	private FileListManager(Context ctx) {
		this.context = ctx;
		
		fileItemDao = FileItemProvider.getInstance();
		fileGroupDao = FileGroupProvider.getInstance();
	}

	/**
	 * hasMore reports whether the provider's count exceeded the requested limit; groups is the
	 * pruned, sorted list from buildGroups.
	 */
	public static class FileListResult {
		public List<AppTagInfo> groups;
		public boolean hasMore;
	}
	
	public synchronized FileListResult queryCategory(String category, FileConstants.FileCategory type) {
		// With a limit of 0, hasMore is true whenever at least one matching file is counted.
		return queryCategoryPage(category, type, 0, 0);
	}
	
	public synchronized FileListResult queryCategoryPage(String category, FileConstants.FileCategory type, long lastId, int limit) {
		FileListResult result = new FileListResult();
		
		long c = fileGroupDao.countFiles(category, type, lastId);
		// Count and page come from separate provider calls with the same filter; a count of 25
		// with a limit of 20 gives hasMore = true.
		result.hasMore =  c > limit;
		
		List<FileGroup> groups = this.fileGroupDao.queryByFilter(category, type, lastId, limit);
		result.groups = buildGroups(groups);
		
		return result;
	}

	public synchronized FileListResult queryFolderPage(String category, long lastId, int limit) {
		FileListResult result = new FileListResult();
		// Here the limit is also passed to the count call; hasMore still compares the returned
		// count with limit.
		long c = fileGroupDao.countByPath(category, lastId, limit);
		result.hasMore =  c > limit;
		List<FileGroup> groups = this.fileGroupDao.queryByPath(category, lastId, limit);
		result.groups = buildGroups(groups);
		
		return result;
	}
        
	/**
	 * 最近文件
	 * 规则：筛选满足时间段的文件
	 */
	public synchronized FileListResult queryExpireVideos() {
		FileListResult result = new FileListResult();
		// This query is not paged, so hasMore stays false.
		result.hasMore = false;
		// The provider receives a fixed directory id, then the end-of-day bound, then the
		// start-of-day bound.
		long sTime = FileFilterUtil.getStartOfDayMillis();
		long eTime = FileFilterUtil.getEndOfDayMillis();
		List<FileGroup> fileGroups = this.fileGroupDao.queryByDirAndTimeRange(20550029735101441L, eTime, sTime);
		List<AppTagInfo> groups = this.buildGroups(fileGroups);
		if (groups != null) {
			// Both loops run backward so removing an entry does not shift indexes still to be
			// visited. Items failing the day-range check on the file's last-modified time are
			// dropped from the result only, not from the database. Groups emptied by this are
			// dropped too.
			for (int i = groups.size() - 1; i >= 0; i--) {
				AppTagInfo groupInfo = groups.get(i);
				if (groupInfo.items != null) {
					for (int j = groupInfo.items.size() - 1; j >= 0; j--) {
						FileItem fileItem = groupInfo.items.get(j);
						File file = new File(fileItem.getFileAbsolutePath());
						boolean passed = FileFilterUtil.isWithinDayRange(System.currentTimeMillis(), file.lastModified());
						if (!passed){
							groupInfo.items.remove(j);
						}
					}
					if(groupInfo.items.size() == 0){
						groups.remove(i);
					}
				}
			}
		}
		result.groups = groups;
		return result;
	}
	
	/**
	 * 视频文件，按修改时间降序排列
	 */
	public synchronized List<VideoItem> getVideoFiles(){
		// Stays null when no group matches the two fixed directory ids or the provider returns no
		// item list; otherwise a list is returned, possibly empty.
		List<VideoItem> videoItems = null;
		List<Long> dirIds = new ArrayList<Long>();
		dirIds.add(18169593651266561L);
		dirIds.add(20550029735101441L);

		List<FileGroup> groups = this.fileGroupDao.queryByDirIds(dirIds);
		if (groups != null && !groups.isEmpty()) {

			List<FileItem> items = getItemsByGroups(groups);

			if(items != null){
				// Sorting before the existence pass keeps the result newest first, with items
				// lacking a modify time at the end.
				Collections.sort(items, new ModifyTimeComparator(this));

				// drop files that no longer exist
				for(int i=items.size()-1; i>=0; i--){
					FileItem item = items.get(i);	
					String filePath = item.getFileAbsolutePath();
					// Backward removal keeps indexes valid; unlike buildGroups, missing files are
					// only left out here and their records stay in the database.
					if(filePath == null || !new File(filePath).exists()){ 
						items.remove(i);
					}
				}
				videoItems = new ArrayList<VideoItem>();

				for(FileItem item: items){
					VideoItem videoItem = new VideoItem();
					videoItem.path = item.getFileAbsolutePath();
					videoItem.createTime = item.getModifyTime();
					videoItem.size = item.getFileSize();
					// Opens each video file in turn to read its metadata, so the cost grows with
					// the number of files.
					videoItem.length = getVideoDuration(context, videoItem.path);
					videoItems.add(videoItem);
				}
			}
		}
		return videoItems;
	}
	
	/**
	 * Parses the file's duration metadata string as a long. Returns 0 for an empty path or when
	 * opening, reading or parsing fails, for example when no duration is present and parseLong
	 * receives null.
	 */
	private long getVideoDuration(Context context, String videoFilePath) {
            long duration = 0;
            if(!TextUtils.isEmpty(videoFilePath)){
            	MediaMetadataRetriever retriever = null;
            	try {
	                retriever = new MediaMetadataRetriever();
	                final Uri uri = Uri.fromFile(new File(videoFilePath));
	                retriever.setDataSource(context, uri);
	                String dur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
	                duration = Long.parseLong(dur);
            	} catch (Exception e) {
            		e.printStackTrace();
            	} finally {
            		// Once created, the retriever is released whether or not reading succeeded; a
            		// failure in release is only logged.
            		if (retriever != null) {
            			try {
            				retriever.release();
            			} catch (Exception e) {
            				e.printStackTrace();
            			}
            		}
            	}
            }
            return duration;
        }

	/**
	 * 构造分组信息
	 * 
	 * 构造流程：
	 * 1、将文件夹和文件关联
	 * 2、验证数据库中的文件是否存在
	 * 3、分组是否为空
	 * 1) 删除数据库中的无效文件记录
	 * 2) 删除数据库中的无效文件夹记录
	 */
	private List<AppTagInfo> buildGroups(List<FileGroup> groups) {
		List<AppTagInfo> result = new ArrayList<AppTagInfo>();
		
		// Both maps are keyed by group id: dbGroupMap keeps the rows needed to delete empty
		// groups, and groupInfoMap holds the AppTagInfo that items are added to.
		Map<Long, FileGroup> dbGroupMap = new HashMap<Long, FileGroup>();
		Map<Long, AppTagInfo> groupInfoMap = new HashMap<Long, AppTagInfo>();
		
		List<FileItem> needDeleteItems = new ArrayList<FileItem>();
		List<FileGroup> needDeleteGroups = new ArrayList<FileGroup>();
		
		if(groups != null){
			
			//从数据库中获取文件夹
			for(FileGroup group: groups){
				Long key = group.getId();
				
				dbGroupMap.put(key, group);
				
				AppTagInfo info = FileUtils.groupInfoFromFileGroup(context, group, null);
				groupInfoMap.put(key, info);
			}
			
			//从数据库中获取文件
			List<FileItem> items = getItemsByGroups(groups);
			if(items != null){
				Long groupId = null;
				for(int i = 0; i < items.size(); i++){
					
					FileItem item = items.get(i);
					
					groupId = item.getGroupId();
					// Items whose group id is not among the passed groups are skipped and not
					// deleted.
					AppTagInfo group = groupInfoMap.get(groupId);
					if (group != null) {	//添加文件到文件夹
						File f = new File(item.getFileAbsolutePath());
						
						//如果文件不存在，放到无效列表中
						if(!f.exists()){
							needDeleteItems.add(item);
						}
						else{
							group.items.add(item);
						}
					}
				}
			}
			
		}
		
		// HashMap order is arbitrary, and the result is sorted afterward. Every group without an
		// existing file is marked for deletion, including groups that had no item rows at all.
		for (Long key : groupInfoMap.keySet()) {
			AppTagInfo group = groupInfoMap.get(key);
			
			//如果分组不为空，则添加到结果列表
			if(group.items != null && group.items.size() > 0){
				result.add(group);
			}
			else{//否则，添加到无效列表
				needDeleteGroups.add(dbGroupMap.get(key));
			}
		}
		
		
		//按文件夹时间排序
		List<AppTagInfo> resultList = sortGroupsByTime(result);
		
		//删除无效记录
		if(!needDeleteItems.isEmpty()){
			// Stale rows are deleted only after the result is built, items before groups, so a
			// query that finds missing files also changes the database.
			fileItemDao.deleteItems(needDeleteItems);
		}
		
		if(!needDeleteGroups.isEmpty()){
			fileGroupDao.deleteGroups(needDeleteGroups);
		}
		
		return resultList;
	}
        
        public synchronized long getFileItemCount(){
        	return this.fileItemDao.countAll();
        }
        
        public synchronized long getFileGroupCount(){
        	return this.fileGroupDao.count();
        }
        
        public synchronized void clearAll() {
        	this.fileItemDao.deleteAll();
        	this.fileGroupDao.deleteAll();     
        }
        
        /**
         * Each record matched by the old path is rewritten only if the new path exists and is not
         * hidden; otherwise it is written back unchanged through insertAll.
         */
        public synchronized void updateFilePath(String oldPath, String newPath){
        	List<FileItem> list = this.fileItemDao.queryByAbsolutePath(oldPath);
        	
        	if(list != null && !list.isEmpty()){
        		File newFile = new File(newPath);
        		for(FileItem item: list){
        			if(newFile.exists() && !newFile.isHidden()){
        				item.setFileAbsolutePath(newFile.getAbsolutePath());
        				item.setFileName(newFile.getName());
        			}
        		}
        		
        		this.fileItemDao.insertAll(list);
        	}
        	
        }
        
        public synchronized void deleteFileItems(List<FileItem> items) {
        	this.fileItemDao.deleteItems(items);
        }
        
        public synchronized List<FileGroup> getAllFileGroups(){
			return this.fileGroupDao.findAll();
		}
		
		public synchronized void removeFileGroups(List<FileGroup> groupList) {
			this.fileGroupDao.deleteGroups(groupList);
		}

		public synchronized void saveFileItems(List<FileItem> itemList) {
			this.fileItemDao.insertAll(itemList);
		}

		public synchronized void saveAll(List<FileItem> itemList, List<FileGroup> groupList) {
			if(itemList != null){
				this.fileItemDao.insertAll(itemList);
			}
			
			if(groupList != null){
				this.fileGroupDao.insertAll(groupList);
			}
		}

		public synchronized void removeGroupsById(List<Long> list) {
			this.fileGroupDao.deleteByIds(list);
		}

		public synchronized void deleteFilesByPaths(List<String> paths) {
			if(paths != null){
				final int MAX_SIZE = 100;
				// Deletes in chunks of at most 100 paths: 250 paths become batches of 100, 100 and
				// 50, each a subList view of the input.
				for(int i=0;i<paths.size();i=i+MAX_SIZE){
					List<String> part = paths.subList(i, (i+MAX_SIZE)>paths.size()?paths.size():(i+MAX_SIZE));
					this.deleteBatch(part);	
				}	
			}
		}
		
		private synchronized void deleteBatch(List<String> paths){
			this.fileItemDao.deleteByAbsolutePaths(paths);
		}
		
		public synchronized List<FileItem> getAllFileItems(){
			List<FileItem> items = this.fileItemDao.findAll();
			return items;
		}
		
		//根据文件路径获取文件对象
		public synchronized List<FileItem> getFileItemsByPath(String path){
			List<FileItem> results = this.fileItemDao.queryByAbsolutePath(path);
			return results;
		}
		
		//根据路径集合获取文件对象
		public synchronized List<FileItem> getFileItemsByPaths(List<String> paths){
			List<FileItem> results = this.fileItemDao.queryByAbsolutePaths(paths);
			
			return results;
		}
		
        /**
         * 按分组文件修改时间的先后降序排列
         */
        private List<AppTagInfo> sortGroupsByTime(List<AppTagInfo> appTagInfos){
            
            List<AppTagInfo> list = null;
            if(appTagInfos != null){
                // Copies into an array, sorts it with GroupTimeComparator and returns a new
                // ArrayList; null input gives null.
                AppTagInfo[] array = appTagInfos.toArray(new AppTagInfo[appTagInfos.size()]);
                
                Arrays.sort(array, new GroupTimeComparator(this));
                
                list = new ArrayList<AppTagInfo>(Arrays.asList(array));
            }
            
            return list;
            
        }
        
        /**
         * 删除文件和它的分组
         */
        public void removeGroupsAndItems(List<Long> dirIds){
                if(dirIds == null || dirIds.size() == 0){
                	return;
                }
                
                List<FileGroup> groups = this.fileGroupDao.queryByDirIds(dirIds);
                
                if(groups == null || groups.size() == 0){
                	return;
                }
                
                List<Long> groupIdList = new ArrayList<Long>();
                for(FileGroup g: groups){
                        groupIdList.add(g.getId());
                }
                
                // Item rows go by group id before their group rows; the early returns above skip
                // both deletes when the id list is empty or matches no group.
                this.fileItemDao.deleteByGroupIds(groupIdList);
                this.fileGroupDao.deleteByIds(groupIdList);
        }

        private List<FileItem> getItemsByGroups(List<FileGroup> groups){
        	//从数据库中获取文件
        	List<Long> groupIds = new ArrayList<Long>();
			// With null groups the id list stays empty and the provider is still queried with it.
			if(groups != null){
				for(FileGroup group: groups){					
					groupIds.add(group.getId());
				}
			}
			
			return this.fileItemDao.queryByGroupIds(groupIds);
        }
	
        public synchronized List<FileItem> getFileItemsInFolder(String folderPath){
        	return this.fileItemDao.queryByTag(folderPath);
        }
        
        public synchronized List<FileItem> getFileItemsByCategory(String category){
        	// Stays -1 when no search label contains the given text.
        	int categoryOrdinal = getCategoryOrdinal(category);
        	
        	return this.fileItemDao.search(category, categoryOrdinal);
        }
        
        private int getCategoryOrdinal(String category){
        	int categoryOrdinal = -1;
        	// The first label containing the given text wins; if several do, HashMap iteration
        	// order decides which ordinal is used.
        	for(String key: FileConstants.SEARCH_TYPE_MAP.keySet()){
        		if(key.contains(category)){
        			categoryOrdinal = FileConstants.SEARCH_TYPE_MAP.get(key);
        			break;
        		}
        	}
        	
        	return categoryOrdinal;
        }
        
        public synchronized List<FileGroup> getFileGroupsByPath(String path){
        	return this.fileGroupDao.search(path);
        }
}

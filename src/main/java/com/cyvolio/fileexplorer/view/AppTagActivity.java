/*
 * Shows grouped file lists for one of five pages chosen by the integer "page" extra: recent files,
 * one app tag's files, an app tag opened from a notification, a folder group, and expiring videos.
 * The static starters build intents carrying the page and its extras; onCreate (or saved state)
 * and onNewIntent read them, and onResume always calls reloadData. Loading runs in LoadFilesTask
 * on the thread pool, which queries FileListManager for the page, merges the groups into items,
 * sets badges through updateItemStatus and hands items to the FileGroupAdapter. A finished scan
 * from FileListManager2 restarts the load, and backup results arriving in onFilesSelected add
 * paths and reapply the badges.
 */
package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.filelist.FileConstants;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileGroupAdapter;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.controller.MultiSelectActionMode;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.filelist.AppTagInfo;
import com.cyvolio.fileexplorer.filelist.FileListManager;
import com.cyvolio.fileexplorer.filelist.FileListManager2;
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.model.TimeUtils;
import com.cyvolio.fileexplorer.model.CleanupCallback;
import com.cyvolio.fileexplorer.model.FileBrowserHost;
import com.cyvolio.fileexplorer.model.FileCategoryHelper;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileInfoUtils;
import com.cyvolio.fileexplorer.model.FileSorter;
import com.cyvolio.fileexplorer.monitor.notify2.NotificationHelper;
import com.cyvolio.fileexplorer.monitor.service.FileObserverService;
import com.cyvolio.fileexplorer.monitor.setting.NotificationSettingDialog;
import com.cyvolio.fileexplorer.monitor.wechat.WechatVideoBackup;
import com.cyvolio.fileexplorer.provider.dao.AppTag;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.OpentagEvent;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;
import com.cyvolio.fileexplorer.widget.toolbar.ToolSplitBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppTagActivity extends BaseActivity
  implements FileListManager2.ScanListener, FileBrowserHost, CleanupCallback, WechatVideoBackup.BackupCallback
{
  /**
   * Page identifiers that the code compares page against as literals: 1 recent, 2 app tag, 3
   * notification, 4 group, 5 expire; the starter methods below put the same values in the "page"
   * extra.
   */
  private static final int PAGE_APP_TAG = 2;
  private static final int PAGE_EXPIRE = 5;
  private static final int PAGE_GROUP = 4;
  private static final int PAGE_NOTIFICATION = 3;
  private static final int PAGE_RECENT = 1;
  private static final int PAGE_SIZE = 20;
  private static final String KEY_APP_TAG = "app_tag";
  private static final String KEY_EXPIRE_LOADED = "expire_loaded";
  private static final String KEY_FROM = "from";
  private static final String KEY_GROUP_PATH = "group_path";
  private static final String KEY_NOTIFICATION_TYPE = "notification_type";
  private static final String KEY_OFFSET = "offset";
  private static final String KEY_PAGE = "page";
  private static final String KEY_PATHS = "paths";
  private FileGroupAdapter adapter;
  AppTag appTag;
  private FileIconHelper fileModel;
  private String from;
  private String groupPath;
  private ToolSplitBar splitBar;
  private ToolActionBar toolActionBar;
  AppTagListView listView;
  PopupMenu popupMenu;
  private LoadFilesTask loadTask;
  /**
   * True from the start of a load until its onPostExecute has finished applying the result.
   */
  boolean loading = false;
  int page = 1;
  /**
   * Number of leading groups to scroll past once the next load completes; it is reset to 0 after
   * it is used, and it is not kept in saved state.
   */
  private int offset;
  private FileViewInteractionHub selectController;
  private MultiSelectActionMode editModeListener;
  private WechatVideoBackup observer;
  /**
   * Paths that drive the badges: paths reported by a notification on page 3, and backed-up files
   * on page 5.
   */
  private List<String> paths;
  private NotificationHelper.NotificationType notificationType;
  /**
   * Set once scanExpireFiles has handed the loaded files to the backup observer;
   * startMonitorService clears it so the next load on page 5 runs the scan again.
   */
  private AtomicBoolean expireLoaded;
  /**
   * createTime of the last loaded group and the query's paging cursor; 0 means the next load
   * replaces items instead of appending to it.
   */
  private long lastItemTime = 0L;
  /**
   * Number of groups each query asks for; onPostExecute compares the returned count with it to
   * decide whether more pages may exist.
   */
  private int pageCount = 20;
  /**
   * The groups on screen; the adapter is given this same list on each setGroups call, and every
   * badge change is made here first.
   */
  private List<AppTagInfo> items = new ArrayList();

  /**
   * Opens the recent page; the int becomes offset, the number of groups to scroll past once the
   * first load completes.
   */
  public static void startRecent(Context paramContext, int paramInt)
  {
    Intent localIntent = new Intent(paramContext, AppTagActivity.class);
    localIntent.putExtra("page", 1);
    localIntent.putExtra("offset", paramInt);
    paramContext.startActivity(localIntent);
  }

  public static void startAppTag(Context paramContext, AppTag paramAppTag, String paramString)
  {
    Intent localIntent = new Intent(paramContext, AppTagActivity.class);
    localIntent.putExtra("page", 2);
    localIntent.putExtra("app_tag", paramAppTag);
    localIntent.putExtra("from", paramString);
    paramContext.startActivity(localIntent);
  }

  public static void startGroup(Context paramContext, String paramString1, String paramString2)
  {
    Intent localIntent = new Intent(paramContext, AppTagActivity.class);
    localIntent.putExtra("page", 4);
    localIntent.putExtra("group_path", paramString1);
    localIntent.putExtra("from", paramString2);
    paramContext.startActivity(localIntent);
  }

  /**
   * The notification type travels as an ordinal, so it must be a valid index into
   * NotificationType.values(), which every reader indexes with it.
   */
  public static Intent createNotificationIntent(Context paramContext, AppTag paramAppTag, String paramString, int paramInt, ArrayList<String> paramArrayList)
  {
    Intent localIntent = new Intent(paramContext, AppTagActivity.class);
    localIntent.addFlags(335544320);
    localIntent.putExtra("page", 3);
    localIntent.putExtra("app_tag", paramAppTag);
    localIntent.putExtra("from", paramString);
    localIntent.putExtra("notification_type", paramInt);
    localIntent.putStringArrayListExtra("paths", paramArrayList);
    return localIntent;
  }

  /**
   * Carries no paths, so page 5 starts with an empty list and gets its paths from backup results
   * in onFilesSelected.
   */
  public static Intent createExpireIntent(Context paramContext, String paramString)
  {
    Intent localIntent = new Intent(paramContext, AppTagActivity.class);
    localIntent.addFlags(335544320);
    localIntent.putExtra("from", paramString);
    localIntent.putExtra("page", 5);
    return localIntent;
  }

  private void scanExpireFiles()
  {
    // getAndSet reads and sets the flag in one step, so only the first load after the flag is
    // cleared builds the list; later loads skip it until startMonitorService clears it again.
    if ((5 == this.page) && (!this.expireLoaded.getAndSet(true)))
    {
      ArrayList<FileInfo> localArrayList = new ArrayList<>();
      for (AppTagInfo localAppTagInfo : this.items)
      {
        List<FileItem> localList = localAppTagInfo.items;
        if (localList != null)
        {
          for (FileItem localFileItem : localList)
          {
            // Items for which FileInfoUtils returns no info are left out of the list sent for
            // confirmation.
            FileInfo localFileInfo = FileInfoUtils.getFileInfo(localFileItem.getFileAbsolutePath());
            if (localFileInfo != null)
              localArrayList.add(localFileInfo);
          }
        }
      }
      // Results arrive in onFilesSelected, which records the paths and reapplies the badges.
      this.observer.confirmBackup(localArrayList);
    }
  }

  private void showHintDialog(String paramString)
  {
    // The dialog appears on page 3 only, and only until the preference records that it has been
    // shown.
    if ((3 == this.page) && (!AppPreferences.isNotificationDialogShowed()))
      new NotificationSettingDialog(this, paramString).show();
  }

  /**
   * Called from onCreate and onNewIntent: page 3 asks the observer service for a status update,
   * and page 5 re-arms scanExpireFiles for the next load.
   */
  private void startMonitorService()
  {
    if (this.page == 3)
      FileObserverService.requestStatusUpdate(this);
    if (this.page == 5)
      this.expireLoaded.set(false);
  }

  @Override
  protected int getLayoutId()
  {
    return R.layout.activity_app_tag;
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Saved state takes precedence over the intent; offset is not restored, so a recreated
    // activity does not scroll.
    if (paramBundle != null)
    {
      this.page = paramBundle.getInt("page", 1);
      this.appTag = ((AppTag)paramBundle.getSerializable("app_tag"));
      this.from = paramBundle.getString("from");
      this.groupPath = paramBundle.getString("group_path");
      this.paths = new ArrayList();
      // Only saved state supplies expireLoaded; a fresh start leaves it null, and it is created
      // further down.
      this.expireLoaded = new AtomicBoolean(paramBundle.getBoolean("expire_loaded", false));
      this.notificationType = NotificationHelper.NotificationType.values()[paramBundle.getInt("notification_type", NotificationHelper.NotificationType.NORMAL.ordinal())];
      if ((3 == this.page) || (5 == this.page))
      {
        ArrayList<String> localArrayList2 = paramBundle.getStringArrayList("paths");
        if (localArrayList2 != null)
          this.paths.addAll(localArrayList2);
      }
    }
    else
    {
      this.page = getIntent().getIntExtra("page", 1);
      this.appTag = ((AppTag)getIntent().getSerializableExtra("app_tag"));
      this.from = getIntent().getStringExtra("from");
      this.offset = getIntent().getIntExtra("offset", 0);
      this.groupPath = getIntent().getStringExtra("group_path");
      this.paths = new ArrayList();
      this.notificationType = NotificationHelper.NotificationType.values()[getIntent().getIntExtra("notification_type", NotificationHelper.NotificationType.NORMAL.ordinal())];
      if ((3 == this.page) || (5 == this.page))
      {
        ArrayList<String> localArrayList1 = getIntent().getStringArrayListExtra("paths");
        if (localArrayList1 != null)
          this.paths.addAll(localArrayList1);
      }
    }
    // App tag pages cannot be shown without their tag
    if (((2 != this.page) && (3 != this.page)) || (this.appTag != null))
    {
      // Must exist before startMonitorService and any load that reaches scanExpireFiles, since
      // both use it without a null check.
      if (this.expireLoaded == null)
        this.expireLoaded = new AtomicBoolean(false);
      this.fileModel = FileIconHelper.getInstance(getApplicationContext());
      this.observer = new WechatVideoBackup(this);
      this.selectController = new FileViewInteractionHub(this, 5);
      this.selectController.setCallback(this);
      // The toolbar is built first because initListView passes toolActionBar to the list view.
      initToolBar();
      initListView();
      // The analytics label depends on the page: the folder's display name for groups, a fixed
      // label for expired videos, and for tag pages the app name or a fixed video label when the
      // notification type is not NORMAL; the recent page reports nothing.
      if ((2 != this.page) && (3 != this.page))
      {
        if (4 == this.page)
        {
          Analytics.report(new OpentagEvent(this.from, FileUtils.getDirDisplayName(this, this.groupPath)));
        }
        else if (5 == this.page)
        {
          Analytics.report(new OpentagEvent(this.from, "wechat_expired_video"));
          // Only page 5 registers as the backup callback, so onFilesSelected receives results only
          // there.
          this.observer.setCallback(this);
        }
      }
      else
      {
        Analytics.report(new OpentagEvent(this.from, this.notificationType.equals(NotificationHelper.NotificationType.NORMAL) ? FileUtils.pickLocalizedValue(this.appTag.getAppName()) : "wechat_video"));
      }
      // Data is not loaded here; onResume, which always follows onCreate, calls reloadData.
      startMonitorService();
    }
    else
    {
      finish();
    }
  }

  PopupMenu.OnMenuItemClickListener menuItemListener = new AppTagMenuListener(this);

  private void initListView()
  {
    this.listView = ((AppTagListView)findViewById(R.id.list_view));
    // The last argument labels the source for the edit-mode toolbar: "homepage" for the recent
    // page, "tagpage" for every other page.
    this.editModeListener = new AppTagToolbarCallback(this, this, null, this.selectController, this.listView, (this.page == 1) ? "homepage" : "tagpage");
    this.listView.setToolActionBar(this.toolActionBar);
    this.listView.setEditModeListener(this.editModeListener);
    // Page 5 loads all expired videos in one query, so it gets neither pull-to-refresh nor
    // load-more; on other pages load-more stays off until onPostExecute sees a full page.
    this.listView.setPullRefreshEnable(this.page != 5);
    this.listView.setPullLoadEnable(false);
    updateRefreshTime();
    // The recent page uses the Recent list source, and every other page uses AppFile.
    this.adapter = new FileGroupAdapter(this, (1 == this.page) ? FileGroupAdapter.ListSource.Recent : FileGroupAdapter.ListSource.AppFile, this.listView, this.fileModel, this.selectController);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnRefreshListener(new AppTagRefreshListener(this));
    this.listView.setOnScrollListener(new AppTagScrollListener(this));
  }

  private void initToolBar()
  {
    this.toolActionBar = ((ToolActionBar)findViewById(R.id.tool_bar));
    this.toolActionBar.setHomeClick(new AppTagCloseListener(this));
    String str = null;
    // The title comes from the page, falling back to the tag's localized app name; when no text
    // results, the toolbar title is left as it was.
    if (1 == this.page)
      str = getString(R.string.title_recent);
    else if (4 == this.page)
      str = FileUtils.getDirDisplayName(this, this.groupPath);
    else if (5 == this.page)
      str = getString(R.string.title_expire_video);
    else if (this.appTag != null)
      str = FileUtils.pickLocalizedValue(this.appTag.getAppName());
    if (!TextUtils.isEmpty(str))
      this.toolActionBar.setTitle(str);
    View localView = this.toolActionBar.findViewById(R.id.more);
    // The overflow "more" button, which opens the popup menu, is shown only on the two tag pages.
    if ((2 == this.page) || (3 == this.page))
    {
      localView.setVisibility(0);
      localView.setOnClickListener(new PopupMenuOpener(this, localView));
    }
    this.splitBar = ((ToolSplitBar)findViewById(R.id.split_bar));
    this.toolActionBar.setSplitBar(this.splitBar);
  }

  @Override
  protected void onNewIntent(Intent paramIntent)
  {
    super.onNewIntent(paramIntent);
    if (paramIntent != null)
    {
      // Page, tag, source, offset, group path, paths and notificationType are replaced; the loaded
      // list stays. Data is reloaded by onResume, which follows.
      this.page = paramIntent.getIntExtra("page", 1);
      this.appTag = ((AppTag)paramIntent.getSerializableExtra("app_tag"));
      this.from = paramIntent.getStringExtra("from");
      this.offset = paramIntent.getIntExtra("offset", 0);
      this.groupPath = paramIntent.getStringExtra("group_path");
      this.notificationType = NotificationHelper.NotificationType.values()[paramIntent.getIntExtra("notification_type", NotificationHelper.NotificationType.NORMAL.ordinal())];
      this.paths.clear();
      if ((3 == this.page) || (5 == this.page))
      {
        ArrayList<String> localArrayList = paramIntent.getStringArrayListExtra("paths");
        if (localArrayList != null)
          this.paths.addAll(localArrayList);
      }
    }
    // Same rule as onCreate: a tag page arriving without a tag closes the activity.
    if (((2 != this.page) && (3 != this.page)) || (this.appTag != null))
    {
      if (this.appTag != null)
        showHintDialog(FileUtils.pickLocalizedValue(this.appTag.getAppName()));
      startMonitorService();
    }
    else
    {
      finish();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    paramBundle.putInt("page", this.page);
    paramBundle.putSerializable("app_tag", this.appTag);
    paramBundle.putString("from", this.from);
    paramBundle.putString("group_path", this.groupPath);
    // notificationType is set on every path through onCreate and onNewIntent, so its ordinal is
    // always available here.
    paramBundle.putInt("notification_type", this.notificationType.ordinal());
    if ((3 == this.page) || (5 == this.page))
      paramBundle.putStringArrayList("paths", (ArrayList)this.paths);
    paramBundle.putBoolean("expire_loaded", this.expireLoaded.get());
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // A cancelled AsyncTask does not run onPostExecute, so a late result never touches views of a
    // destroyed activity.
    if (this.loadTask != null)
      this.loadTask.cancel(true);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Paired with addListener in onResume, so a scan that finishes while paused does not start a
    // load.
    FileListManager2.getInstance(this).removeListener(this);
  }

  @Override
  protected void onPostResume()
  {
    super.onPostResume();
  }

  @Override
  protected void onResume()
  {
    // Each resume reloads, including the first one after onCreate and the one after onNewIntent.
    super.onResume();
    FileListManager2.getInstance(this).addListener(this);
    if (this.appTag != null)
      showHintDialog(FileUtils.pickLocalizedValue(this.appTag.getAppName()));
    reloadData();
  }

  @Override
  public void onBackPressed()
  {
    // While multi-select is active, back only leaves that mode.
    if (this.listView.isActionMode())
      this.listView.finishActionMode();
    else
      super.onBackPressed();
  }

  private void setEmptyView(boolean paramBoolean, int paramInt)
  {
    View localView = findViewById(R.id.empty_view);
    if (localView != null)
    {
      localView.setVisibility(paramBoolean ? 0 : 8);
      ((TextView)localView.findViewById(R.id.empty_message)).setText(paramInt);
    }
  }

  private void updateRefreshTime()
  {
    // A last scan time of 0 or less is treated as never scanned, and the label is cleared.
    long l = AppPreferences.getLastScanningTime();
    if (l > 0L)
    {
      this.listView.setRefreshTime(getString(R.string.rlv_last_refreshing_time, TimeUtils.formatRelativeTime(this, l)));
      return;
    }
    this.listView.setRefreshTime("");
  }

  @Override
  public void onScanStarted()
  {
  }

  @Override
  public void onScanFinished(int paramInt)
  {
    // Resetting the cursor first makes restartLoad replace the list with the first 20 groups
    // instead of appending.
    this.lastItemTime = 0L;
    updateRefreshTime();
    restartLoad();
  }

  @Override
  public void onFilesSelected(List<FileInfo> paramList)
  {
    // Results can arrive before the list is set up; they are dropped then.
    if ((this.items == null) || (this.adapter == null))
      return;
    for (FileInfo localFileInfo : paramList)
    {
      File localFile = new File(localFileInfo.path);
      // Absolute paths are stored so the page 5 check in updateItemStatus can compare them with
      // each item's absolute path.
      this.paths.add(localFile.getAbsolutePath());
    }
    updateItemStatus();
    this.adapter.setGroups(this.items);
  }

  /**
   * Appends the new page to items and returns how many groups were actually added; a null list
   * adds nothing and returns 0.
   */
  private int mergeItems(List<AppTagInfo> paramList)
  {
    int i = 0;
    if (paramList != null)
    {
      // Keys of the trailing items that share the last timestamp, so the next page does not repeat them
      Set localHashSet = new HashSet();
      long l = -1L;
      // Collects the groupId of every loaded group whose createTime equals the last group's.
      // Example: items end [X@300, A@100, B@100] and the next query returns [B@100, C@90]; the set
      // is {A, B}, so B is skipped, C is appended and 1 is returned. With items empty the set
      // stays empty and every group is appended.
      for (int j = -1 + this.items.size(); j >= 0; j--)
      {
        AppTagInfo localAppTagInfo2 = this.items.get(j);
        if (j == -1 + this.items.size())
        {
          l = localAppTagInfo2.createTime;
          localHashSet.add(localAppTagInfo2.groupId);
        }
        else if (l == localAppTagInfo2.createTime)
        {
          localHashSet.add(localAppTagInfo2.groupId);
        }
      }
      i = 0;
      for (AppTagInfo localAppTagInfo1 : paramList)
      {
        if (!localHashSet.contains(localAppTagInfo1.groupId))
        {
          this.items.add(localAppTagInfo1);
          i++;
        }
      }
    }
    return i;
  }

  /**
   * Badges are only set, never cleared here; groups that match nothing keep the badge they already
   * had.
   */
  private void updateItemStatus()
  {
    // Notification page: mark groups holding the reported files as new
    if ((this.page == 3) && (this.paths != null))
    {
      for (String str1 : this.paths)
      {
        File localFile = new File(str1);
        // File.lastModified returns 0 for a missing file, so such a path passes the time check for
        // any group whose createTime is not negative; it still needs an exact path match.
        long l = localFile.lastModified();
        for (AppTagInfo localAppTagInfo : this.items)
        {
          // A group is checked only if it was created no earlier than the file's modification
          // time, and it is marked only on an exact path match.
          if ((localAppTagInfo.createTime >= l) && (localAppTagInfo.items != null))
          {
            for (FileItem localFileItem : localAppTagInfo.items)
            {
              if (localFileItem.getFileAbsolutePath().equals(localFile.getAbsolutePath()))
                localAppTagInfo.badgeType = FileGroupAdapter.BadgeType.New.ordinal();
            }
          }
        }
      }
    }
    // Expire page: groups with a backed up file are marked as backed up, the rest as expiring
    if ((this.page == 5) && (this.paths != null))
    {
      for (AppTagInfo localAppTagInfo3 : this.items)
      {
        int j = 0;
        // j is the found flag; once any path matches an item in this group, the remaining paths
        // are skipped.
        for (String str1 : this.paths)
        {
          if (j != 0)
            break;
          if (localAppTagInfo3.items != null)
          {
            for (FileItem localFileItem3 : localAppTagInfo3.items)
            {
              // Paths are compared without regard to case, unlike the exact match on page 3.
              if (localFileItem3.getFileAbsolutePath().toLowerCase().equals(str1.toLowerCase()))
              {
                j = 1;
                break;
              }
            }
          }
        }
        localAppTagInfo3.badgeType = (j != 0) ? FileGroupAdapter.BadgeType.BackUpped.ordinal() : FileGroupAdapter.BadgeType.Expiring.ordinal();
      }
    }
  }

  /**
   * Asks for as many groups as are already loaded so a reload does not shrink the list; when none
   * are loaded it asks for offset + 20 so the group to scroll to is included. Example: offset 30
   * with an empty list requests 50. The cursor is reset, so the result replaces items.
   */
  final void reloadData()
  {
    this.loading = true;
    this.pageCount = (this.items != null) ? this.items.size() : 0;
    this.pageCount = (this.pageCount > 0) ? this.pageCount : this.offset + 20;
    this.lastItemTime = 0L;
    if (this.loadTask != null)
      this.loadTask.cancel(true);
    this.loadTask = new LoadFilesTask();
    this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
  }

  /**
   * Asks for 20 groups and leaves lastItemTime as it is: at 0 the result replaces the list,
   * otherwise the query gets the last group's time and the result is appended through mergeItems.
   */
  final void restartLoad()
  {
    this.loading = true;
    this.pageCount = 20;
    if (this.loadTask != null)
      this.loadTask.cancel(true);
    this.loadTask = new LoadFilesTask();
    this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
  }

  private void showPrivateToast()
  {
    // The hint applies only when the private folder is enabled, and only on the recent page or for
    // three specific package names.
    if (FileExplorerApplication.getInstance().isPrivateFolderEnabled() && ((1 == this.page) || ((this.appTag != null) && ("com.tencent.mobileqq".equals(this.appTag.getPackageName()) || "com.tencent.mm".equals(this.appTag.getPackageName()) || "com.android.providers.downloads.ui".equals(this.appTag.getPackageName())))))
    {
      String str;
      if (this.appTag != null)
        str = this.appTag.getPackageName();
      else
        str = "recent";
      // Shown once per key, the package name or "recent", and recorded in preferences before it is
      // shown.
      if (AppPreferences.isFirstEnterAppTag(str))
      {
        AppPreferences.setFirstEnterAppTag(str, false);
        ToastTextView localToastTextView = (ToastTextView)findViewById(R.id.toast);
        localToastTextView.setAnimations(R.anim.pull_down, R.anim.push_up);
        localToastTextView.showText(getString(R.string.private_toast_hint2), false);
      }
    }
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    switch (paramInt1)
    {
    case 93:
      // Only request code 93 is handled, and only with a result of -1, when multi-select mode is
      // available.
      if ((paramInt2 == -1) && (this.editModeListener != null))
        this.editModeListener.reportTagListAction();
      break;
    default:
      break;
    }
  }

  @Override
  public void onLabelResolved(String paramString1, String paramString2)
  {
    // Both strings pass straight to AppTagAddTask, which runs on the default AsyncTask executor.
    new AppTagAddTask(this, paramString1, paramString2).execute();
  }

  @Override
  public void onItemsFound(ArrayList<FileInfo> paramArrayList)
  {
    new AppTagRemoveTask(this, paramArrayList).execute();
  }

  @Override
  public void onItemsSelected(ArrayList<FileInfo> paramArrayList)
  {
    // This method, onItemsCleaned and onFinished only broadcast a file change; the list is
    // refreshed by later loads rather than here.
    FileInfoUtils.notifyFilesChanged(this);
  }

  @Override
  public void onItemsCleaned(ArrayList<FileInfo> paramArrayList)
  {
    FileInfoUtils.notifyFilesChanged(this);
  }

  @Override
  public void onFinished()
  {
    FileInfoUtils.notifyFilesChanged(this);
  }

  @Override
  public View getItemView(int paramInt)
  {
    return findViewById(paramInt);
  }

  @Override
  public boolean handleMenuAction(int paramInt, ArrayList<FileInfo> paramArrayList)
  {
    // Returns false for every action; this host handles none of them itself.
    return false;
  }

  @Override
  public Context getContext()
  {
    return this;
  }

  @Override
  public String getDisplayPath(String paramString)
  {
    return null;
  }

  @Override
  public String getRealPath(String paramString)
  {
    return null;
  }

  @Override
  public FileIconHelper getPathBar()
  {
    // The icon helper created in onCreate is returned as the path bar.
    return this.fileModel;
  }

  @Override
  public void refreshList()
  {
  }

  @Override
  public FileInfo getFileAt(int paramInt)
  {
    return null;
  }

  @Override
  public void setListAdapter(FileSorter paramFileSorter)
  {
  }

  @Override
  public void onPick(FileInfo paramFileInfo)
  {
  }

  @Override
  public void addSingleFile(FileInfo paramFileInfo)
  {
  }

  @Override
  public void finishSelection()
  {
  }

  @Override
  public void dismissDialog()
  {
  }

  @Override
  public boolean navigateTo(String paramString, FileSorter paramFileSorter)
  {
    // Returns true without navigating; this screen shows fixed groups rather than a directory.
    return true;
  }

  @Override
  public void hideKeyboard()
  {
  }

  @Override
  public void clearSelection()
  {
  }

  @Override
  public ActionBar getActionBarView()
  {
    return getActionBar();
  }

  @Override
  public void updateTitle()
  {
    // Only refreshes the empty view, with the expire message on page 5 and the generic one
    // elsewhere.
    setEmptyView(this.items.isEmpty(), (5 == this.page) ? R.string.no_expire_video : R.string.no_file);
  }

  @Override
  public List<FileInfo> getSelectedFiles()
  {
    return null;
  }

  @Override
  public FileConstants.FileCategory getStateHolder()
  {
    return null;
  }

  /**
   * Reads page, lastItemTime and pageCount from the activity on a background thread and applies
   * the result on the main thread; reloadData and restartLoad cancel any earlier task before
   * starting a new one.
   */
  class LoadFilesTask extends AsyncTask<Void, Void, List<AppTagInfo>>
  {
    LoadFilesTask()
    {
    }

    @Override
    protected List<AppTagInfo> doInBackground(Void... paramArrayOfVoid)
    {
      FileListManager localFileListManager = FileListManager.getInstance(AppTagActivity.this.getApplicationContext());
      if (1 == AppTagActivity.this.page)
        return localFileListManager.queryCategoryPage(null, null, AppTagActivity.this.lastItemTime, AppTagActivity.this.pageCount).groups;
      if (4 == AppTagActivity.this.page)
        return localFileListManager.queryFolderPage(AppTagActivity.this.groupPath, AppTagActivity.this.lastItemTime, AppTagActivity.this.pageCount).groups;
      // Expired videos come from one query that ignores the cursor and page size.
      if (5 == AppTagActivity.this.page)
        return localFileListManager.queryExpireVideos().groups;
      // Pages 2 and 3 query by the tag's package name; onCreate and onNewIntent finish the
      // activity when those pages lack a tag, so appTag is set here.
      return localFileListManager.queryCategoryPage(AppTagActivity.this.appTag.getPackageName(), null, AppTagActivity.this.lastItemTime, AppTagActivity.this.pageCount).groups;
    }

    @Override
    protected void onPostExecute(List<AppTagInfo> paramList)
    {
      // A cursor of 0 marks a fresh load, so old groups are dropped and the private hint may
      // appear.
      if (AppTagActivity.this.lastItemTime == 0L)
      {
        AppTagActivity.this.items.clear();
        AppTagActivity.this.showPrivateToast();
      }
      // i counts the groups the query returned and j the groups actually appended after duplicates
      // were removed.
      int i = (paramList != null) ? paramList.size() : 0;
      int j = (paramList != null) ? AppTagActivity.this.mergeItems(paramList) : 0;
      AppTagActivity.this.updateItemStatus();
      if (AppTagActivity.this.adapter != null)
        AppTagActivity.this.adapter.setGroups(AppTagActivity.this.items);
      if (5 == AppTagActivity.this.page)
      {
        AppTagActivity.this.scanExpireFiles();
        AppTagActivity.this.listView.setPullLoadEnable(false);
      }
      else
      {
        // Load-more stays on only when new groups arrived and the query filled the whole page.
        // Example: pageCount 20, 20 returned and 18 new turns it on; 12 returned means the end was
        // reached and turns it off.
        AppTagActivity.this.listView.setPullLoadEnable((j > 0) && (i == AppTagActivity.this.pageCount));
      }
      // The last group's time becomes the cursor for the next append; an empty list resets it to 0
      // so the next load starts over.
      if (AppTagActivity.this.items.size() > 0)
        AppTagActivity.this.lastItemTime = AppTagActivity.this.items.get(-1 + AppTagActivity.this.items.size()).createTime;
      else
        AppTagActivity.this.lastItemTime = 0L;
      // The selection must be told about the new data while multi-select is active.
      if (AppTagActivity.this.listView.isActionMode())
        AppTagActivity.this.editModeListener.onDataChanged();
      AppTagActivity.this.loading = false;
      AppTagActivity.this.setEmptyView(AppTagActivity.this.items.isEmpty(), (5 == AppTagActivity.this.page) ? R.string.no_expire_video : R.string.no_file);
      if (AppTagActivity.this.listView.isRefreshing())
        AppTagActivity.this.listView.stopRefresh();
      if (AppTagActivity.this.listView.isLoadingMore())
        AppTagActivity.this.listView.stopLoadMore();
      if (AppTagActivity.this.offset > 0)
      {
        // Count list rows up to the requested group: one header row per group, pictures three to a row
        int m = AppTagActivity.this.listView.getHeaderViewsCount();
        // Example: one header view, offset 2, group 0 a picture group of 7 items gives m = 1 + 1 +
        // (7 + 2) / 3 = 5; group 1 holding 4 other files gives m = 5 + 1 + 4 = 10, the row of
        // group 2's header. If fewer groups are loaded, the loop stops at the end.
        for (int n = 0; (n < AppTagActivity.this.offset) && (n < AppTagActivity.this.items.size()); n++)
        {
          AppTagInfo localAppTagInfo = AppTagActivity.this.items.get(n);
          int i1 = m + 1;
          int i2;
          if (localAppTagInfo.items != null)
            i2 = localAppTagInfo.items.size();
          else
            i2 = 0;
          if (localAppTagInfo.fileType == FileConstants.FileCategory.Picture.ordinal())
            m = i1 + (i2 + 2) / 3;
          else
            m = i2 + i1;
        }
        // Scrolls only when the computed row exists; the offset is cleared either way so later
        // loads do not jump again.
        if ((m >= 0) && (m < AppTagActivity.this.listView.getCount()))
          AppTagActivity.this.listView.setSelection(m);
        AppTagActivity.this.offset = 0;
      }
    }

    @Override
    protected void onPreExecute()
    {
      // The loading message appears only while nothing is listed, so a reload keeps the current
      // list visible.
      if (AppTagActivity.this.items.isEmpty())
        AppTagActivity.this.setEmptyView(true, R.string.file_loading);
    }
  }
}

package com.cyvolio.fileexplorer.view.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.ApiServerRule;
import com.cyvolio.fileexplorer.DataSingletons;
import com.cyvolio.fileexplorer.FileExplorerActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.WeChatShare;
import com.cyvolio.fileexplorer.sticker.StickerFileInfo;
import com.cyvolio.fileexplorer.sticker.StickerGroup;
import com.cyvolio.fileexplorer.sticker.StickerRepository;
import com.cyvolio.fileexplorer.view.AppTagListView;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;
import com.cyvolio.fileexplorer.view.HomeScreenTest;
import com.cyvolio.fileexplorer.widget.gif.AnimatedGifDrawable;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowInstrumentation;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The sticker screen as the home screen's sticker tag opens it, against the server replacement (stubs/). */
@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File emojiDir = new File(FileUtils.ROOT_PATH + "/wechat_emoji");
    @Rule
    public final ApiServerRule api = new ApiServerRule();
    private ActivityController<StickerActivity> controller;

    @Before
    public void clearStickers() throws Exception {
        DataSingletons.reset();
        FileUtils.deleteRecursive(emojiDir);
        emojiDir.mkdirs();
    }

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static File image(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), name.substring(name.lastIndexOf('.') + 1), file);
        return file;
    }

    /** The intent of the home screen's sticker tag (AppTagClickListener): tab 0, or 2 when there is news. */
    private StickerActivity open(int tabIndex) {
        Intent intent = new Intent(context, StickerActivity.class).putExtra("tab_index", tabIndex);
        controller = Robolectric.buildActivity(StickerActivity.class, intent).setup();
        return controller.get();
    }

    /** The shared page's groups once the server's answer (not an earlier cached page) is shown. */
    private List<StickerGroup> sharedGroups(StickerActivity activity) throws Exception {
        List<StickerGroup> groups = activity.hotPanel.getmPageController().getItems();
        waitFor(() -> !groups.isEmpty() && groups.get(0).items.get(0).path.startsWith(api.server.getBaseUrl()));
        return groups;
    }

    private static List<String> paths(List<StickerGroup> groups) {
        List<String> paths = new ArrayList<>();
        for (StickerGroup group : groups) {
            for (StickerFileInfo item : group.items) {
                paths.add(item.path);
            }
        }
        return paths;
    }

    /** Row position of the list (0 the first group's header, 1 its first pictures), as the list shows it. */
    private static View row(AppTagListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** Shares one group of stickers, a subfolder named by its sharer, on the server replacement. */
    private void shareOnServer(String sharer, String... names) throws Exception {
        File dir = Files.createTempDirectory("shared").toFile();
        for (String name : names) {
            image(new File(dir, sharer), name);
        }
        api.server.shareStickers(dir);
    }

    /** Stands in for WeChat, which is not installed here: the SDK's API object answers installed and keeps what it is sent. */
    private static List<Object> recordWeChat(StickerActivity activity) throws Exception {
        List<Object> sent = new ArrayList<>();
        IWXAPI wechat = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        Field api = WeChatShare.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(activity.weixinHelper, wechat);
        return sent;
    }

    @Test
    public void downloadedPageListsTheStickerFiles() throws Exception {
        File top = image(emojiDir, "smile.png");
        File sub = image(new File(emojiDir, "cats"), "cat.gif");
        StickerActivity activity = open(0);
        waitFor(() -> paths(activity.downloadedPanel.getmPageController().getItems()).size() == 2);
        List<String> listed = paths(activity.downloadedPanel.getmPageController().getItems());
        assertTrue(listed.contains(top.getAbsolutePath()));
        assertTrue(listed.contains(sub.getAbsolutePath()));
        assertEquals(View.GONE, activity.downloadedPanel.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void sharedPageListsTheServersStickersAndALikeCountsThere() throws Exception {
        shareOnServer("alice", "a.png", "b.gif");
        StickerActivity activity = open(2);
        List<StickerGroup> groups = sharedGroups(activity);
        StickerGroup group = groups.get(0);
        assertEquals("alice", group.sharer);
        assertEquals(2, group.items.size());
        assertTrue(group.items.get(0).path.startsWith(api.server.getBaseUrl()));

        row(activity.hotPanel.listView, 1).findViewById(R.id.like_btn).performClick();
        StickerRepository likes = new StickerRepository();
        waitFor(() -> likes.getLikes(Collections.singletonList(group.groupId)).size() == 1);
        activity.hotPanel.refresh();
        waitFor(() -> groups.get(0) != group);
        assertEquals(1, groups.get(0).likeCount);
        assertTrue(groups.get(0).liked);
    }

    /** The home screen's sticker tag cell (shown in Chinese with WeChat installed), null before its tags load. */
    private static View stickerTag(FileExplorerActivity home) {
        GridView tags = (GridView) home.findViewById(R.id.app_tag_grid);
        for (int i = 0; tags != null && i < tags.getChildCount(); i++) {
            TextView name = (TextView) tags.getChildAt(i).findViewById(R.id.tag_text);
            if (home.getString(R.string.weixin_sticker_tag_str).contentEquals(name.getText())) {
                return tags.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aGroupSharedSinceTheLastLookMarksTheHomeTagWhichOpensTheSharedPage() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("00")};
        shadowOf(context.getPackageManager()).installPackage(weChat);
        shareOnServer("alice", "a.png");
        // the last look: the tag opens the shared page, which keeps the server's first page
        ActivityController<FileExplorerActivity> first = Robolectric.buildActivity(FileExplorerActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        waitFor(() -> stickerTag(first.get()) != null);
        stickerTag(first.get()).findViewById(R.id.tag_text).performClick();
        sharedGroups(open(shadowOf(first.get()).getNextStartedActivity().getIntExtra("tab_index", 0)));
        first.pause().stop().destroy();
        Thread.sleep(5);
        shareOnServer("bob", "b.png");

        // the next start asks the server; the mark shows once the home screen is back in front
        ActivityController<FileExplorerActivity> next = Robolectric.buildActivity(FileExplorerActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        waitFor(AppPreferences::isStickerHasNew);
        FileExplorerActivity home = next.pause().resume().get();
        waitFor(() -> stickerTag(home) != null && stickerTag(home).findViewById(R.id.tag_img).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, stickerTag(home).findViewById(R.id.tag_img).getVisibility());
        stickerTag(home).findViewById(R.id.tag_text).performClick();
        assertEquals(StickerActivity.TAB_HOT, shadowOf(home).getNextStartedActivity().getIntExtra("tab_index", 0));
    }

    @Test
    public void sendingToWeChatHandsTheEmojiMessageToTheSdk() throws Exception {
        File gif = image(emojiDir, "wink.gif");
        StickerActivity activity = open(0);
        waitFor(() -> !activity.downloadedPanel.getmPageController().getItems().isEmpty());
        List<Object> sent = recordWeChat(activity);

        row(activity.downloadedPanel.listView, 1).findViewById(R.id.cover1).performClick();
        assertEquals(View.VISIBLE, activity.sendView.getVisibility());
        ImageView preview = (ImageView) activity.sendView.findViewById(R.id.image_view);
        waitFor(() -> preview.getDrawable() instanceof AnimatedGifDrawable);
        assertTrue(((AnimatedGifDrawable) preview.getDrawable()).isRunning());

        activity.sendView.findViewById(R.id.send_weixin).performClick();
        waitFor(() -> !sent.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(gif.getAbsolutePath(), ((WXEmojiObject) req.message.mediaObject).emojiPath);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void savingASharedStickerLocallyDownloadsItIntoTheStickerFolder() throws Exception {
        shareOnServer("bob", "c.png");
        StickerActivity activity = open(2);
        List<StickerGroup> groups = sharedGroups(activity);
        StickerFileInfo sticker = groups.get(0).items.get(0);

        row(activity.hotPanel.listView, 1).findViewById(R.id.cover1).performClick();
        activity.sendView.findViewById(R.id.save_local).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor(() -> downloads.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(sticker.path, request.getUri().toString());
        File dest = new File(request.getDestination().getPath());
        assertEquals(emojiDir.getAbsolutePath(), dest.getParent());
        assertTrue(dest.getName().endsWith(".png"));
        // the save was counted for this group (not group 0) on the server
        activity.hotPanel.refresh();
        waitFor(() -> groups.get(0).downloadCount == 1);
        assertEquals(1, groups.get(0).downloadCount);
    }

    @Test
    public void deletingASelectedStickerRemovesTheFile() throws Exception {
        File keep = image(emojiDir, "keep.png");
        StickerActivity activity = open(0);
        waitFor(() -> !activity.downloadedPanel.getmPageController().getItems().isEmpty());

        row(activity.downloadedPanel.listView, 1).findViewById(R.id.cover1).performLongClick();
        assertTrue(activity.downloadedPanel.listView.isActionMode());
        // Delete sits in the split bar's overflow list
        activity.findViewById(R.id.split_bar).findViewById(R.id.menu_over_flow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView overflow = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        for (int i = 0; i < overflow.getAdapter().getCount(); i++) {
            if (overflow.getAdapter().getItemId(i) == R.id.action_delete) {
                overflow.performItemClick(overflow.getAdapter().getView(i, null, overflow), i, R.id.action_delete);
            }
        }
        ((BaseAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !keep.exists() && activity.downloadedPanel.getmPageController().getItems().isEmpty());
        assertFalse(keep.exists());
        assertTrue(activity.downloadedPanel.getmPageController().getItems().isEmpty());
    }

    @Test
    public void stickersScrolledIntoViewLoadOnceTheListRests() throws Exception {
        for (int i = 1; i <= 30; i++) {
            image(emojiDir, "s" + i + ".png");
        }
        // a finger drives the screen, so the window is in touch mode as on a phone
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        StickerActivity activity = open(0);
        waitFor(() -> paths(activity.downloadedPanel.getmPageController().getItems()).size() == 30);
        AppTagListView list = activity.downloadedPanel.listView;
        HomeScreenTest.dragUp(list, 400);
        ImageView last = (ImageView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.picture1);
        waitFor(() -> shadowOf(last.getDrawable()).getCreatedFromResId() != R.drawable.ic_default_picture);
        assertNotEquals(R.drawable.ic_default_picture, shadowOf(last.getDrawable()).getCreatedFromResId());
    }
}

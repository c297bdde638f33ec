/*
 * Flattens a list of sticker groups into ListView rows: one header row per group followed by
 * picture rows of up to three stickers, served as two view types. buildRows fills rows, sections,
 * itemMap and selectedIds together, so setGroups and reloadGroups keep them in step. Checked state
 * lives in the AppTagListView; the adapter reads it while binding, and the click listener classes
 * in this package call back into tagListView, dispatchPictureClick and reloadGroups. Every getView
 * rebinds header checkboxes, the three picture slots and the shared like/download buttons, because
 * row views are recycled.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.TimeUtils;
import com.cyvolio.fileexplorer.storage.NumberFormatter;
import com.cyvolio.fileexplorer.sticker.StickerFileInfo;
import com.cyvolio.fileexplorer.sticker.StickerGroup;
import com.cyvolio.fileexplorer.view.AppTagListView;
import com.cyvolio.fileexplorer.widget.BaseListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class StickerAdapter extends BaseAdapter implements SectionIndexer, SelectionModel, BaseListView.MultiChoiceCallback {

    private static final String TAG = StickerAdapter.class.getSimpleName();
    /**
     * The two view type values double as ListView type indices, so they must stay within 0 to
     * getViewTypeCount() - 1.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_PICTURE = 1;
    /**
     * Package-visible so the listener classes can use it for toasts, resources and the network
     * check.
     */
    Activity activity;
    /**
     * Owns action mode and the set of checked sticker ids; the adapter only queries it and
     * forwards toggles.
     */
    AppTagListView tagListView;
    private LayoutInflater inflater;
    /**
     * Rows in display order; a row's position field equals its index in this list.
     */
    private List<GroupRow> rows = new ArrayList<>();
    /**
     * One entry per group, the group's header row, so the index here equals the row's
     * sectionIndex.
     */
    private List<GroupRow> sections = new ArrayList<>();
    /**
     * May stay null, in which case dispatchPictureClick ignores picture taps.
     */
    private OnPictureClickListener listener;
    private int thumbWidth;
    private int thumbHeight;
    /**
     * The list last given to setGroups, kept so reloadGroups can rebuild from it and
     * markLiked/markDownloaded can change its group objects.
     */
    private List<StickerGroup> groups;
    /**
     * After buildRows this holds the id of every sticker in every group, and getSelectableCount reports
     * its size.
     */
    private HashSet<Long> selectedIds = new HashSet<>();
    /**
     * Sticker id to sticker, rebuilt with the rows; backs getHolder and getItemById.
     */
    private HashMap<Long, StickerFileInfo> itemMap = new HashMap<>();
    private int containerPaddingLeft = 0;

    public StickerAdapter(Activity activity,
                          AppTagListView tagListView) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.tagListView = tagListView;

        // Height equals width, so every thumbnail is requested square.
        thumbWidth = computeThumbWidth(this.activity);
        thumbHeight = thumbWidth;
    }

    @Override
    public Object getItemById(long id) {
        // Looks up by sticker id, not by row position; an id absent from the last build gives
        // null.
        return getHolder(id);
    }

    public void setOnPictureClickListener(OnPictureClickListener l) {
        listener = l;
    }

    /**
     * Splits the screen width into three columns after the group paddings and two column gaps,
     * then removes the picture padding on both sides. Example: width 1080, paddings 24 and 24,
     * spacing 12 gives (1080-24-24-24)/3 = 336, and with picPadding 6 the result is 336-12 = 324.
     * Integer division drops any remainder.
     */
    public static int computeThumbWidth(Context context) {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        int llPl = res.getDimensionPixelSize(R.dimen.group_padding_left);
        int llPr = res.getDimensionPixelSize(R.dimen.group_padding_right);
        int groupSpacingHorizontal = res.getDimensionPixelSize(R.dimen.pic_group_horizontal_spacing);
        int picPadding = res.getDimensionPixelSize(R.dimen.ra2_pic_padding);
        int horizontal3Position = (metrics.widthPixels -
                llPl -
                llPr -
                groupSpacingHorizontal * 2) / 3;
        int width = horizontal3Position - picPadding * 2;
        return width;
    }

    public void setGroups(List<StickerGroup> groups) {
        // The list is kept by reference, so later changes to its group objects show on the next
        // bind.
        this.groups = groups;
        buildRows(this.groups);
        notifyDataSetChanged();
    }

    /**
     * Clears all four collections first, so a null groups list leaves the adapter empty with no
     * stale ids or items.
     */
    private void buildRows(List<StickerGroup> groups) {
        rows.clear();
        sections.clear();
        selectedIds.clear();
        itemMap.clear();
        if (groups != null) {
            // Both counters start at -1 so that the first header gets position 0 and section 0.
            int position = -1;
            int sectionIndex = -1;
            for (StickerGroup group : groups) {
                GroupRow header = new GroupRow();
                header.group = group;
                header.viewType = VIEW_TYPE_HEADER;
                position++;
                header.position = position;
                sectionIndex++;
                header.sectionIndex = sectionIndex;

                rows.add(header);
                sections.add(header);

                // A group with null items gets only its header row, and none of its ids enter
                // itemMap or selectedIds. An empty list also gives only the header, so that group
                // has no last row and its shared buttons never show.
                if (group.items != null) {
                    int indexInGroup = 0;
                    int count = group.items.size();
                    // Each picture row holds up to three stickers.
                    for (int i = 0; i < count; i += 3) {
                        GroupRow pictureLine = new GroupRow();
                        pictureLine.group = group;
                        pictureLine.viewType = VIEW_TYPE_PICTURE;
                        pictureLine.pictures = new ArrayList<>();

                        if (i < count) {
                            StickerFileInfo node = group.items.get(i);
                            pictureLine.pictures.add(node);
                        }

                        if (i + 1 < count) {
                            StickerFileInfo node2 = group.items.get(i + 1);
                            pictureLine.pictures.add(node2);
                        }

                        if (i + 2 < count) {
                            StickerFileInfo node3 = group.items.get(i + 2);
                            pictureLine.pictures.add(node3);
                        }

                        // Positions keep counting across groups. Example: group A with 7 items
                        // gives header 0 and picture rows 1, 2 and 3 holding 3, 3 and 1 stickers;
                        // group B's header then gets position 4.
                        position++;
                        pictureLine.position = position;
                        pictureLine.sectionIndex = sectionIndex;
                        pictureLine.indexInGroup = indexInGroup++;

                        rows.add(pictureLine);

                        // Only the final picture row of a group is marked; for 7 items that is the
                        // row starting at i = 6, since 6 + 3 >= 7.
                        if (i + 3 >= count) {
                            pictureLine.last = true;
                        }
                    }
                    // Duplicate ids collapse: the set keeps one entry and the map keeps the later
                    // sticker.
                    for (StickerFileInfo node : group.items) {
                        itemMap.put(node.id, node);
                        selectedIds.add(node.id);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids change whenever rows are rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupRow row = (GroupRow) getItem(position);
        int viewType = getItemViewType(position);
        // The row's stored viewType picks the binder, which keeps the holder cast in each binder
        // consistent with the layout it inflated.
        return viewType == VIEW_TYPE_HEADER ? getHeaderView(position, convertView, row)
                : getPictureView(position, convertView, row);
    }

    @Override
    public int getItemViewType(int position) {
        GroupRow row = (GroupRow) getItem(position);
        return row.viewType;
    }

    @Override
    public int getViewTypeCount() {
        // ListView recycles views per type, so a convertView handed to getHeaderView always
        // carries a HeaderHolder tag and one handed to getPictureView a PictureHolder tag.
        return 2;
    }

    private View getHeaderView(final int position, View convertView,
                               final GroupRow row) {
        HeaderHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group_header_sticker, null);
            holder = new HeaderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        final StickerGroup group = row.group;
        boolean isActionMode = tagListView.isActionMode();
        // All of the group's ids are collected so the header listener can check or uncheck the
        // whole group at once.
        HashSet<Long> ids = new HashSet<>();
        // 全部选中，则header中的checkbox选中
        // 只要有一个漏选，则header中的checkbox未选中
        boolean checked = true;
        // With null or empty items, checked stays true.
        if (group.items != null) {
            for (StickerFileInfo node : group.items) {
                ids.add(node.id);
                if (!tagListView.isItemChecked(node.id)) {
                    checked = false;
                }
            }
        }

        holder.checkbox.setVisibility(isActionMode ? View.VISIBLE : View.GONE);
        holder.checkbox.setChecked(checked);
        // A new listener on each bind captures the current checked value and ids, so it always
        // acts on the state shown.
        holder.checkbox.setOnClickListener(new HeaderCheckClickListener(this, checked, ids));
        String groupTitle;
        // Groups of type 2 are titled with their sharer; all others use the month and day of their
        // timestamp.
        if (group.type == 2) {
            groupTitle = String.format(activity.getResources().getString(R.string.shared_str), group.sharer);
        } else {
            String timeStr = TimeUtils.formatMonthDay(activity, group.timestamp);
            groupTitle = String.format(activity.getResources().getString(R.string.shared_sticker_suffix), timeStr);
        }
        holder.title.setText(groupTitle);

        String addedTime = TimeUtils.formatRelativeTime(activity, group.timestamp);
        holder.time.setText(addedTime);
        return convertView;
    }

    private View getPictureView(final int position, View convertView,
                                final GroupRow row) {
        PictureHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group_picture_for_sticker, null);
            holder = new PictureHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PictureHolder) convertView.getTag();
        }

        StickerGroup group = row.group;
        List<StickerFileInfo> pictures = row.pictures;

        // Only the left padding is overridden; the other sides keep their values from the layout.
        holder.container.setPadding(containerPaddingLeft,
                holder.container.getPaddingTop(),
                holder.container.getPaddingRight(),
                holder.container.getPaddingBottom());
        // The first picture row under a header gets no top padding, and later rows get the
        // vertical spacing, so the gap appears only between picture rows of the same group.
        if (row.indexInGroup == 0) {
            convertView.setPadding(convertView.getPaddingLeft(),
                    0,
                    convertView.getPaddingRight(),
                    convertView.getPaddingBottom());
        } else {
            int groupSpacingVertical = activity.getResources().getDimensionPixelSize(R.dimen.pic_group_vertical_spacing);
            convertView.setPadding(convertView.getPaddingLeft(),
                    groupSpacingVertical,
                    convertView.getPaddingRight(),
                    convertView.getPaddingBottom());
        }

        // All three slots are bound every time, so a recycled view from a fuller row keeps no old
        // pictures; e.g. a row with one sticker fills slot 0 and clears slots 1 and 2.
        int count = pictures.size();
        for (int i = 0; i < 3; i++) {
            ImageView img = getPictureImage(holder, i);
            ImageView tag = getTagImage(holder, i);
            CheckBox cb = getCheckBox(holder, i);
            View cover = getCoverView(holder, i);
            if (i < count) {
                bindPictureItem(img, tag, cb, cover, true, pictures.get(i), group);
            } else {
                bindPictureItem(img, tag, cb, cover, false, null, group);
            }
        }

        holder.expandAll.setVisibility(View.GONE);
        // The like and download buttons appear only under the last picture row of a type 2 group.
        if (row.last && group.type == 2) {
            bindSharedButtons(holder, group);
            holder.sharedStickerBtns.setVisibility(View.VISIBLE);
        } else {
            holder.sharedStickerBtns.setVisibility(View.GONE);
        }
        // The last row keeps the divider's space with INVISIBLE, and other rows drop it with GONE.
        holder.divider.setVisibility(row.last ? View.INVISIBLE : View.GONE);
        return convertView;
    }

    /**
     * New listeners are attached on every bind because the holder is reused for other groups. When
     * a count is 0 or less the label shows the plain word instead, e.g. downloadCount 0 shows the
     * download string and 1200 shows the formatted count.
     */
    private void bindSharedButtons(PictureHolder holder, StickerGroup group) {
        if (group != null) {
            holder.saveBtn.setOnClickListener(new DownloadClickListener(this, group, holder));
            String savedNum = activity.getResources().getString(R.string.download);
            if (group.downloadCount > 0) {
                savedNum = NumberFormatter.formatCount(activity, group.downloadCount);
            }
            holder.saveNumText.setText(savedNum);

            holder.likeBtn.setSelected(group.liked);
            holder.likeBtn.setOnClickListener(new LikeClickListener(this, group, holder));
            String likedNum = activity.getResources().getString(R.string.operation_like);
            if (group.likeCount > 0) {
                likedNum = NumberFormatter.formatCount(activity, group.likeCount);
            }
            holder.likeNumText.setText(likedNum);
        }
    }

    private void bindPictureItem(ImageView img, ImageView tagImg, CheckBox cb, View cover,
                                 boolean imageVisible,
                                 StickerFileInfo node,
                                 StickerGroup group) {
        if (imageVisible) {
            img.setVisibility(View.VISIBLE);

            // Types 1 and 3 are loaded from a File object; any other type goes through the
            // path-based sized loader. Both use the same thumbnail size and placeholder.
            if (node.type == 1 ||
                    node.type == 3) {
                FileIconHelper.getInstance(activity).loadFile(new File(node.path),
                        thumbWidth, thumbHeight,
                        R.drawable.ic_default_picture, img);
            } else {
                FileIconHelper.getInstance(activity).loadSized(node.path, thumbWidth, thumbHeight,
                        R.drawable.ic_default_picture, img);
            }

            // The badge appears only when the name equals "gif" exactly; the comparison is
            // case-sensitive and is against the whole name.
            if ("gif".equals(node.name)) {
                tagImg.setVisibility(View.VISIBLE);
            } else {
                tagImg.setVisibility(View.GONE);
            }

            cover.setEnabled(true);
            cover.setOnClickListener(new PictureClickListener2(this, node, group));
            cover.setOnLongClickListener(new PictureLongClickListener2(this, node));

            // The checkbox shows only in action mode and only for checked stickers; everywhere
            // else it is hidden and the cover deselected.
            if (tagListView.isActionMode() && tagListView.isItemChecked(node.id)) {
                cb.setVisibility(View.VISIBLE);
                cover.setSelected(true);
                cb.setChecked(true);
            } else {
                cb.setVisibility(View.GONE);
                cover.setSelected(false);
            }
        } else {
            // An empty slot loses its image and both listeners and is disabled, so a recycled cell
            // cannot open or check a sticker from an earlier row. INVISIBLE keeps the slot's
            // width, so the other cells stay in their columns.
            img.setImageDrawable(null);
            cover.setOnClickListener(null);
            cover.setOnLongClickListener(null);
            cover.setEnabled(false);
            img.setVisibility(View.INVISIBLE);
            tagImg.setVisibility(View.GONE);
            cb.setVisibility(View.GONE);
            cover.setSelected(false);
        }
    }

    /**
     * Called from a long press: it starts action mode and then rebuilds rows from the stored
     * groups, which also refills selectedIds with every id. It does not call notifyDataSetChanged.
     */
    final void reloadGroups() {
        tagListView.startActionMode();
        buildRows(groups);
    }

    /**
     * Only the sticker reaches the listener; with no listener set the tap does nothing.
     */
    void dispatchPictureClick(StickerFileInfo node, StickerGroup group) {
        if (listener != null) {
            listener.onPictureClick(node);
        }
    }

    /**
     * Indices 0 to 2 map to the three slots; getPictureView passes only those, so the null return
     * is not reached from there.
     */
    private ImageView getPictureImage(PictureHolder holder, int i) {
        if (i == 0) {
            return holder.picture1;
        } else if (i == 1) {
            return holder.picture2;
        } else if (i == 2) {
            return holder.picture3;
        }
        return null;
    }

    private ImageView getTagImage(PictureHolder holder, int i) {
        if (i == 0) {
            return holder.gitTagImg1;
        } else if (i == 1) {
            return holder.gitTagImg2;
        } else if (i == 2) {
            return holder.gitTagImg3;
        }
        return null;
    }

    private CheckBox getCheckBox(PictureHolder holder, int i) {
        if (i == 0) {
            return holder.checkbox1;
        } else if (i == 1) {
            return holder.checkbox2;
        } else if (i == 2) {
            return holder.checkbox3;
        }
        return null;
    }

    private View getCoverView(PictureHolder holder, int i) {
        if (i == 0) {
            return holder.cover1;
        } else if (i == 1) {
            return holder.cover2;
        } else if (i == 2) {
            return holder.cover3;
        }
        return null;
    }

    @Override
    public boolean isSectionHeader(int position) {
        // Positions out of range give false instead of throwing.
        return position >= 0 && position < rows.size()
                && rows.get(position).viewType == VIEW_TYPE_HEADER;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Relies on sections being indexed by sectionIndex; an index out of range throws from
        // List.get.
        return sections.get(sectionIndex).position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every row of a group, header included, reports that group's section index.
        GroupRow row = rows.get(position);
        return row.sectionIndex;
    }

    @Override
    public HashSet<Long> getSelectedIds() {
        // Returns the live set, not a copy, so changes made by callers also change
        // getSelectableCount.
        return selectedIds;
    }

    @Override
    public int getSelectableCount() {
        return selectedIds != null ? selectedIds.size() : 0;
    }

    @Override
    public void clearSelection() {
        // Only requests a rebind, which reads checked state again from tagListView; selectedIds is
        // left as built.
        this.notifyDataSetChanged();
    }

    public StickerFileInfo getHolder(long id) {
        // Null for an id not present in the last build.
        return itemMap.get(id);
    }

    /**
     * Changes only the first group whose groupId matches and then refreshes the list; with no
     * match or no groups, nothing changes and no refresh happens.
     */
    public void markLiked(long sharedId) {
        if (groups != null) {
            for (StickerGroup group : groups) {
                if (group.groupId == sharedId) {
                    group.liked = true;
                    group.likeCount++;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Same lookup as markLiked: only the first matching group is incremented, and only a match
     * triggers a refresh.
     */
    public void markDownloaded(long sharedId) {
        if (groups != null) {
            for (StickerGroup group : groups) {
                if (group.groupId == sharedId) {
                    group.downloadCount++;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Receives only the tapped sticker.
     */
    public interface OnPictureClickListener {
        void onPictureClick(StickerFileInfo node);
    }

    /**
     * The icon views and the extra title are hidden once, when the holder is created;
     * getHeaderView never shows them again, so they stay hidden through recycling.
     */
    static class HeaderHolder {
        View flAppIcon;
        ImageView appIcon;
        TextView title;
        TextView titleExtra;
        TextView time;
        CheckBox checkbox;

        public HeaderHolder(View v) {
            flAppIcon = v.findViewById(R.id.fl_app_icon);
            flAppIcon.setVisibility(View.GONE);
            appIcon = (ImageView) v.findViewById(R.id.app_icon);
            appIcon.setVisibility(View.GONE);
            title = (TextView) v.findViewById(R.id.title);
            titleExtra = (TextView) v.findViewById(R.id.title_extra);
            titleExtra.setVisibility(View.GONE);
            time = (TextView) v.findViewById(R.id.time);
            checkbox = (CheckBox) v.findViewById(R.id.checkbox);
        }
    }

    /**
     * Holds three parallel sets of slot views (picture, badge, checkbox, cover) that the index
     * getters pick by slot 0 to 2, plus the row's shared buttons and divider.
     */
    static class PictureHolder {
        View container;
        ImageView picture1;
        ImageView picture2;
        ImageView picture3;
        ImageView gitTagImg1;
        ImageView gitTagImg2;
        ImageView gitTagImg3;
        CheckBox checkbox1;
        CheckBox checkbox2;
        CheckBox checkbox3;
        View cover1;
        View cover2;
        View cover3;
        View expandAll;
        View sharedStickerBtns;
        ImageView saveBtn;
        TextView saveNumText;
        ImageView likeBtn;
        TextView likeNumText;
        View divider;

        public PictureHolder(View v) {
            container = v.findViewById(R.id.container);
            picture1 = (ImageView) v.findViewById(R.id.picture1);
            picture2 = (ImageView) v.findViewById(R.id.picture2);
            picture3 = (ImageView) v.findViewById(R.id.picture3);
            gitTagImg1 = (ImageView) v.findViewById(R.id.git_tag_img1);
            gitTagImg2 = (ImageView) v.findViewById(R.id.git_tag_img2);
            gitTagImg3 = (ImageView) v.findViewById(R.id.git_tag_img3);
            checkbox1 = (CheckBox) v.findViewById(R.id.checkbox1);
            checkbox2 = (CheckBox) v.findViewById(R.id.checkbox2);
            checkbox3 = (CheckBox) v.findViewById(R.id.checkbox3);
            cover1 = v.findViewById(R.id.cover1);
            cover2 = v.findViewById(R.id.cover2);
            cover3 = v.findViewById(R.id.cover3);
            expandAll = v.findViewById(R.id.expand_all);
            sharedStickerBtns = v.findViewById(R.id.shared_sticker_btns_layout);
            saveBtn = (ImageView) v.findViewById(R.id.save_btn);
            saveNumText = (TextView) v.findViewById(R.id.save_num_text);
            likeBtn = (ImageView) v.findViewById(R.id.like_btn);
            likeNumText = (TextView) v.findViewById(R.id.like_num_text);
            divider = v.findViewById(R.id.divider);
        }
    }

    /**
     * Headers use group, viewType, position and sectionIndex. Picture rows also fill pictures (one
     * to three stickers), indexInGroup (0 for the first row under the header) and last.
     */
    static class GroupRow {
        public int viewType;
        public StickerGroup group;
        public List<StickerFileInfo> pictures;
        public boolean last;
        public int position;
        public int sectionIndex;
        public int indexInGroup;
    }
}

/*
 * Binds picture groups as rows of up to three square thumbnails in the grouped file list. The
 * constructor works out the thumbnail size once from the screen width and layout dimensions.
 * getView then reuses a row through ViewHolder, sets its paddings for its place in the group, and
 * fills three slots through bindPicture. bindPicture attaches PictureClickListener and
 * PictureLongClickListener and shows the adapter's selection state. The four lookup helpers map a
 * slot index from 0 to 2 to the matching holder view.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.AppTagInfo;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.ImageUtils;
import com.cyvolio.fileexplorer.provider.dao.FileItem;

import java.io.File;
import java.util.List;

public class PictureGroupAdapter extends BaseGroupController {
    private int pictureWidth;
    private int pictureHeight;
    /**
     * Left inset kept free for the group icon column. It is 0 on AppFile pages, and getView
     * applies it as the container's left padding.
     */
    private int iconWidth = 0;

    public PictureGroupAdapter(Context context, FileGroupAdapter adapter, FileGroupAdapter.ListSource pageType,
            FileViewInteractionHub mFileViewInteractionHub) {
        super(context, adapter, pageType, mFileViewInteractionHub);

        Resources resources = this.context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int listPaddingLeft = resources.getDimensionPixelSize(R.dimen.group_padding_left);
        int listPaddingRight = resources.getDimensionPixelSize(R.dimen.group_padding_right);
        if (FileGroupAdapter.ListSource.AppFile == this.pageType) {
            iconWidth = 0;
        } else {
            iconWidth = resources.getDimensionPixelSize(R.dimen.group_icon_width);
        }
        int pictureHorizontalSpacing = resources.getDimensionPixelSize(R.dimen.pic_group_horizontal_spacing);
        int pictureRealPadding = resources.getDimensionPixelSize(R.dimen.ra2_pic_padding);
        // Splits the width left after list paddings, the icon column and two gaps into three
        // columns, then removes each picture's padding on both sides. For example, with width
        // 1080, paddings 16 and 16, icon 48, spacing 8 and picture padding 2: (1080-16-16-48-16)/3
        // - 4 = 328 - 4 = 324 px, using integer division.
        pictureWidth = (dm.widthPixels - listPaddingLeft - listPaddingRight - iconWidth - 2
                * pictureHorizontalSpacing) / 3 - 2 * pictureRealPadding;
        // Thumbnails are square, so the height reuses the width.
        pictureHeight = pictureWidth;
    }

    @Override
    public View getView(View convertView, int position, FileGroupAdapter.RowItem rowItem) {
        ViewHolder holder = null;
        // A row is inflated only when no view is offered for reuse. Otherwise its holder comes
        // back from the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group_picture, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppTagInfo group = rowItem.group;
        List<FileItem> children = rowItem.files;

        // Setting the left padding to iconWidth moves the thumbnails past the icon column. The
        // other paddings stay as they are.
        holder.container.setPadding(iconWidth, holder.container.getPaddingTop(),
                holder.container.getPaddingRight(), holder.container.getPaddingBottom());
        // The first row of a group gets no top padding, and later rows get the vertical picture
        // spacing. Space therefore appears only between rows of the same group.
        if (rowItem.indexInGroup == 0) {
            convertView.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(),
                    convertView.getPaddingBottom());
        } else {
            int extraMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.pic_group_vertical_spacing);
            convertView.setPadding(convertView.getPaddingLeft(), extraMargin,
                    convertView.getPaddingRight(), convertView.getPaddingBottom());
        }

        int childNum = children.size();
        // All three slots are bound on every call. Slots past the children count are cleared, so a
        // reused row shows no leftover thumbnails from its previous item.
        for (int i = 0; i < 3; ++i) {
            // get child view
            ImageView picture = getImageView(holder, i);
            CheckBox checkBox = getCheckBox(holder, i);
            View cover = getCoverView(holder, i);
            View gifTag = getGifTagView(holder, i);

            // show or hide child view
            if (i < childNum) {
                bindPicture(picture, checkBox, cover, gifTag, true, children.get(i), group);
            } else {
                bindPicture(picture, checkBox, cover, gifTag, false, null, group);
            }
        }

        // The expand control is always hidden here. The divider shows only under a row marked
        // lastInRow.
        holder.expandAll.setVisibility(View.GONE);
        holder.divider.setVisibility(rowItem.lastInRow ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * This helper and the three below return null for an index outside 0 to 2. getView only passes
     * 0, 1 and 2.
     */
    private ImageView getImageView(ViewHolder holder, int i) {
        ImageView picture = null;
        if (i == 0) {
            picture = holder.picture1;
        } else if (i == 1) {
            picture = holder.picture2;
        } else if (i == 2) {
            picture = holder.picture3;
        }

        return picture;
    }

    private CheckBox getCheckBox(ViewHolder holder, int i) {
        CheckBox checkBox = null;
        if (i == 0) {
            checkBox = holder.checkBox1;
        } else if (i == 1) {
            checkBox = holder.checkBox2;
        } else if (i == 2) {
            checkBox = holder.checkBox3;
        }

        return checkBox;
    }

    private View getCoverView(ViewHolder holder, int i) {
        View cover = null;
        if (i == 0) {
            cover = holder.cover1;
        } else if (i == 1) {
            cover = holder.cover2;
        } else if (i == 2) {
            cover = holder.cover3;
        }

        return cover;
    }

    private View getGifTagView(ViewHolder holder, int i) {
        View gifTag = null;
        if (i == 0) {
            gifTag = holder.gifTag1;
        } else if (i == 1) {
            gifTag = holder.gifTag2;
        } else if (i == 2) {
            gifTag = holder.gifTag3;
        }

        return gifTag;
    }

    private void bindPicture(ImageView picture, CheckBox checkBox, View cover, View gifTag,
            boolean toShow, FileItem item, AppTagInfo group) {
        if (toShow) {
            picture.setVisibility(View.VISIBLE);
            // Loads the file into the slot at the computed thumbnail width and height.
            FileIconHelper.getInstance(context).loadFile(new File(item.getFileAbsolutePath()),
                    pictureWidth, pictureHeight, R.drawable.ic_default_picture, picture);
            // New listeners are attached on each bind, so taps act on the item now shown in this
            // slot rather than one from an earlier binding.
            picture.setOnClickListener(new PictureClickListener(this, item, group));
            picture.setOnLongClickListener(new PictureLongClickListener(this, item));

            // The checkbox and the selected cover show only for checked items in selection mode.
            // Unchecked items in selection mode look the same as outside it.
            if (adapter.isSelectionMode() && adapter.isItemChecked(item.getId())) {
                checkBox.setVisibility(View.VISIBLE);
                cover.setSelected(true);
                checkBox.setChecked(true);
            } else {
                checkBox.setVisibility(View.GONE);
                cover.setSelected(false);
            }

            boolean isGif = ImageUtils.isGif(item.getFileAbsolutePath());
            gifTag.setVisibility(isGif ? View.VISIBLE : View.GONE);

        } else {
            // Empty slots become INVISIBLE rather than GONE, so they keep their width and the
            // shown pictures stay in their columns. The image and listeners are removed, so a tap
            // on the empty space does nothing.
            picture.setImageDrawable(null);
            picture.setOnClickListener(null);
            picture.setOnLongClickListener(null);
            picture.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.GONE);
            gifTag.setVisibility(View.GONE);
            cover.setSelected(false);
        }
    }

    /**
     * Caches the views of one row. The sets numbered 1, 2 and 3 (picture, checkbox, gif tag and
     * cover) belong to slots 0, 1 and 2.
     */
    static class ViewHolder {
        View container;

        ImageView picture1;
        ImageView picture2;
        ImageView picture3;

        CheckBox checkBox1;
        CheckBox checkBox2;
        CheckBox checkBox3;

        View gifTag1;
        View gifTag2;
        View gifTag3;

        View cover1;
        View cover2;
        View cover3;

        View expandAll;
        View divider;

        public ViewHolder(View container) {
            // This field holds the child with id container, not the row view passed in as the
            // parameter.
            this.container = container.findViewById(R.id.container);

            this.picture1 = (ImageView) container.findViewById(R.id.picture1);
            this.picture2 = (ImageView) container.findViewById(R.id.picture2);
            this.picture3 = (ImageView) container.findViewById(R.id.picture3);

            this.checkBox1 = (CheckBox) container.findViewById(R.id.checkbox1);
            this.checkBox2 = (CheckBox) container.findViewById(R.id.checkbox2);
            this.checkBox3 = (CheckBox) container.findViewById(R.id.checkbox3);

            this.gifTag1 = (View) container.findViewById(R.id.gif_tag_img1);
            this.gifTag2 = (View) container.findViewById(R.id.gif_tag_img2);
            this.gifTag3 = (View) container.findViewById(R.id.gif_tag_img3);

            this.cover1 = (View) container.findViewById(R.id.cover1);
            this.cover2 = (View) container.findViewById(R.id.cover2);
            this.cover3 = (View) container.findViewById(R.id.cover3);

            this.expandAll = container.findViewById(R.id.expand_all);
            this.divider = container.findViewById(R.id.divider);
        }
    }
}

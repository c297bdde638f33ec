/*
 * Renders one row of a picture group as up to three square thumbnails and wires each thumbnail for
 * selection or full-screen viewing. The constructor derives the thumbnail size once from the
 * screen width and dimension resources; getView reuses a ViewHolder, sets row paddings from the
 * group position and page, and calls bindPicture for slots 0 to 2, clearing slots beyond the row's
 * item count. Taps read the adapter's shared check mode: in check mode they toggle the item,
 * otherwise they hand the whole group's file list to ViewLargeHelper and open ViewLargeActivity; a
 * long press outside check mode enters that mode.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.apptag.FileGroupItem;
import com.cyvolio.fileexplorer.apptag.FileUtils;
import com.cyvolio.fileexplorer.apptag.dao.FileItem;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.Util;
import com.cyvolio.fileexplorer.model.ViewLargeHelper;
import com.cyvolio.fileexplorer.view.ViewLargeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureGroupController extends GroupController {

    /**
     * Pixel size requested for thumbnails; set equal to mTargetWidth so every tile is square.
     */
    private int mTargetHeight;
    private int mTargetWidth;
    /**
     * Left inset of the row content, zero on the AppFile page and one group icon width elsewhere;
     * it is also subtracted from the width shared by the thumbnails.
     */
    private int mLeftPadding = 0;

    public PictureGroupController(Context context, FileGroupAdapter fileGroupAdapter, FileGroupAdapter.Page page, FileViewInteractionHub fileViewInteractionHub) {
        super(context, fileGroupAdapter, page, fileViewInteractionHub);
        
        Resources res = mContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int leftPadding = res.getDimensionPixelSize(R.dimen.group_padding_left);
        int rightPadding = res.getDimensionPixelSize(R.dimen.group_padding_right);

        // calculate group padding left
        if (FileGroupAdapter.Page.AppFile == mPage) {
            mLeftPadding = 0;
        } else {
            mLeftPadding = res.getDimensionPixelSize(R.dimen.group_icon_width);
        }

        // define the picture height and width.
        int pictureSpace = res.getDimensionPixelSize(R.dimen.pic_group_horizontal_spacing);
        int picPadding = res.getDimensionPixelSize(R.dimen.ra2_pic_padding);
        // Three tiles share the width left after both group paddings, the left inset and two gaps,
        // minus each tile's own padding on both sides; e.g. width 1080, paddings 16 and 16, inset
        // 0, gap 8, tile padding 4 gives (1080-16-16-0-16)/3 - 8 = 344 - 8 = 336.
        mTargetWidth = (dm.widthPixels - leftPadding - rightPadding - mLeftPadding - pictureSpace * 2) / 3 - picPadding * 2;
        mTargetHeight = mTargetWidth;
    }

    @Override
    public View getView(View view, int position, FileGroupAdapter.FileGroupData fileGroupData) {
        ViewHolder holder;
        if (view == null) {
            // Inflated without a parent, so layout params declared on the item layout's root are
            // not applied at this point.
            view = mLayoutInflater.inflate(R.layout.item_group_picture, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final FileGroupItem fileGroupItem = fileGroupData.fileGroupItem;
        final List<FileItem> fileItemList = fileGroupData.fileItemList;
        //bind container padding left.
        holder.mContainer.setPadding(mLeftPadding, holder.mContainer.getPaddingTop(),
            holder.mContainer.getPaddingRight(), holder.mContainer.getPaddingBottom());

        // Top padding is set in both branches because a recycled view may still carry the padding
        // of a row in another group position.
        if (fileGroupData.groupPosition == 0) {
            // first group, paddingTop is 0
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
        } else {
            int gpadding = mContext.getResources().getDimensionPixelSize(R.dimen.pic_group_vertical_spacing);
            view.setPadding(view.getPaddingLeft(), gpadding, view.getPaddingRight(), view.getPaddingBottom());
        }

        // bind picture
        int size = fileItemList.size();
        // Always walks exactly three slots to match the holder's three picture views; list items
        // past the third are not shown by this row.
        for (int i = 0; i < 3; i++) {
            ImageView picIv = getPictureImageView(holder, i);
            CheckBox checkBox = getCheckBox(holder, i);
            View cover = getCoverView(holder, i);

            if (i < size) {
                final FileItem fileItem = fileItemList.get(i);
                bindPicture(picIv, checkBox, cover, true, fileItem, fileGroupItem);
            } else {
                // Empty slots are cleared rather than skipped so a recycled row keeps no old
                // picture, listeners or selection look.
                bindPicture(picIv, checkBox, cover, false, null, fileGroupItem);
            }
        }

        // Expand-all stays hidden for every picture row; the divider shows only under a group's
        // last row.
        holder.mExpandAllView.setVisibility(View.GONE);
        holder.mDivider.setVisibility(fileGroupData.isGroupLastItem ? View.VISIBLE : View.GONE);
        
        return view;
    }

    //return picture imageview by special index.
    private ImageView getPictureImageView(ViewHolder holder, int index) {
        // Returns null for any index outside 0 to 2; getView only passes 0, 1 and 2, as do the two
        // helpers below.
        return index == 0 ? holder.mPicIv1 : index == 1 ? holder.mPicIv2 : index == 2 ? holder.mPicIv3 : null;
    }

    //return picture checkbox by special index.
    private CheckBox getCheckBox(ViewHolder holder, int index) {
        return index == 0 ? holder.mCheckBox1 : index == 1 ? holder.mCheckBox2 : index == 2 ? holder.mCheckBox3 : null;
    }

    //return cover view by special index
    private View getCoverView(ViewHolder holder, int index) {
        return index== 0 ? holder.mCover1 : index == 1 ? holder.mCover2 : index == 2 ? holder.mCover3 :null;
    }

    /**
     * This function invoked when group picture view bind file item.
     * @param picIv         picture ImageView
     * @param checkBox      CheckBox view
     * @param cover         cover view
     * @param isVisible     true if picture is visible or false
     * @param fileItem      file item info
     * @param fileGroupItem file group item info
     */
    private void bindPicture(ImageView picIv, CheckBox checkBox, View cover, boolean isVisible, final FileItem fileItem, final FileGroupItem fileGroupItem) {
        if (isVisible) {
            picIv.setVisibility(View.VISIBLE);
            // Requests the image at the precomputed tile size, passing ic_default_picture as the
            // placeholder resource.
            FileIconHelper.getInstance(mContext).loadFile(new File(fileItem.getFileAbsolutePath()),mTargetWidth, mTargetHeight,
                R.drawable.ic_default_picture, picIv);
            picIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mFileGroupAdapter.isCheckMode()) {
                        mFileGroupAdapter.toggle(fileItem.getId());
                    } else {
                        // Builds FileInfo for every item of the group, not only this row's three,
                        // so the large viewer receives the whole group with the tapped file as its
                        // current entry.
                        List<FileInfo> list = new ArrayList<>();
                        for (FileItem item : fileGroupItem.fileItemList) {
                            list.add(Util.getFileInfo(item.getFileAbsolutePath()));
                        }

                        String title = FileUtils.getGroupName(mContext, fileGroupItem);
                        // Falls back to a default group name when the stored name is empty or
                        // null.
                        if (TextUtils.isEmpty(title)) {
                            title = FileUtils.getDefaultGroupName(mContext, fileGroupItem);
                        }
                        ViewLargeHelper.getInstance().setViewLargeInfo(title, list, Util.getFileInfo(fileItem.getFileAbsolutePath()));
                        Intent intent = new Intent(mContext, ViewLargeActivity.class);
                        // The intent carries no extras; title, list and current file go through
                        // the ViewLargeHelper singleton set just above.
                        mContext.startActivity(intent);
                    }
                }
            });
            picIv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    boolean result = false;
                    // Only a long press outside check mode is consumed: it enters action mode and
                    // selects this item; in check mode it returns false and the event passes on.
                    if (!mFileGroupAdapter.isCheckMode()) {
                        mFileGroupAdapter.enterActionMode();
                        mFileGroupAdapter.toggle(fileItem.getId());
                        result = true;
                    }
                    return result;
                }
            });

            // Marks show only when check mode is on and this item is checked; otherwise the box is
            // hidden and its checked state is left untouched.
            if (mFileGroupAdapter.isCheckMode() && mFileGroupAdapter.isChecked(fileItem.getId())) {
                checkBox.setVisibility(View.VISIBLE);
                cover.setSelected(true);
                checkBox.setChecked(true);
            } else {
                checkBox.setVisibility(View.GONE);
                cover.setSelected(false);
            }
        } else {
            picIv.setImageDrawable(null);
            picIv.setOnClickListener(null);
            picIv.setOnLongClickListener(null);
            picIv.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.GONE);
            cover.setSelected(false);
        }
    }

    @Override
    public void viewFile(FileItem fileItem, String groupName) {
        super.viewFile(fileItem, groupName);
    }

    /**
     * Caches the three picture slots with their check boxes and covers, plus the row container,
     * expand-all view and divider, looked up once per inflated row.
     */
    static class ViewHolder {
        public View mContainer;
        public ImageView mPicIv1;
        public ImageView mPicIv2;
        public ImageView mPicIv3;
        public CheckBox mCheckBox1;
        public CheckBox mCheckBox2;
        public CheckBox mCheckBox3;
        public View mCover1;
        public View mCover2;
        public View mCover3;
        public View mExpandAllView;
        public View mDivider;

        public ViewHolder(View view) {
            mContainer = view.findViewById(R.id.container);
            mPicIv1 = (ImageView) view.findViewById(R.id.picture1);
            mPicIv2 = (ImageView) view.findViewById(R.id.picture2);
            mPicIv3 = (ImageView) view.findViewById(R.id.picture3);
            mCheckBox1 = (CheckBox) view.findViewById(R.id.checkbox1);
            mCheckBox2 = (CheckBox) view.findViewById(R.id.checkbox2);
            mCheckBox3 = (CheckBox) view.findViewById(R.id.checkbox3);
            mCover1 = view.findViewById(R.id.cover1);
            mCover2 = view.findViewById(R.id.cover2);
            mCover3 = view.findViewById(R.id.cover3);
            mExpandAllView = view.findViewById(R.id.expand_all);
            mDivider = view.findViewById(R.id.divider);
        }
    }
}

/*
 * Supplies rows for a list of app tags, optionally capped by a limit; when there are more tags
 * than the cap, the last visible row becomes a "more" button instead of a tag. Each tag row shows
 * the localized app name and a small image. The image is shown for a matching video tag whose
 * preference is set, or for a sticker tag flagged as new. Clicks on the text go to
 * MoreTagClickListener or AppTagClickListener, and each gets this adapter.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.provider.dao.AppTag;
import com.cyvolio.fileexplorer.storage.StringResources;

import java.util.List;

public class AppTagAdapter extends BaseAdapter
{
    /**
     * Maximum number of rows reported; MAX_VALUE means no cap until setLimit is called.
     */
    private int                 limit = Integer.MAX_VALUE;

    Context                     context;
    private LayoutInflater      inflater;
    private List<AppTag>        tags;
    /**
     * Resolved once in the constructor; any tag name containing this text gets the video-tag image
     * handling in getView.
     */
    private final String weixinVideoTag;

    public AppTagAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        weixinVideoTag = this.context.getString(R.string.tag_weixin_video);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Keeps the list reference as given and does not call notifyDataSetChanged, so the view
     * redraws only when the caller asks.
     */
    public void setTags(List<AppTag> tags) {
        this.tags = tags;
    }

    /**
     * Removes from the same list that was handed to setTags; an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public void removeTag(int pos){
        this.tags.remove(pos);
    }

    @Override
    public int getCount() {
        // Null tags count as zero rows, and the size is capped at limit; e.g. 12 tags with limit 8
        // give 8 rows.
        int count = (this.tags != null) ? this.tags.size() : 0;
        return (count > this.limit) ? this.limit : count;
    }

    @Override
    public Object getItem(int arg0) {
        return this.tags.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_app_tag, null);
        }
        TextView tagNamePicked = (TextView) convertView.findViewById(R.id.tag_text);
        ImageView tagImage = (ImageView) convertView.findViewById(R.id.tag_img);
        // With 12 tags and limit 8, position 7 becomes the "more" row, so only tags 0 to 6 appear
        // by name; with exactly 8 tags none is replaced.
        if ((position == this.limit - 1) && (isOverLimit()))
        {
            // Clearing the text and setting the icon overwrite whatever a recycled tag row still
            // showed.
            tagNamePicked.setText(null);
            tagNamePicked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_more_tag, 0, 0, 0);
            tagImage.setVisibility(View.GONE);
            tagNamePicked.setOnClickListener(new MoreTagClickListener(this));
        }
        else
        {
            AppTag tag = (AppTag) getItem(position);
            String tagName = tag.getAppName();
            tagNamePicked.setText(FileUtils.pickLocalizedValue(tagName));
            // Removes the left drawable that a recycled "more" row may still carry.
            tagNamePicked.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            boolean ret = tagName.contains(weixinVideoTag);
            boolean hadChecked = AppPreferences.isShowWechatVideoTag();
            // Hidden first because a recycled view may still show the image from an earlier row.
            tagImage.setVisibility(View.GONE);
            if (ret && hadChecked) {
                tagImage.setVisibility(View.VISIBLE);
            }
            // Sticker tags also show the image while either sticker preference reports something
            // new, regardless of the video-tag check.
            if(tagName.contains(StringResources.getString(context, R.string.weixin_sticker_tag_str))
                    && (AppPreferences.isStickerHasNew() || AppPreferences.isStickerNewFunction())){
                tagImage.setVisibility(View.VISIBLE);
            }
            // The listener receives the match result, the image view and the preference value read
            // at bind time, not at click time.
            tagNamePicked.setOnClickListener(new AppTagClickListener(this, ret, tagImage, hadChecked, tagName, tag));
        }
        return convertView;
    }

    /**
     * Same null-as-zero count as getCount but without the cap, so it tells whether rows were cut
     * off.
     */
    private boolean isOverLimit()
    {
        int count = (this.tags != null) ? this.tags.size() : 0;
        return count > this.limit;
    }
}

/*
 * Binds a list of AppTag records to list rows that show each app's icon, localized name and file
 * count, and makes a tap on a row open that app's tag screen. getView reuses recycled rows through
 * a ViewHolder kept in the view's tag. It loads the icon through FileIconHelper, with a default
 * drawable as fallback. It then attaches a new AppTagItemClickListener, which reads this adapter's
 * package-visible context to start the activity.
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
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.filelist.IconUtils;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfoUtils;
import com.cyvolio.fileexplorer.provider.dao.AppTag;

import java.util.List;

public class AppTagAdapter2 extends BaseAdapter {

	
    Context context;
    private LayoutInflater inflater;
    private List<AppTag> tags;
    
	public AppTagAdapter2(Context ctx, List<AppTag> tags) {
		super();
		context = ctx;
        inflater = LayoutInflater.from(context);
        this.tags = tags;
    }
	@Override
	public int getCount() {
		 // A null list counts as empty, so the list shows no rows instead of failing.
		 return tags == null ? 0 : tags.size();
	}	
	
	
	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_app_tag_list, null);
            holder = new ViewHolder(convertView);
            // Keeping the holder in the view's tag lets a recycled row skip the findViewById
            // lookups on later binds.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        AppTag tag = (AppTag)getItem(position);
        FileIconHelper.getInstance(context).loadUri(
        		IconUtils.getIconUrl(tag.getPackageName()),
				R.drawable.app_icon_default,holder.icon);
        
        holder.name.setText(FileUtils.pickLocalizedValue(tag.getAppName()));
        holder.count.setText(FileInfoUtils.formatItemCount(context, tag.getFileCount()));
        
        // The listener is replaced on every bind because a recycled row may have shown a different
        // tag before.
        convertView.setOnClickListener(new AppTagItemClickListener(this, tag));
        return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView count;
		
		public ViewHolder(View root) {
			icon = (ImageView)root.findViewById(R.id.icon);
			name = (TextView)root.findViewById(R.id.name);
			count = (TextView)root.findViewById(R.id.count);
		}
	}
}

/*
 * Pages through a list of FileInfo entries in a ViewPager, building each page as either an
 * animated GIF or a zoomable ScaleImageView. instantiateItem inflates a fresh page, picks the view
 * by the ".gif" path suffix, wires listeners that report taps through itemClickListener, and adds
 * the page to the container; destroyItem removes it again. The page view itself serves as the key
 * object. getItemPosition returns POSITION_NONE, so every page is rebuilt when
 * notifyDataSetChanged is called.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.widget.gif.AnimatedGifDrawable;
import com.cyvolio.fileexplorer.widget.scaleview.ImageSource;
import com.cyvolio.fileexplorer.widget.scaleview.ScaleImageView;

import java.util.List;

public class ImagePagerAdapter extends  android.support.v4.view.PagerAdapter {

	private final String tag = ImagePagerAdapter.class.getSimpleName();
	private Context context;
	
	private List<FileInfo> items;
	OnItemClickListener itemClickListener;

	public ImagePagerAdapter(Context context, List<FileInfo> items,OnItemClickListener itemClickListener) {
		super();
		this.items = items;
		this.context = context;
		this.itemClickListener = itemClickListener;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero pages.
		return items != null ? items.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page's root view as its key, so comparing identity is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.item_view_large, null);
		ScaleImageView imageView = (ScaleImageView) rootView.findViewById(R.id.scale_image_view);
		ProgressBar pb_image_view = (ProgressBar) rootView.findViewById(R.id.pg_image_view);
		View tvError = rootView.findViewById(R.id.tv_error);
		ImageView gifImageView = (ImageView) rootView.findViewById(R.id.gif_image_view);
		FileInfo item = items.get(position);
		String path = item.path;

		Logger2.debug(tag,"instantiate " + path);
		// The suffix check is case-sensitive, so a path ending in ".GIF" takes the ScaleImageView
		// branch.
		if (path.endsWith(".gif")) {//gif动画
			// No load listener is attached in the GIF branch, so the spinner is hidden right away.
			pb_image_view.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			gifImageView.setVisibility(View.VISIBLE);
			gifImageView.setOnClickListener(new GifClickListener(this, position));

			AnimatedGifDrawable gifDrawable = new AnimatedGifDrawable();
			gifDrawable.loadFromPath(context, item.path);
			
			gifImageView.setImageDrawable(gifDrawable);
			gifDrawable.start();
		}else{
			imageView.setVisibility(View.VISIBLE);
			gifImageView.setVisibility(View.GONE);
			imageView.setImage(ImageSource.uri(path));
			imageView.setOrientation(-1);
			imageView.setMaxScale(8);
			imageView.setDoubleTapZoomScale(2);
			imageView.setQuickScaleEnabled(false);
			imageView.setDoubleTapZoomStyle(2);

			imageView.setOnClickListener(new ImageClickListener(this, position));
			// The progress bar stays visible until this listener reports a loaded preview, a
			// loaded image or a load error.
			imageView.setOnImageEventListener(new ImageLoadListener(this, pb_image_view, tvError));
		}

		container.addView(rootView);
		return rootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null) {
			container.removeView((View) object);
		}
	}

	public interface OnItemClickListener{
		public void onItemClick(View view, int position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}

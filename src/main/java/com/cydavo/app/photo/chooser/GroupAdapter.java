/*
 * Grid adapter that shows one cell per image folder group, with the folder name, the image count
 * and a thumbnail of the folder's first image. Thumbnails come from the shared ImageLoader. A
 * cached bitmap is set at once; otherwise a placeholder is shown, and a GroupImageCallback later
 * finds the cell by its path tag inside gridView and swaps the bitmap in.
 */
package com.cydavo.app.photo.chooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.common.utils.ScreenUtils;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

	private Context context = null;
	private List groups = null;
	/**
	 * Grid that GroupImageCallback searches for the image view tagged with a loaded path.
	 */
	View gridView = null;
	private int itemWidth;
	private int itemHeight;
	private Point itemSize;

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	static class GroupViewHolder {
		public MyImageView thumbView;
		public TextView titleView;
		public TextView countView;
	}

	public GroupAdapter(Context ctx, List list, View gridView) {
		this.groups = list;
		this.context = ctx;
		this.gridView = gridView;
		// Thumbnails are decoded for half the screen width by 150 dp, e.g. 540 px wide on a 1080
		// px screen.
		this.itemWidth = ScreenUtils.getScreenSize(this.context)[0] / 2;
		this.itemHeight = AppUtils.dpToPx(this.context, 150);
		this.itemSize = new Point(itemWidth, itemHeight);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	public ImageGroup getGroup(int position) {
		// Negative positions yield null instead of an element.
		return position < 0 || position > groups.size() ? null : (ImageGroup) groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.griditem_image_chooser, null);
			holder.thumbView = (MyImageView) convertView
					.findViewById(R.id.group_item_image_iv);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.group_item_title_tv);
			holder.countView = (TextView) convertView
					.findViewById(R.id.group_item_count_tv);
			// The holder is stored on the recycled view, so later calls skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		ImageGroup group = this.getGroup(position);
		if (group != null) {
			final String path = group.getFirstImagePath();
			holder.titleView.setText(group.getDirName());
			holder.countView.setText(context.getString(R.string.image_count, group.getImageCount()));
			// The callback finds this view through the path tag. A recycled view retagged with
			// another path is no longer matched by an older load.
			holder.thumbView.setTag(path);
			Bitmap bitmap = ImageLoader.getInstance().loadBitmap(path,
					itemSize, new GroupImageCallback(this));
			if (bitmap != null)
				holder.thumbView.setImageBitmap(bitmap);
			else
				holder.thumbView.setImageResource(R.drawable.pic_thumb);
		}
		return convertView;
	}
}

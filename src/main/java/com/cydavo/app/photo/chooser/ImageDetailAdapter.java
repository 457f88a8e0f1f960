/*
 * Grid adapter that shows one thumbnail per image path of a single folder. Each cell asks the
 * shared ImageLoader for a bitmap sized to a third of the screen width by 150 dp. A cache hit is
 * shown at once; otherwise a placeholder stays until ImageDetailCallback finds the cell by its
 * path tag in gridView.
 */
package com.cydavo.app.photo.chooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.common.utils.ScreenUtils;

import java.util.ArrayList;

public class ImageDetailAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList imagePaths = new ArrayList();
	/**
	 * ImageDetailCallback searches this grid for the view tagged with a loaded path.
	 */
	View gridView = null;
	private Point itemSize;

	@Override
	public Object getItem(int position) {
		return getImagePath(position);
	}

	static class ImageViewHolder {
		public MyImageView thumbView;
	}

	public ImageDetailAdapter(Context ctx, ArrayList list, View gridView) {
		this.imagePaths = list;
		this.context = ctx;
		this.gridView = gridView;
		// Three columns: on a 1080 px screen each cell is decoded for a width of 360 px.
		int width = ScreenUtils.getScreenSize(this.context)[0] / 3;
		int height = AppUtils.dpToPx(this.context, 150);
		this.itemSize = new Point(width, height);
	}

	@Override
	public int getCount() {
		return this.imagePaths.size();
	}

	public String getImagePath(int position) {
		return position < 0 || position > imagePaths.size() ? null : (String) imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder = null;
		if (convertView == null) {
			holder = new ImageViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.griditem_image_chooser_detail, null);
			holder.thumbView = (MyImageView) convertView
					.findViewById(R.id.list_item_iv);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		final String path = this.getImagePath(position);
		// The callback matches this path tag, so a recycled cell that now shows another path
		// ignores stale loads.
		holder.thumbView.setTag(path);
		Bitmap bitmap = ImageLoader.getInstance().loadBitmap(path,
				itemSize, new ImageDetailCallback(this));
		// On a cache miss the placeholder is shown, which also clears a recycled cell's previous
		// image.
		if (bitmap != null)
			holder.thumbView.setImageBitmap(bitmap);
		else
			holder.thumbView.setImageResource(R.drawable.pic_thumb);
		return convertView;
	}

}

/*
 * Fills list rows with Evaluation items, in one of two modes chosen at construction. Evaluate mode
 * hides the date. It shows the summary, colored by keywords it contains, and a star rating unless
 * the score is zero. The other mode shows the date instead. Rows are recycled through a ViewHolder
 * stored as the view's tag.
 */
package com.cydavo.app.stock.diagnose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.Evaluation;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.StarRatingView;
import com.cydavo.common.utils.TextFormatUtils;

public class DiagnoseAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private Evaluation[] items;
	private boolean isEvaluate;

	public DiagnoseAdapter(Context context, Evaluation[] items,
			boolean isEvaluate) {
		this.context = context;
		this.items = items;
		this.isEvaluate = isEvaluate;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// The array is used as given, so its length and order are exactly what the list shows.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public Evaluation getItemAt(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable if the array is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Evaluation item = getItemAt(position);

		ViewHolder holder;
		// A recycled view is reused only if its tag is a ViewHolder; any other view is replaced by
		// a newly inflated row.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = this.inflater.inflate(
					R.layout.listitem_stock_diagnose, null);
			holder = new ViewHolder();
			holder.titleView = ViewInjector2
					.findView(convertView, R.id.title);
			holder.summaryView = ViewInjector2.findView(convertView,
					R.id.summary);
			holder.scoreView = ViewInjector2.findView(convertView, R.id.score);
			holder.dateView = ViewInjector2.findView(convertView, R.id.date);
			holder.detailsView = ViewInjector2.findView(convertView,
					R.id.details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText(item.title);
		holder.detailsView.setText(item.details);
		// Visibility is set on every bind because recycled rows keep the state of the item they
		// showed before.
		if (TextFormatUtils.isEmptyOrNull(item.summary)) {
			holder.summaryView.setVisibility(View.GONE);
		} else {
			holder.summaryView.setVisibility(View.VISIBLE);
		}
		if (isEvaluate) {
			holder.dateView.setVisibility(View.GONE);
			holder.summaryView.setText(item.summary);
			// The first matching keyword wins, so a summary containing both gets the first fixed
			// color; with neither, the theme's font color is used.
			if (item.summary != null && item.summary.contains("低估")) {
				holder.summaryView.setTextColor(0xff24b187);
			} else if (item.summary != null && item.summary.contains("高估")) {
				holder.summaryView.setTextColor(0xffe64e53);
			} else {
				holder.summaryView.setTextColor(context.getResources().getColor(
						R.color.font0_color));
			}
			// A score of 0 means no rating to show, so the rating view is hidden instead of
			// drawing zero stars.
			if (item.score == 0) {
				holder.scoreView.setVisibility(View.GONE);
			} else {
				holder.scoreView.setVisibility(View.VISIBLE);
				holder.scoreView.setRating(item.score);
			}
		} else {
			holder.dateView.setVisibility(View.VISIBLE);
			holder.dateView.setText(item.date);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView titleView;
		TextView summaryView;
		StarRatingView scoreView;
		TextView dateView;
		TextView detailsView;
	}

}

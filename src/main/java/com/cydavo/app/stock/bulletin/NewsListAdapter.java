/*
 * Adapts a list that mixes title rows and news rows. Each element is a ListItem whose type selects
 * the row kind and whose data is either a String title or a NewsItem. getView dispatches on
 * getItemViewType, and the news branch also looks one position ahead to decide whether the row
 * closes its card. Recycled news rows keep their views in a ViewHolder stored as the plain tag,
 * while title rows store their TextView under a keyed tag, so the two kinds can tell each other's
 * views apart.
 */
package com.cydavo.app.stock.bulletin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;

import java.util.List;

public class NewsListAdapter extends BaseAdapter{

	private Context context;
	private List newsList;
	private LayoutInflater inflater;
	/**
	 * Bottom gap in pixels, applied only below the news row that ends each group.
	 */
	private int padding;
	
	public NewsListAdapter(Context context,List list)
	{
		this.context = context;
		this.newsList = list;
		this.inflater = LayoutInflater.from(this.context);
		this.padding = context.getResources().getDimensionPixelSize(R.dimen.app_padding);
	}
	
	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every ListItem.type must be 0 or 1 to fit this count, since ListView uses the type to hand
	 * back a convertView of the matching kind.
	 */
	@Override
	public int getViewTypeCount() {
        return 2;
	}

    @Override
    public int getItemViewType(int i)
    {
        return ((ListItem)newsList.get(i)).type;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int kind = getItemViewType(position);
		ListItem listItem = (ListItem) newsList.get(position);
		Object data = listItem.data;
		// Type 0 must carry a String and any other type a NewsItem, otherwise the cast below
		// throws.
		if(kind == 0){
			return getTitleView(position,convertView,parent,(String) data);
		}
		else
		{
			return getNewsView(position,convertView,parent,(NewsItem)data);
		}
	}
	
    private View getNewsView(int i, View view, ViewGroup viewgroup, NewsItem newsItem)
    {
        ViewHolder holder;
        boolean isLastItem = false;

        // A convertView whose plain tag is not a ViewHolder, such as a title row, is not reused,
        // and a fresh row is inflated instead.
        if(view == null || !(view.getTag() instanceof ViewHolder)){
        	holder = new ViewHolder();
        	view = inflater.inflate(R.layout.listitem_portfolio_news,null);
        	holder.titleView = (TextView)ViewInjector2.findView(view, R.id.message_title);
        	holder.timeView = (TextView)ViewInjector2.findView(view, R.id.message_time);
        	holder.detailsView = (TextView)ViewInjector2.findView(view, R.id.message_details);
        	holder.backgroundView = ViewInjector2.findView(view, R.id.card_background_ll);
        	view.setTag(holder);
        }
        else{
        	holder = (ViewHolder)view.getTag();
        }
        // The row closes its card when it is last or the next row is a type-0 title. With [title,
        // news, news, title, news], positions 2 and 4 get the bottom background and padding.
        if (i + 1 == newsList.size()){
        	isLastItem = true;
        }
        else{
        	if(getItemViewType(i + 1) == 0)
        		isLastItem = true;
        }
        if (isLastItem){
        	holder.backgroundView.setBackgroundResource(R.drawable.bg_card_bottom_2x_listitem_selector);
        	view.setPadding(0,0,0,padding);
        }
        else{
        	holder.backgroundView.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
        	view.setPadding(0,0,0,0);
        }
        holder.titleView.setText(newsItem.stockName);
        holder.timeView.setText(DateUtils.formatTime(newsItem.newsTime));
        String title;
        // NewsItem.type 1 to 3 add a fixed prefix, and other values leave the headline as it is.
        switch (newsItem.type)
        {
        case 1: 
            title = (new StringBuilder("\u3010\u516C\u544A\u3011")).append(newsItem.newsTitle).toString();
            break;

        case 2: 
            title = (new StringBuilder("\u3010\u65B0\u95FB\u3011")).append(newsItem.newsTitle).toString();
            break;

        case 3: 
            title = (new StringBuilder("\u3010\u7814\u62A5\u3011")).append(newsItem.newsTitle).toString();
            break;

        default:
            title = newsItem.newsTitle;
            break;
        }
        holder.detailsView.setText(title);
        holder.detailsView.setTextColor(UiHelper.getColor3(newsItem.isTop ? R.color.font_sub_color : R.color.font0_color));
        return view;
    }

    private View getTitleView(int i, View view, ViewGroup viewgroup, String title)
    {
        TextView titleView;
        // Any non-null convertView is read as a title row here, which relies on ListView only
        // passing views of the same view type.
        if (view == null)
        {
        	view = inflater.inflate(R.layout.item_message_title,null);
            titleView = (TextView)ViewInjector2.findView(view, R.id.title_tv);
            view.setTag(R.id.title_tv, titleView);
        } else
        {
            titleView = (TextView) view.getTag(R.id.title_tv);
        }
        titleView.setText(title);
        return view;
    }
    
    /**
     * Keeps a news row's four child views so that findView runs only when the row is first
     * inflated.
     */
    class ViewHolder{
    	TextView titleView;
    	TextView timeView;
    	TextView detailsView;
    	View backgroundView;
    }
}

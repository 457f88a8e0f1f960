/*
 * Shows favorite articles stored in the local ArticleDao, newest first, 20 at a time, and lets the
 * user delete a selection. loadFavorites posts background message 1, which queries the next page
 * and sends UI message 2 with the rows, or 167 when the first page is empty. The UI side then
 * appends the rows and advances page, or shows the empty view. In edit mode selectedIds holds list
 * positions; the title-bar button deletes those rows by _id and reloads from page 0, and a result
 * from request 1 removes the entry at selectedPosition.
 */
package com.cydavo.app.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.db.dao.ArticleDao;
import com.cydavo.app.entry.FavoriteEntry;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.BaseListAdapter;
import com.cydavo.app.views.listview.NormalLoadMoreListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FavoriteListActivity extends ShBaseTitleFragmentActivity
		implements View.OnClickListener {

	TextView deleteButton;
    NormalLoadMoreListView listView;
    /**
     * Index into favorites of the entry opened for request 1; onActivityResult removes that index.
     */
    int selectedPosition;
    /**
     * While true, rows show check boxes, back leaves edit mode, and the delete button acts on
     * selectedIds.
     */
    boolean editMode;
    /**
     * Positions in favorites, boxed as Integer rather than database ids, so they hold only until
     * the list changes.
     */
    Set selectedIds;
    FavoriteAdapter adapter;
    List favorites;
    private ArticleDao database;
    /**
     * Number of pages already added; the query offset is page * 20.
     */
    private int page;
    private ViewStub emptyStub;
    private TextView emptyText;
    private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        setActTitle(R.string.favorite_list);
        deleteButton = (TextView)findView(R.id.title_bar_right_tv);
        listView = (NormalLoadMoreListView)findView(R.id.loadmore_lv);
        emptyStub = (ViewStub)findView(R.id.vs_empty);
        deleteButton.setText(R.string.delete);
        deleteButton.setVisibility(View.GONE);
        database = ArticleDao.getInstance();
        // A blank header row gives the list top padding and counts as a list row, so item
        // positions start after it.
        View header = new View(this);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.app_padding)));
        listView.addHeaderView(header);
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.app_padding_half);
        listView.setDividerHeight(dividerHeight);
        listView.setLoadMoreListener(new FavoriteRefreshListener(this));
        listView.setOnItemClickListener(new FavoriteItemClickListener(this));
        listView.setOnItemLongClickListener(new FavoriteItemLongClickListener(this));        
        loadFavorites();		
	}
	
	@Override
	protected void handleBackgroundMessage(Message msg)
    {
        switch(msg.what)
        {
        default:
            break;

        case 1:
            List articles = queryFavorites();
            // Only an empty first page means there are no favorites; an empty later page still
            // goes on as message 2 so showFavorites can turn off loading more.
            if(page == 0 && (articles == null || articles.isEmpty()))
            {
            	sendEmptyUiMessage(167);
                break;
            }
            sendUiMessage(2, articles);
            break;
        }
    }

	@Override
	protected void handleUiMessage(Message msg)
    {
        switch(msg.what)
        {
        default:
            break;
        case 167:
            updateEmptyView();
            break;
        case 2:
            showFavorites((List)msg.obj);
            break;
        }
    }

	final void loadFavorites()
    {
        sendEmptyBackgroundMessage(1);
    }
    private void showFavorites(List favoriteList)
    {
        // The list and adapter are made on the first result, so favorites and selectedIds stay
        // null until then.
        if(adapter == null)
        {
            favorites = new ArrayList();
            selectedIds = new HashSet();
            adapter = new FavoriteAdapter(this, favorites);
            listView.setAdapter(adapter);
        }
        if(favoriteList == null || favoriteList.isEmpty())
        {
            listView.setLoadMoreEnabled(false);
            return;
        }
        // On page 0 any old rows are dropped before the new ones are added.
        if(page == 0)
            favorites.clear();
        favorites.addAll(favoriteList);
        adapter.notifyDataSetChanged();
        listView.setLoadMoreEnabled(true);
        listView.scheduleLoadMore();
        page++;
    }
    private void updateEmptyView()
    {
        // favorites is still null when the first query found nothing, because showFavorites never
        // ran.
        if(favorites == null || favorites.isEmpty())
        {
            listView.setVisibility(View.GONE);
            if(emptyView == null)
            {
                // A ViewStub can be inflated only once, so the inflated view is kept and
                // afterwards only shown or hidden.
                emptyView = emptyStub.inflate();
                emptyText = (TextView)ViewInjector2.findView(emptyView, R.id.empty_text);
                emptyText.setText(R.string.empty_favorite);
            } else
            {
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        if(listView.getVisibility() == View.GONE)
            listView.setVisibility(View.VISIBLE);
        if(emptyView != null)
            emptyView.setVisibility(View.GONE);
    }
    private List queryFavorites()
    {
        // Builds the text "type=1 ORDER BY create_at DESC LIMIT 20 OFFSET page*20" and passes it
        // as the where argument; for page 2 the offset is 40.
        String whereClause = (new StringBuilder()).append("type=1").append(" ORDER BY ").append("create_at").append(" DESC LIMIT ").append(20).append(" OFFSET ").append(page * 20).toString();
        return database.queryArticles(whereClause, null, null);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// Removing the entry shifts later rows up by one; the empty view is then rechecked and
			// RESULT_OK is passed back to the caller.
			favorites.remove(selectedPosition);
			adapter.notifyDataSetChanged();
			listView.scheduleLoadMore();
			updateEmptyView();
			setResult(Activity.RESULT_OK);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_right_tv: {
			// Each selected position is read from favorites before the list is cleared below, and
			// the matching row is deleted by its _id.
			Iterator iterator = selectedIds.iterator();
			while (iterator.hasNext()) {
				int position = ((Integer) iterator.next()).intValue();
				FavoriteEntry f = (FavoriteEntry) favorites.get(position);
				String where;
				where = "_id" + "=" + f.id;
				database.deleteArticles(where, null);
			}
			// After the deletes, loading restarts from the first page so the offsets match the
			// smaller table.
			page = 0;
			editMode = false;
			favorites.clear();
			selectedIds.clear();
			deleteButton.setVisibility(View.GONE);
			// 刷新列表
			loadFavorites();
			setResult(RESULT_OK);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode and drops the selection; it closes the screen only outside
		// edit mode.
		if (editMode) {
			selectedIds.clear();
			editMode = false;
			deleteButton.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			return;
		}
		super.onBackPressed();
	}
	
	
	class FavoriteAdapter extends BaseListAdapter
    {

        @Override
        public void bindView(View view, Object obj, int position)
        {
            // Casts the row object so the typed overload below is called.
            bindView(view, (FavoriteEntry)obj, position);
        }

        FavoriteAdapter(Context context, List list)
        {
            super(context, list, R.layout.listitem_favorite);
        }

        public void bindView(View view, FavoriteEntry entry, int position)
        {
            // The holder is kept in the view's tag, so a reused row skips the view lookups.
            FavoriteViewHolder holder = (FavoriteViewHolder)view.getTag();
            if(holder == null)
            {
                holder = new FavoriteViewHolder();
                holder.titleView = (TextView)ViewInjector2.findView(view, R.id.title_tv);
                holder.timeView = (TextView)ViewInjector2.findView(view, R.id.favorite_time_tv);
                holder.checkBox = (CheckBox)ViewInjector2.findView(view, R.id.select_cb);
                view.setTag(holder);
            }
            holder.titleView.setText(entry.title);
            holder.timeView.setText(DateUtils.formatTime(entry.createAt));
            if(editMode)
            {
                holder.checkBox.setVisibility(View.VISIBLE);
                // The box is set in both cases because a reused row may still show an old state.
                if(selectedIds.contains(Integer.valueOf(position)))
                    holder.checkBox.setChecked(true);
                else
                    holder.checkBox.setChecked(false);
            } else
            {
                holder.checkBox.setVisibility(View.GONE);
            }
        }
    }
	
	
	 class FavoriteViewHolder
    {

        TextView titleView;
        TextView timeView;
        CheckBox checkBox;
    }
}

/*
 * Opens ArticleActivity for a tapped blog row. The clicked position is shifted by the header count
 * and bounds-checked against the activity's blogs, so taps outside the data rows do nothing. First
 * the item's id is added to readedIds, then the whole item is passed as the article_item extra.
 */
package com.cydavo.app.blog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.entry.NewsItem2;

class BlogListItemClickListener implements AdapterView.OnItemClickListener {

    final BlogListActivity activity;

    BlogListItemClickListener(BlogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {

        int position = clickedPosition - activity.listView.getHeaderViewsCount();
        if (position >= 0 && position < activity.blogs.size()) {
            NewsItem2 articleItem = (NewsItem2) activity.blogs.get(position);
            activity.readedIds.add(articleItem.id);
            Intent intent = new Intent();
            intent.putExtra("article_item", articleItem);
            intent.setClass(activity, ArticleActivity.class);
            activity.startActivity(intent);
        }
    }

}

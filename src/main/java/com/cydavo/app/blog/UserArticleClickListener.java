/*
 * Opens ArticleActivity for a tapped article, passing the item as an extra and marking its id read
 * in the activity's shared set.
 */
package com.cydavo.app.blog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.entry.NewsItem2;

class UserArticleClickListener implements AdapterView.OnItemClickListener {

    final UserArticlesActivity activity;

    UserArticleClickListener(UserArticlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 2 is the first article, since the list holds rows above it; a tap at position 5
        // reads articles.get(3), and taps on earlier rows or past the end are ignored.
        position = position - 2;

        if (position < 0 || position >= activity.articles.size()) {
            return;
        }
        
        NewsItem2 news = (NewsItem2) activity.articles.get(position);
        activity.readBlogIds.add(news.id);
        Intent it = new Intent();
        it.putExtra("article_item", news);
        it.setClass(activity, ArticleActivity.class);
        activity.startActivity(it);
    }

}

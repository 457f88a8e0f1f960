/*
 * Binds NewsItem entries into article rows, greying the titles of articles that ReadedInfoCache
 * reports as read and showing a badge chosen by the item's status. Each row view keeps one holder,
 * built on its first bind and stored as the view's tag. The holder's click listener is re-pointed
 * at the current article and position on every bind. A tap greys the title, starts
 * InfoDetailActivity for result with the article id, then notifies the optional callback set
 * through setItemClickListener.
 */
package com.cydavo.app.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.news.NewsItem;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ViewInjector;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.BaseListAdapter;

import java.util.List;

class ArticleListAdapter extends BaseListAdapter {

    /**
     * Notified after the detail screen has already been started for the tapped row.
     */
    interface ArticleItemCallback {
        void onItemClick(View view, NewsItem article, int position);
    }

    /**
     * Read titles use subTitleColor and unread ones use titleColor; both are resolved once in the
     * constructor from colour resources.
     */
    private int subTitleColor;
    private int titleColor;
    private com.nostra13.universalimageloader.core.DisplayImageOptions defaultThumb;
    private ArticleItemCallback itemClickListener;

    public ArticleListAdapter(Context context, List<NewsItem> dataList) {
        super(context, dataList, R.layout.listitem_article);
        titleColor = context.getResources().getColor(R.color.font0_color);
        subTitleColor = context.getResources().getColor(R.color.font_sub_color);
        // Shared display options, so every thumbnail falls back to the default article drawable.
        defaultThumb = ImageLoaderUtils.buildDisplayOptions(R.drawable.ic_article_default);
    }

    public void setItemClickListener(ArticleItemCallback listener) {
        itemClickListener = listener;
    }

    @Override
    public void bindView(View view, Object item, int position) {
        NewsItem article = (NewsItem) item;
        // A recycled row already carries its holder in the tag. Only a fresh view builds a holder,
        // injects its child views and attaches a click listener, so listeners never pile up on
        // reused rows.
        ArticleViewHolder viewHolder = (ArticleViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ArticleViewHolder();
            ViewInjector2.injectViews(viewHolder, view);
            viewHolder.clickListener = new ArticleItemClickListener();
            view.setOnClickListener(viewHolder.clickListener);
            view.setTag(viewHolder);
        }
        // The listener stays with the reused view, so it must be pointed at this bind's article
        // and position, or a tap would open the previously bound item.
        viewHolder.clickListener.article = article;
        viewHolder.clickListener.position = position;

        viewHolder.titleView.setText(article.title);
        if (ReadedInfoCache.isReaded(getContext(), article.newsId)) {
            viewHolder.titleView.setTextColor(subTitleColor);
        } else {
            viewHolder.titleView.setTextColor(titleColor);
        }
        ImageLoaderUtils.displayImage(viewHolder.thumbView, article.imageUrl, defaultThumb);
        // A missing author gives an empty name, so 120 reads would show as " . 阅读120".
        String authorName = article.author == null ? "" : article.author.name;
        String readCountText = String.format("%s . 阅读%s", authorName, article.readCount);
        viewHolder.readCountView.setText(readCountText);
        viewHolder.pubTimeView.setText(DateUtils.formatTime(article.time));
        // Status 2 shows the hot badge and 3 the recommended badge. Any other value sets GONE,
        // which also clears a badge left over on a recycled row.
        if (article.status == 2) {
            viewHolder.markView.setVisibility(View.VISIBLE);
            viewHolder.markView.setText("热门");
            viewHolder.markView.setBackgroundResource(R.drawable.bg_text_hot_article);
        } else if (article.status == 3) {
            viewHolder.markView.setVisibility(View.VISIBLE);
            viewHolder.markView.setText("推荐");
            viewHolder.markView.setBackgroundResource(R.drawable.bg_text_recommend_article);
        } else {
            viewHolder.markView.setVisibility(View.GONE);
        }
    }

    class ArticleViewHolder implements ViewInjector {
        @ViewInjector.InjectView(R.id.article_title_tv) TextView titleView;
        @ViewInjector.InjectView(R.id.article_thumb_iv) ImageView thumbView;
        @ViewInjector.InjectView(R.id.article_mark_tv) TextView markView;
        @ViewInjector.InjectView(R.id.article_read_count_tv) TextView readCountView;
        @ViewInjector.InjectView(R.id.article_pub_time) TextView pubTimeView;

        ArticleItemClickListener clickListener;
    }

    class ArticleItemClickListener implements View.OnClickListener {
        NewsItem article;
        int position;

        @Override
        public void onClick(View view) {
            // Casts the adapter's context, so the adapter must be created with an Activity.
            Activity activity = (Activity) getContext();

            ArticleViewHolder viewHolder = (ArticleViewHolder) view.getTag();
            // Greys the tapped title at once instead of waiting for the next bind.
            viewHolder.titleView.setTextColor(subTitleColor);
            //打开文章
            Intent intent = new Intent(activity, InfoDetailActivity.class);
            intent.putExtra("info-id", article.newsId);
            // Started for result with request code 18, and only after that is the callback told.
            activity.startActivityForResult(intent, 18);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, article, position);
            }
        }
    }
}

/*
 * Binds news items into blog list rows; bindView hands each item to bindArticle. Views are cached
 * in a holder kept in the row's tag. Because rows are recycled, each layout property that one
 * branch changes is reset in the other. Per row it sets a status mark, the publish time, a
 * read/unread title colour and an optional thumbnail. The title margin and the footer's position
 * follow whether the mark and thumbnail are shown.
 */
package com.cydavo.app.blog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydavo.R;
import com.cydavo.app.entry.NewsItem2;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.BaseListAdapter;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.HashSet;
import java.util.List;

public class BlogListAdapter extends BaseListAdapter {
    /**
     * IDs whose titles are drawn in the sub colour. While this is null, title colours are left
     * alone, so a recycled row keeps its previous colour.
     */
    private HashSet highlightedIds;
    /**
     * Built once per adapter with the default article drawable as placeholder, and shared by every
     * thumbnail load.
     */
    private DisplayImageOptions imageOptions = ImageLoaderUtils
            .createOptions(R.drawable.ic_article_default,
                    0);
    private Context context;
    private Resources resources;

    public BlogListAdapter(Context context, List blogs) {
        super(context, blogs, R.layout.listitem_blog);
        this.context = context;
        resources = context.getResources();
    }

    /**
     * The set is kept by reference, so later additions by the caller show on the next bind. This
     * method does not refresh rows itself.
     */
    public void setHighlightedIds(HashSet readArticles) {
        highlightedIds = readArticles;
    }

    /**
     * Creates the view holder on a row's first bind and reuses it from the tag afterwards.
     */
    public void bindArticle(View contentView, NewsItem2 blog, int position) {
        BlogListViewHolder viewHolder = (BlogListViewHolder) contentView
                .getTag();
        if (viewHolder == null) {
            viewHolder = new BlogListViewHolder();
            viewHolder.markTv = (TextView) ViewInjector2.findView(
                    contentView, R.id.mark_tv);
            viewHolder.titleTv = (TextView) ViewInjector2.findView(contentView,
                    R.id.blog_title_tv);
            viewHolder.thumbnailIv = (ImageView) ViewInjector2.findView(contentView,
                    R.id.thumbnail_iv);
            viewHolder.authorTv = (TextView) ViewInjector2.findView(contentView,
                    R.id.author_tv);
            viewHolder.readNumTv = (TextView) ViewInjector2.findView(contentView,
                    R.id.read_num_tv);
            viewHolder.pubTimeTv = (TextView) ViewInjector2.findView(contentView,
                    R.id.pub_time_tv);
            viewHolder.bottomContainer = ViewInjector2.findView(contentView,
                    R.id.bottom_container);
            contentView.setTag(viewHolder);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.titleTv.getLayoutParams();
        // Status 1 hides the mark and indents the title by app_padding. Any other status shows the
        // mark and removes the indent so the title sits right after it.
        if (blog.status == 1) {
            viewHolder.markTv.setVisibility(View.GONE);
            layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.app_padding);
        } else {
            viewHolder.markTv.setVisibility(View.VISIBLE);
            layoutParams.leftMargin = 0;
            setMarkLabel(viewHolder.markTv, blog.status);
        }
        viewHolder.titleTv.setLayoutParams(layoutParams);
        viewHolder.titleTv.setText(blog.title);
        viewHolder.authorTv.setText(blog.author);
        viewHolder.readNumTv.setText(String.valueOf(blog.views));
        // A time ending in Z goes through formatUtcTime, and other non-null strings through
        // formatTime. Null clears the field so a recycled row shows no stale time.
        if (blog.time == null) {
            viewHolder.pubTimeTv.setText("");
        } else if (blog.time.endsWith("Z")) {
            viewHolder.pubTimeTv.setText(DateUtils.formatUtcTime(blog.time));
        } else {
            viewHolder.pubTimeTv.setText(DateUtils.formatTime(blog.time));
        }
        if (highlightedIds != null) {
            if (highlightedIds.contains(blog.id)) {
                viewHolder.titleTv.setTextColor(resources
                        .getColor(R.color.font_sub_color));
            } else {
                viewHolder.titleTv.setTextColor(resources
                        .getColor(R.color.font0_color));
            }
        }

        ImageView img = viewHolder.thumbnailIv;
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) viewHolder.bottomContainer.getLayoutParams();
        // With no image, the footer is anchored below the title with a top margin. With an image,
        // addRule(BELOW, 0) drops that anchor and the margin is zeroed.
        if (TextFormatUtils.isBlank(blog.image)) {
            img.setVisibility(View.GONE);
            bottomParams.addRule(RelativeLayout.BELOW, R.id.blog_title_tv);
            bottomParams.topMargin = resources.getDimensionPixelSize(R.dimen.app_padding);
        } else {
            img.setVisibility(View.VISIBLE);
            bottomParams.topMargin = 0;
            bottomParams.addRule(RelativeLayout.BELOW, 0);
            ImageLoaderUtils.displayImage(img, blog.image,
                    imageOptions, null);
        }
        viewHolder.bottomContainer.setLayoutParams(bottomParams);
    }

    /**
     * Statuses 2 to 5 each set one background colour and label string. Any other value leaves the
     * mark's previous text and colour, which on a recycled row is the last bound label.
     */
    private void setMarkLabel(TextView markTv, int status) {
        if (status == 2) {
            markTv.setBackgroundColor(0xFFFF9900);
            markTv.setText(R.string.hot);
        } else if (status == 3) {
            markTv.setBackgroundColor(0xFF6666CC);
            markTv.setText(R.string.recommend);
        } else if (status == 4) {
            markTv.setBackgroundColor(0xFFFF3333);
            markTv.setText(R.string.optional);
        } else if (status == 5) {
            markTv.setBackgroundColor(0xFF33CCCC);
            markTv.setText(R.string.book);
        }

    }

    /**
     * Casts each bean to NewsItem2, so the list given to the constructor must hold only that type,
     * or binding throws ClassCastException.
     */
    @Override
    public void bindView(View contentView, Object bean,
                               int position) {
        bindArticle(contentView, (NewsItem2) bean, position);
    }

    /**
     * Filled once per row view and stored with setTag, so findView runs only on the first bind.
     */
    class BlogListViewHolder {
        TextView markTv;
        TextView titleTv;
        ImageView thumbnailIv;
        TextView authorTv;
        TextView readNumTv;
        TextView pubTimeTv;
        View bottomContainer;
    }

}

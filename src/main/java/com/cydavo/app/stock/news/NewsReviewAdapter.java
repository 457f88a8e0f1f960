/*
 * Binds each review of an article to a list row and handles taps on it. bindView caches the row's
 * views in a tag holder on first use, then fills in the name, formatted time, linkified text and
 * avatar. Tapping the avatar opens that user's profile. Tapping the row opens NewsReviewActivity
 * with the review's author, using the newsItem and newsType given to the constructor.
 */
package com.cydavo.app.stock.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.ReviewInfo;
import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.LoginChecker;
import com.cydavo.app.views.BaseListAdapter;

import java.util.List;

/**
 * 新闻的评论列表适配器
 * 
 */
public class NewsReviewAdapter extends BaseListAdapter {

    private NewsItem newsItem;
    /**
     * 头像展示配置
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
    /**
     * 文章类型
     */
    private int newsType;

    /**
     * Generic entry point from BaseListAdapter; each list item is cast to ReviewInfo.
     */
    @Override
    public void bindView(View view, Object itemObj, int position) {
        bindView(view, (ReviewInfo) itemObj, position);
    }

    public NewsReviewAdapter(Context context, List list, NewsItem newsItem, int newsType) {
        super(context, list, R.layout.listitem_article_review);
        this.newsItem = newsItem;
        // Round avatar options are built once per adapter from the default avatar drawable and the
        // avatar_img_round dimension.
        this.avatarOptions = ImageLoaderUtils.createRoundOptions(R.drawable.user_avatar_default,
                context.getResources().getDimensionPixelSize(R.dimen.avatar_img_round));
        this.newsType = newsType;
    }

    public void bindView(View view, ReviewInfo review, int position) {
        // Recycled rows keep their holder in the view tag, so the view lookups run only the first
        // time a row view is bound.
        ReviewViewHolder holder = (ReviewViewHolder) view.getTag();
        if (holder == null) {
            holder = new ReviewViewHolder();
            holder.avatarIv = (ImageView) ViewInjector2.findView(view, R.id.user_photo_iv);
            holder.userNameTv = (TextView) ViewInjector2.findView(view, R.id.user_name_tv);
            holder.pubTimeTv = (TextView) ViewInjector2.findView(view, R.id.pub_time_tv);
            holder.contentTv = (TextView) ViewInjector2.findView(view, R.id.review_content_tv);
            view.setTag(holder);
        }

        holder.userNameTv.setText(review.reviewUserName);
        holder.pubTimeTv.setText(DateUtils.formatPubTime(review.reviewTime));
        holder.contentTv.setText(UiHelper.linkifyAll(review.reviewContent));
        // The avatar URL is the review's avatar with the application's avatar URL parameters
        // appended.
        String imageUri = new StringBuilder().append(review.reviewUserAvatar)
                .append(ShApplication.getAvatarUrlParams())
                .toString();
        ImageLoaderUtils.displayImage(holder.avatarIv, imageUri,
                avatarOptions, null);

        // Listeners are made anew on each bind, so a recycled row acts on the review it now shows
        // rather than the one it held before.
        holder.avatarIv.setOnClickListener(new UserClickListener(review));
        view.setOnClickListener(new ReplyClickListener(review));
    }

    private class ReviewViewHolder {
        ImageView avatarIv;
        TextView userNameTv;
        TextView contentTv;
        TextView pubTimeTv;
    }

    private class ReplyClickListener implements View.OnClickListener {

        private ReviewInfo review;

        ReplyClickListener(ReviewInfo review) {
            this.review = review;
        }

        @Override
        public void onClick(View v) {
            // The context must be an Activity, because the review screen is started from it with
            // request code 17.
            Activity host = (Activity) getContext();
            if (LoginChecker.requireLogin(host)) {
                Intent intent = new Intent(host, NewsReviewActivity.class);
                intent.putExtra("REVIEW_NEWS", newsItem);
                // Besides the fields the detail screen sends, the author's name is passed under
                // at.
                intent.putExtra("at", review.reviewUserName);
                intent.putExtra("NEWS_TYPE", newsType);
                host.startActivityForResult(intent, 17);
            }
        }
    }

    private class UserClickListener implements View.OnClickListener {

        private ReviewInfo review;

        UserClickListener(ReviewInfo review) {
            this.review = review;
        }

        @Override
        public void onClick(View v) {
            // The profile is built from the review's fields alone, with reviewUserId converted
            // through Long.valueOf into uid.
            UserProfile3 profile = new UserProfile3();
            profile.name = review.reviewUserName;
            profile.uid = Long.valueOf(review.reviewUserId);
            profile.picture = review.reviewUserAvatar;
            Navigator.openUserProfile(NewsReviewAdapter.this.getContext(), profile);
        }
    }
}

/*
 * Binds BlogUser rows, optionally highlighting a search keyword in each name. setSearchHighlight
 * sets the mode and keyword used by later binds, and loads the highlight colour the first time
 * highlighting is enabled. Each bind takes the user at its position from the constructor's list
 * and fills the name, post count and avatar. It also passes the position and total count to the
 * card background helper.
 */
package com.cydavo.app.blog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydavo.R;
import com.cydavo.app.entry.BlogUser;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.BaseListAdapter;

import java.util.List;

public class BlogUserListAdapter extends BaseListAdapter {
    private Context context;
    private DisplayImageOptions avatarOptions;
    private boolean showCheckBox;
    private String searchKeyword;
    /**
     * -1 marks the colour as not loaded; it is read from resources once, when setSearchHighlight
     * first enables highlighting.
     */
    private int highlightColor = -1;
    /**
     * The same list reference given to the super constructor; bindUserView reads from it by
     * position.
     */
    private List blogUsers;

    public BlogUserListAdapter(Context context, List blogUsers) {
        super(context, blogUsers, R.layout.listitem_blog_user);
        this.context = context;
        avatarOptions = ImageLoaderUtils.createOptions(
                R.drawable.user_avatar_default_large, context
                        .getResources().getDimensionPixelSize(
                                R.dimen.avatar_img_round));
        this.blogUsers = blogUsers;
    }

    /**
     * The showCheckBox flag turns keyword highlighting on and does not touch the checkbox view.
     * Rows show the change only after they are rebound.
     */
    public void setSearchHighlight(boolean showCheckBox, String keyword) {
        this.showCheckBox = showCheckBox;
        this.searchKeyword = keyword;
        if (showCheckBox && highlightColor == -1) {
            highlightColor = context.getResources().getColor(
                    R.color.bg_focus_color);
        }
    }

    public void bindUserView(View contentView, BlogUser blogUser,
                             int position) {
        BlogUserListViewHolder viewHolder = (BlogUserListViewHolder) contentView
                .getTag();
        if (viewHolder == null) {
            viewHolder = new BlogUserListViewHolder();
            viewHolder.avatarIv = (ImageView) ViewInjector2.findView(
                    contentView, R.id.blog_user_avatar_iv);
            viewHolder.nameTv = (TextView) ViewInjector2.findView(contentView,
                    R.id.blog_user_name_tv);
            viewHolder.countTv = (TextView) ViewInjector2.findView(contentView,
                    R.id.blog_user_count_tv);
            viewHolder.checkBox = ViewInjector2.findView(contentView,
                    R.id.blog_user_cb);
            contentView.setTag(viewHolder);
        }
        // The user comes from blogUsers at position, not from the blogUser argument, so this list
        // must stay in step with the adapter's count.
        BlogUser blogUser1 = (BlogUser) blogUsers.get(position);
        final String name = blogUser1.name;
        if (showCheckBox) {
            UiHelper.highlightKeyword(viewHolder.nameTv, name,
                    searchKeyword, highlightColor);
        } else {
            viewHolder.nameTv.setText(name);
        }
        // Concatenates count into a fixed label string.
        viewHolder.countTv.setText("共发表" + blogUser1.count + "篇观点");
        ImageLoaderUtils.displayImage(viewHolder.avatarIv, blogUser1.avatar,
                avatarOptions);
        // Applies the card background to the checkBox view from the row's position and getCount().
        CardPaddingUtils.applyCardBackgroundWith2x(viewHolder.checkBox, position, getCount(), false, true);
    }

    @Override
    public void bindView(View contentView, Object bean,
                               int position) {
        bindUserView(contentView, (BlogUser) bean, position);
    }

    class BlogUserListViewHolder {
        ImageView avatarIv;
        TextView nameTv;
        TextView countTv;
        View checkBox;
    }

}

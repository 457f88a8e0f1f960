/*
 * List item holder for the securities dealer list. createView inflates one row and caches its
 * child views in a ViewHolder, and bindView then fills that row from the current TraderInfo.
 * bindView reads the holder that createView stored, so createView must run first on the same
 * instance. Each bind sets the text and layout of the description, attaches new listeners to both
 * buttons, starts the logo load and sets the card background by position.
 */
package com.cydavo.app.user.realtrade;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.list.ListItemViewHolder;
import com.cydavo.app.entry.TraderInfo;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;

/**
 * <h3/> 券商列表ListviewItemView的AdapterItem </h3>
 */
public class SecuritiesDealerAdapter extends ListItemViewHolder {

    /**
     * Shared by all instances and built once at class load. The round display options use the
     * image_slider_default drawable and the avatar_img_round dimension.
     */
    private static final com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions =
            ImageLoaderUtils.createRoundOptions(R.drawable.image_slider_default,
                    UiHelper.getDimension(R.dimen.avatar_img_round));

    /**
     * <h3/> ViewHolder </h3>
     */
    class ViewHolder {
        /**
         * 各item背景RelativeLayout
         */
        View itemLayout;

        /**
         * 券商头像ImageView
         */
        ImageView logoView;

        /**
         * 券商名称TextView
         */
        TextView nameView;

        /**
         * 券商简介 TextView
         */
        TextView descriptionView;

        /**
         * 在线开户Button
         */
        Button establishAccountButton;

        /**
         * 代炒委托 Button
         */
        Button agencyTransactionButton;
    }

    /**
     * Package visible so both row click listeners can use it for navigation.
     */
    Context context;

    /**
     * Replaced on each createView call. bindView writes into whichever views it holds.
     */
    private ViewHolder holder;

    /**
     * constractor
     *
     * @param context
     */
    public SecuritiesDealerAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * 填充并装载item
     */
    @Override
    protected View createView() {
        holder = new ViewHolder();
        View view = UiHelper.inflate(R.layout.listitem_securities_dealer);
        holder.itemLayout = ViewInjector2.findView(view, R.id.bg_securities_dealer_item_rl);
        holder.logoView = (ImageView) ViewInjector2.findView(view, R.id.sd_logo_iv);
        holder.nameView = (TextView) ViewInjector2.findView(view, R.id.sd_name_tv);
        holder.descriptionView = (TextView) ViewInjector2.findView(view, R.id.sd_description_astv);
        holder.establishAccountButton = (Button) ViewInjector2.findView(view, R.id.establish_account_online_btn);
        holder.agencyTransactionButton = (Button) ViewInjector2.findView(view, R.id.agency_transaction_btn);

        return view;
    }

    /**
     * 为item填充数据
     */
    @Override
    protected void bindView(int s, int count, ViewGroup viewGroup) {
        // The data set on this holder must be a TraderInfo, or this cast fails.
        TraderInfo info = (TraderInfo) getData();
        holder.nameView.setText(info.name);
        // Des 部分：
        RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 84));
        // The description height is fixed at 84 dp, converted to pixels. The rules place it right
        // of the logo, from the parent's top down to the bottom of the name.
        descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        descriptionParams.addRule(RelativeLayout.ALIGN_BOTTOM, holder.nameView.getId());
        descriptionParams.addRule(RelativeLayout.RIGHT_OF, holder.logoView.getId());
        holder.descriptionView.setLayoutParams(descriptionParams);
        holder.descriptionView.setText(info.des);

        // 监听器部分
        holder.establishAccountButton.setOnClickListener(new EstablishAccountClickListener(this, info));
        // Fresh listeners on every bind make each click act on this bind's dealer.
        holder.agencyTransactionButton.setOnClickListener(new AgencyTransactionClickListener(this, info));

        loadLogo(s, viewGroup, info);

        // 调整背景和边距
        CardPaddingUtils.applyIndependentCardBackgroundWithResource(
                holder.itemLayout, s, count, CardPaddingUtils.verticalPadding, false, false);
    }

    /**
     * 下载Logo
     *
     * @param s
     * @param viewGroup
     * @param securitiesDealer
     */
    private void loadLogo(int s, ViewGroup viewGroup, final TraderInfo securitiesDealer) {
        // The application's avatar parameters are appended directly to logoUrl. A null logoUrl
        // would become the text "null" followed by those parameters.
        String avatar = securitiesDealer.logoUrl + ShApplication.getAvatarUrlParams();
        ImageLoaderUtils.displayImage(holder.logoView, avatar, imageOptions);
    }

}

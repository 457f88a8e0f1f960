/*
 * Backs a ListView of Status records in one of two modes fixed at construction: timeline
 * viewpoints or comments about the user. getView picks the binder by viewType; each binder
 * inflates a row once, caches its child views in a holder stored as the row's tag, and rebinds
 * data on every call. Clicks run through ItemClickListener objects stored on each clickable view
 * and keyed by view id, so recycled rows only swap the payload. Viewpoint holders are also
 * recorded per position in viewHolders, which updatePraise, bindPraise and bindReviews read back,
 * so a position must be bound before those run.
 */
package com.cydavo.app.social;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.ImageInfo;
import com.cydavo.app.entry.OrderResult;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ImageSizeUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.DotView;
import com.cydavo.app.views.PointReviewView;
import com.cydavo.app.views.text.LinkTextView;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.List;

public class ViewpointAdapter extends BaseAdapter {
  /**
   * Raw list of Status objects; every binder casts entries by position, so any other element type
   * fails with a ClassCastException.
   */
  private List items;
  private Context context;
  private Resources resources;
  /**
   * Rounded display options with the default avatar as placeholder, built once and shared by every
   * avatar load.
   */
  private com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
  /**
   * Mode values compared against viewType; any other value makes getView return convertView as
   * passed, which may be null.
   */
  public static int VIEWPOINT_TYPE = 1;
  public static int COMMENT_TYPE = 2;
  /**
   * Maps adapter position to the ViewpointViewHolder last bound there; since holders are recycled,
   * one holder can be stored under several positions, and each position keeps only its latest put.
   */
  private SparseArray viewHolders;
  private int viewType;
  private LikeListener likeListener;
  private DeleteListener deleteListener;
  private ViewpointItemListener itemListener;
  /**
   * Read once in the constructor; like toggles use this snapshot, so a later login change is not
   * seen by this adapter.
   */
  private UserProfile2 currentUser;
  private ListView listView;
  /**
   * Set when a like tap is handled and cleared only by resetLikeLock; while set, further like taps
   * are ignored.
   */
  private boolean likeInProgress;

  public ViewpointAdapter(Context context, ListView listView, List items, int viewType) {
    this.context = context;
    this.items = items;
    this.resources = context.getResources();
    this.avatarOptions = ImageLoaderUtils.createRoundedOptions(R.drawable.user_avatar_default, resources.getDimensionPixelSize(R.dimen.avatar_img_round));
    this.viewHolders = new SparseArray();
    this.viewType = viewType;
    this.currentUser = LoginUserManager.getInstance().getLoginUser();
    this.listView = listView;
  }

  public void setLikeListener(LikeListener likeListener) {
    this.likeListener = likeListener;
  }

  public void setItemListener(ViewpointItemListener itemListener) {
    this.itemListener = itemListener;
  }

  public void setDeleteListener(DeleteListener deleteListener) {
    this.deleteListener = deleteListener;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Returns null for a position never bound in viewpoint mode; the cast assumes only
   * ViewpointViewHolders are stored.
   */
  public ViewpointViewHolder getViewHolder(int position) {
    return (ViewpointViewHolder) viewHolders.get(position);
  }

  /**
   * Applies a like or unlike to the model and the row at once: flips liked, moves likedCount by
   * one, swaps icon and color, then rebuilds likedUsers. Liking appends the user or creates a
   * one-element array; unliking drops every entry whose uid matches the current user. The count
   * text is written last, after likedCount has changed.
   */
  private void updatePraise(int position, UserProfile2 praiseUser, boolean praise) {
    ViewpointViewHolder viewHolder = getViewHolder(position);
    Status viewpoint = (Status) items.get(position);
    viewpoint.liked = praise;

    if (praise) {
      viewHolder.likeCountText.setVisibility(View.VISIBLE);
      viewHolder.likeCountText.setTextColor(resources.getColorStateList(R.drawable.text_color_praised));
      viewHolder.likeIcon.setImageResource(R.drawable.ic_praised);
      viewpoint.likedCount++;
    } else {
      viewHolder.likeCountText.setTextColor(resources.getColorStateList(R.drawable.text_color_praise));
      viewHolder.likeIcon.setImageResource(R.drawable.ic_praise);
      viewpoint.likedCount--;
      // Hidden at zero so an unliked post shows no number, e.g. likedCount 1 drops to 0 and the
      // count disappears.
      if (viewpoint.likedCount == 0) {
        viewHolder.likeCountText.setVisibility(View.GONE);
      }
    }

    UserProfile2[] users = viewpoint.likedUsers;
    UserProfile2[] newUsers = null;
    String[] newNames = null;
    if (users == null && praise) {// 点赞
      newNames = new String[1];
      newUsers = new UserProfile2[1];
      newUsers[0] = praiseUser;
      newNames[0] = praiseUser.picture;
    } else if (!praise) {// 取消赞
      // Sized to the entries left once the current user's are removed; a missing liker list is
      // treated as empty.
      if (users == null) {
        users = new UserProfile2[0];
      }
      // Two passes: count survivors first, then copy them. Example: likers [A, me, B] give
      // userCount 2 and newUsers [A, B].
      int userCount = users.length;
      for (int i = 0; i < users.length; i++) {
        if (users[i].uid == currentUser.uid) {
          userCount--;
        }
      }
      newUsers = new UserProfile2[userCount];
      newNames = new String[userCount];
      int k = 0;
      for (int i = 0; i < users.length; i++) {
        if (users[i].uid != currentUser.uid) {
          newUsers[k] = users[i];
          k++;
        }
      }
    } else {
      // Liking with an existing list grows it by one with the current user last, e.g. [A] becomes
      // [A, me].
      int userCount = users.length + 1;
      newUsers = new UserProfile2[userCount];
      newNames = new String[userCount];
      System.arraycopy(users, 0, newUsers, 0, users.length);
      newUsers[userCount - 1] = currentUser;
    }

    for (int i = 0; i < newUsers.length; i++) {
      if (newUsers[i] != null) {
        newNames[i] = newUsers[i].picture;
      }
    }

    viewpoint.likedUsers = newUsers;
    viewHolder.likeCountText.setText(String.valueOf(viewpoint.likedCount));
  }

  /**
   * Package-private hook that re-enables like taps; until it runs, the like container ignores
   * clicks.
   */
  void resetLikeLock() {
    this.likeInProgress = false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (viewType == VIEWPOINT_TYPE) {
      convertView = bindViewpointView(position, convertView, parent);
    } else if (viewType == COMMENT_TYPE) {
      convertView = bindCommentView(position, convertView, parent);
    }

    return convertView;
  }

  /**
   * Binds a comment-about-me row; type 1 rows show a like icon instead of text content. Both
   * branches set both visibilities because the row may be recycled from the other kind.
   */
  private View bindCommentView(int position, View convertView, ViewGroup parent) {
    Status comment = (Status) items.get(position);
    if (convertView == null) {
      // Inflated without a parent, so the row root's XML layout params are not resolved against
      // the ListView here.
      convertView = LayoutInflater.from(context).inflate(R.layout.listitem_comments_about_me, null, false);
      CommentViewHolder viewHolder = new CommentViewHolder();
      viewHolder.avatar = (ImageView) ViewInjector2.findView(convertView, R.id.user_avatar_iv);
      viewHolder.nameText = (TextView) ViewInjector2.findView(convertView, R.id.user_name_tv);
      viewHolder.timeText = (TextView) ViewInjector2.findView(convertView, R.id.pub_time);
      viewHolder.contentText = (LinkTextView) ViewInjector2.findView(convertView, R.id.point_content_tv);
      viewHolder.forwardText = (TextView) ViewInjector2.findView(convertView, R.id.forward_content_tv);
      viewHolder.answerButton = (Button) ViewInjector2.findView(convertView, R.id.answer_comment_btn);
      viewHolder.likeIcon = (ImageView) ViewInjector2.findView(convertView, R.id.like_iv);
      viewHolder.contentText.setDisplayMaxLines(140);

      convertView.setTag(viewHolder);
    }
    CommentViewHolder viewHolder = (CommentViewHolder) convertView.getTag();
    // The avatar's click payload is the writer, which the click branch opens through openUserPage.
    bindClickTag(viewHolder.avatar, comment.writer);
    ImageLoaderUtils.displayImage(viewHolder.avatar, comment.writer.picture, avatarOptions);
    viewHolder.nameText.setText(comment.writer.name);
    viewHolder.timeText.setText(DateUtils.formatTime(comment.time));
    if (1 == comment.type) {
      viewHolder.contentText.setVisibility(View.GONE);
      viewHolder.likeIcon.setVisibility(View.VISIBLE);
    } else {
      viewHolder.contentText.setVisibility(View.VISIBLE);
      viewHolder.likeIcon.setVisibility(View.GONE);
      viewHolder.contentText.setText(comment.content);
    }
    // Empty source text, or the literal string "null", is shown as the deleted-comment message
    // instead.
    if (TextUtils.isEmpty(comment.sourceContent)||comment.sourceContent.equals("null")) {
      viewHolder.forwardText.setText(R.string.the_comment_has_deleted);
    } else {
      viewHolder.forwardText.setText(comment.sourceContent);
    }
    // The answer button carries the whole comment, which the answer_comment_btn branch hands to
    // the write screen.
    bindClickTag(viewHolder.answerButton, comment);
    return convertView;
  }

  /**
   * Binds one timeline row. Optional parts (trade line, traded stock card, photo, forwarded post,
   * reviews) are each shown or hidden here because the row may be recycled from another post.
   */
  private View bindViewpointView(int position, View convertView, ViewGroup parent) {
    Status viewpoint = (Status) items.get(position);
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.listitem_viewpoint, null, false);
      ViewpointViewHolder viewHolder = new ViewpointViewHolder();
      viewHolder.root = convertView;
      viewHolder.lineView = ViewInjector2.findView(convertView, R.id.line_v);
      viewHolder.markView = (DotView) ViewInjector2.findView(convertView, R.id.mark_dv);
      viewHolder.avatar = (ImageView) ViewInjector2.findView(convertView, R.id.user_avatar_iv);
      viewHolder.nameText = (TextView) ViewInjector2.findView(convertView, R.id.user_name_tv);
      viewHolder.timeText = (TextView) ViewInjector2.findView(convertView, R.id.pub_time);
      viewHolder.contentText = (LinkTextView) ViewInjector2.findView(convertView, R.id.point_content_tv);
      viewHolder.deleteText = (TextView) ViewInjector2.findView(convertView, R.id.del_tv);
      // These ViewStubs stay uninflated until a post needs them; the inflated views are then kept
      // in dealView and forwardView.
      viewHolder.dealStub = (ViewStub) ViewInjector2.findView(convertView, R.id.deal_stocks_vs);
      viewHolder.likeContainer = ViewInjector2.findView(convertView, R.id.like_container);
      viewHolder.likeIcon = (ImageView) ViewInjector2.findView(convertView, R.id.like_iv);
      viewHolder.likeCountText = (TextView) ViewInjector2.findView(convertView, R.id.like_num_tv);
      viewHolder.reviewsView = (PointReviewView) ViewInjector2.findView(convertView, R.id.reviews_v);
      viewHolder.dotsView = ViewInjector2.findView(convertView, R.id.dots_v);
      viewHolder.reviewCountText = (TextView) ViewInjector2.findView(convertView, R.id.review_count_tv);
      viewHolder.extraPhotoView = (ImageView) ViewInjector2.findView(convertView, R.id.extra_photo_iv);
      viewHolder.forwardStub = (ViewStub) ViewInjector2.findView(convertView, R.id.forward_vs);
      viewHolder.rightText = (TextView) ViewInjector2.findView(convertView, R.id.right_content_tv);
      // The review preview shows at most three entries; bindReviews adds the read-all line once
      // commentsCount reaches 4.
      viewHolder.reviewsView.setMaxItems(3);
      viewHolder.contentText.setDisplayMaxLines(140);
      convertView.setTag(viewHolder);
    }

    ViewpointViewHolder viewHolder = (ViewpointViewHolder) convertView.getTag();
    // Recorded before bindReviews and bindPraise run, since both look the holder up by position.
    viewHolders.put(position, viewHolder);
    ImageLoaderUtils.displayImage(viewHolder.avatar, viewpoint.writer.picture, avatarOptions);
    viewHolder.nameText.setText(viewpoint.writer.name);
    viewHolder.timeText.setText(DateUtils.formatTime(viewpoint.time));

    // Layouts without a mark dot skip this; types outside 1 to 4 leave whatever color the recycled
    // dot already had.
    if (viewHolder.markView != null) {
      switch (viewpoint.type) {
        case 1:// 观点
          viewHolder.markView.setDotColor(resources.getColor(R.color.bg_viewpoint));
          break;
        case 2:// 买入
          viewHolder.markView.setDotColor(resources.getColor(R.color.bg_buy_stock));
          break;
        case 3:// 卖出
          viewHolder.markView.setDotColor(resources.getColor(R.color.bg_sell_stock));
          break;
        case 4:// 添加股票
          viewHolder.markView.setDotColor(resources.getColor(R.color.bg_add_stock));
          break;
      }
    }


    // The literal string "null" is treated like empty content and hides the text.
    if (TextUtils.isEmpty(viewpoint.content)||viewpoint.content.equals("null")) {
      viewHolder.contentText.setVisibility(View.GONE);
    } else {
      viewHolder.contentText.setVisibility(View.VISIBLE);
      viewHolder.contentText.setText(viewpoint.content);
    }

    // Delete payload is the position, handed to DeleteListener.onDelete on click.
    bindClickTag(viewHolder.deleteText, Integer.valueOf(position));
    // 如果是成交，就设置成交股票信息
    if (viewpoint.stockTrade != null) {
      viewHolder.rightText.setVisibility(View.VISIBLE);
      // Runs after the content text is set, so for trades the content line is replaced by the buy
      // or sell price line and the profit goes to rightText.
      bindTradeText(viewHolder.contentText, viewHolder.rightText, viewpoint.stockTrade);
    } else {
      viewHolder.rightText.setVisibility(View.GONE);
    }

    // Only the first traded stock is shown, even when several are present.
    if (viewpoint.tradeStocks != null && viewpoint.tradeStocks.length != 0) {
      WatchlistStock stock = viewpoint.tradeStocks[0];
      if (viewHolder.dealView == null) {
        // A ViewStub can be inflated only once, so the result is cached in the holder and reused
        // on later binds.
        viewHolder.dealView = viewHolder.dealStub.inflate();
      }
      viewHolder.dealView.setVisibility(View.VISIBLE);
      bindStockView(viewHolder.dealView, stock);
      // Payload is the WatchlistStock, opened in the stock detail screen on click.
      bindClickTag(viewHolder.dealView, stock);
    } else {
      if (viewHolder.dealView != null) {
        viewHolder.dealView.setVisibility(View.GONE);
      }
    }

    if (viewpoint.picUrls != null && viewpoint.picUrls.length != 0) {
      String url = viewpoint.picUrls[0];
      // A blank first URL leaves the photo view's visibility as it was.
      if (!TextFormatUtils.isEmptyOrNull(url)) {
        loadShareImage(context, viewHolder.extraPhotoView, url);
      }
    } else {
      viewHolder.extraPhotoView.setVisibility(View.GONE);
    }

    if (viewpoint.retweeted != null) {
      if (viewHolder.forwardView == null) {
        viewHolder.forwardView = viewHolder.forwardStub.inflate();
      }
      bindForwardView(context, viewHolder.forwardView, viewpoint.retweeted);
      viewHolder.forwardView.setVisibility(View.VISIBLE);
      // Payload is the forwarded post's timelineId, which the click branch opens in the detail
      // screen.
      bindClickTag(viewHolder.forwardView, viewpoint.retweeted.timelineId);
    } else {
      if (viewHolder.forwardView != null) {
        viewHolder.forwardView.setVisibility(View.GONE);
      }
    }

    // Both read the holder stored above through getViewHolder.
    bindReviews(viewpoint, position);
    bindPraise(viewpoint, position);
    return convertView;
  }

  /**
   * Attaches one ItemClickListener per view, stored in the view's own tags under the view's id, so
   * a recycled view keeps its listener and only the payload changes. The payload's type must match
   * what onClick casts for that id.
   */
  private void bindClickTag(View view, Object value) {
    int elementId = view.getId();
    ItemClickListener clickListener = (ItemClickListener) view.getTag(elementId);
    if (clickListener == null) {
      clickListener = new ItemClickListener(value);
      view.setOnClickListener(clickListener);
      view.setTag(elementId, clickListener);
    } else {
      clickListener.setPayload(value);
    }
  }

  /**
   * Sizes and loads a shared photo from size parameters carried in its URL: the bare URL is
   * recovered, the encoded width and height are fitted by computeFitSize and applied to the view,
   * and the image is requested with the fitted size appended. The cast requires the view's parent
   * to be a LinearLayout. Tapping opens the viewer with the bare URL.
   */
  static void loadShareImage(Context context, ImageView imageView, String imageUrl) {
    String url = ImageSizeUtils.stripUrlParams(imageUrl);
    int[] sizes = ImageSizeUtils.parseSizeParams(imageUrl);
    sizes = ImageSizeUtils.computeFitSize(sizes[0], sizes[1]);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView
        .getLayoutParams();
    params.width = sizes[0];
    params.height = sizes[1];
    imageView.setLayoutParams(params);
    imageView.setVisibility(View.VISIBLE);
    ImageLoaderUtils.loadImage(imageView, ImageSizeUtils.appendSizeParams(url, sizes[0],
            sizes[1]));
    imageView.setOnClickListener(new PhotoClickListener(context, imageView, url));
  }

  /**
   * Fills a traded-stock card, creating its holder on first use and storing it as the card's tag.
   */
  static void bindStockView(View stockView, WatchlistStock stock) {
    StockViewHolder viewHolder = (StockViewHolder) stockView.getTag();
    if (viewHolder == null) {
      viewHolder = new StockViewHolder();
      viewHolder.typeIcon = (ImageView) ViewInjector2.findView(stockView, R.id.stock_type_iv);
      viewHolder.nameText = (TextView) ViewInjector2.findView(stockView, R.id.company_name_tv);
      viewHolder.codeText = (TextView) ViewInjector2.findView(stockView, R.id.stock_code_tv);
      viewHolder.priceText = (TextView) ViewInjector2.findView(stockView, R.id.stock_price_tv);
      viewHolder.changeText = (TextView) ViewInjector2.findView(stockView, R.id.stock_price_change_tv);
      stockView.setTag(viewHolder);
    }

    viewHolder.nameText.setText(stock.name);
    viewHolder.codeText.setText(stock.code);
    viewHolder.priceText.setText(String.valueOf(stock.trade));
    viewHolder.changeText.setText(TextFormatUtils.formatPercentChange(stock.changepercent));
    // The sign picks the badge color: negative uses the down color, positive the up color, exactly
    // zero the disabled color.
    if (stock.changepercent < 0.0F) {
      viewHolder.changeText.setBackgroundResource(R.color.bg_down_color);
    } else if (stock.changepercent > 0.0F) {
      viewHolder.changeText.setBackgroundResource(R.color.bg_up_color);
    } else {
      viewHolder.changeText.setBackgroundResource(R.color.bg_disable_color);
    }

    // 2: 美股, 1: 港股
    if (2 == stock.region) {
      viewHolder.typeIcon.setVisibility(View.VISIBLE);
      viewHolder.typeIcon.setImageResource(R.drawable.ic_stock_us_mark);
    } else if (1 == stock.region) {
      viewHolder.typeIcon.setVisibility(View.VISIBLE);
      viewHolder.typeIcon.setImageResource(R.drawable.ic_stock_hk_mark);
    } else {
      // INVISIBLE rather than GONE keeps the icon's space in the layout for other regions.
      viewHolder.typeIcon.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Fills the forwarded-post box. An error with a message takes priority; type 1 shows text and
   * its first photo; any other type shows a trade sentence built from the post, or no text when
   * that cannot be built. Only the type 1 branch can show the image.
   */
  static void bindForwardView(Context context, View relatedView, Status item) {
    ForwardViewHolder viewHolder = (ForwardViewHolder) relatedView.getTag();
    if (viewHolder == null) {
      viewHolder = new ForwardViewHolder();
      viewHolder.forwardText = (TextView) ViewInjector2.findView(relatedView, R.id.forward_content_tv);
      viewHolder.forwardText.setMaxLines(6);
      viewHolder.forwardImage = (ImageView) ViewInjector2.findView(relatedView, R.id.forward_viewpoint_photo_iv);
      relatedView.setTag(viewHolder);
    }

    if (item.error && !TextUtils.isEmpty(item.errorMsg)) {
      viewHolder.forwardText.setText(item.errorMsg);
      viewHolder.forwardImage.setVisibility(View.GONE);
    } else if (item.type == 1) {// 观点
      viewHolder.forwardText.setText(item.content);
      if (item.picUrls != null && item.picUrls.length != 0) {
        String url = item.picUrls[0];
        if (!TextFormatUtils.isEmptyOrNull(url)) {
          loadShareImage(context, viewHolder.forwardImage, url);
        }
      } else {
        viewHolder.forwardImage.setVisibility(View.GONE);
      }
    } else {
      if (item.tradeStocks != null && item.tradeStocks.length != 0) {
        viewHolder.forwardText.setText(buildTradeText(item));
      } else {
        // Clears text left over from a recycled row when there is no traded stock.
        viewHolder.forwardText.setText(null);
      }
      viewHolder.forwardImage.setVisibility(View.GONE);
    }
  }

  /**
   * Returns null unless the post has a traded stock, a writer and a trade result. buyOrSell 0
   * formats a buy with the trade price; any other value formats a sell with the signed earnings.
   * Format arguments are, in order, writer name, market tag, stock name, symbol, then price or
   * earnings.
   */
  private static CharSequence buildTradeText(Status viewpoint) {
    if (viewpoint.tradeStocks == null
            || viewpoint.tradeStocks.length == 0
            || viewpoint.writer == null
            || viewpoint.stockTrade == null) {
      return null;
    }

    OrderResult stockTrade = viewpoint.stockTrade;
    WatchlistStock watchlistStock = viewpoint.tradeStocks[0];
    UserProfile2 user = viewpoint.writer;

    CharSequence message;
    // The cast requires the stock object to also be a MarketInfo.
    String marketTag = StockViews.getMarketTag((MarketInfo) watchlistStock);
    if (stockTrade.buyOrSell == 0) {
      message = UiHelper.linkifyAll(String.format(buyShareTextFormat, user.name,
              marketTag, watchlistStock.name, watchlistStock.symbol, stockTrade.tradePrice));
    } else {
      message = UiHelper.linkifyAll(String.format(sellShareTextFormat, user.name,
              marketTag, watchlistStock.name, watchlistStock.symbol,
              TextFormatUtils.formatSignedAdaptive(stockTrade.earn)));
    }
    return message;
  }

  /**
   * Sets the like icon and color from the liked flag and shows the count only when it is above
   * zero. Also rebinds the like container with the row position and the avatar with the writer.
   */
  void bindPraise(Status viewpoint, int position) {
    ViewpointViewHolder viewHolder = getViewHolder(position);
    if (viewpoint.liked) {
      viewHolder.likeCountText.setTextColor(resources.getColorStateList(R.drawable.text_color_praised));
      viewHolder.likeIcon.setImageResource(R.drawable.ic_praised);
    } else {
      viewHolder.likeCountText.setTextColor(resources.getColorStateList(R.drawable.text_color_praise));
      viewHolder.likeIcon.setImageResource(R.drawable.ic_praise);
    }

    if (viewpoint.likedCount > 0) {
      viewHolder.likeCountText.setVisibility(View.VISIBLE);
      viewHolder.likeCountText.setText(String.valueOf(viewpoint.likedCount));
    } else {
      viewHolder.likeCountText.setVisibility(View.GONE);
    }

    bindClickTag(viewHolder.likeContainer, Integer.valueOf(position));
    bindClickTag(viewHolder.avatar, viewpoint.writer);
  }

  /**
   * Shows the review preview only when the post has comments. Example: commentsCount 3 hides the
   * dots and read-all text; commentsCount 7 shows both, with 7 formatted in. Both listeners are
   * cached in tags of reviewsView and updated on rebind rather than recreated.
   */
  void bindReviews(Status viewpoint, int position) {
    Status.Comment[] reviews = viewpoint.comments;
    ViewpointViewHolder viewHolder = getViewHolder(position);
    if (reviews == null || reviews.length == 0) {
      viewHolder.dotsView.setVisibility(View.GONE);
      viewHolder.reviewCountText.setVisibility(View.GONE);
      viewHolder.reviewsView.setVisibility(View.GONE);
    } else {
      if (viewpoint.commentsCount < 4) {
        viewHolder.dotsView.setVisibility(View.GONE);
        viewHolder.reviewCountText.setVisibility(View.GONE);
      } else {
        viewHolder.dotsView.setVisibility(View.VISIBLE);
        viewHolder.reviewCountText.setVisibility(View.VISIBLE);
      }

      viewHolder.reviewsView.setVisibility(View.VISIBLE);
      viewHolder.reviewsView.setReviews(reviews);
      viewHolder.reviewCountText.setText(String.format(
              resources.getString(R.string.read_all_reviews), viewpoint.commentsCount));
      ReviewTextClickListener clickListener = (ReviewTextClickListener) viewHolder.reviewsView
              .getTag(R.id.review_text_listener_id);

      // The row root stands in as the clicked view when a review tap is forwarded as a list item
      // click.
      View clickView = viewHolder.root;
      if (clickListener == null) {
        clickListener = new ReviewTextClickListener(position, clickView);
        viewHolder.reviewsView.setOnTextClickListener(clickListener);
        viewHolder.reviewsView.setTag(R.id.review_text_listener_id, clickListener);
      } else {
        clickListener.setPosition(position, clickView);
      }

      ReviewImageClickListener imageClickListener = (ReviewImageClickListener) viewHolder.reviewsView
              .getTag(R.id.review_image_listener_id);
      if (imageClickListener == null) {
        imageClickListener = new ReviewImageClickListener(reviews);
        viewHolder.reviewsView.setOnAvatarClickListener(imageClickListener);
        viewHolder.reviewsView.setTag(R.id.review_image_listener_id, imageClickListener);
      } else {
        imageClickListener.setReviews(reviews);
      }
    }
  }

  /**
   * Cached child views of a timeline row; dealView and forwardView stay null until their stubs are
   * inflated.
   */
  static class ViewpointViewHolder {
    View root;
    View lineView;
    DotView markView;
    ImageView avatar;
    TextView nameText;
    TextView timeText;
    LinkTextView contentText;
    TextView rightText;
    TextView deleteText;
    ViewStub dealStub;
    View dealView;
    View likeContainer;
    ImageView likeIcon;
    TextView likeCountText;
    PointReviewView reviewsView;
    TextView reviewCountText;
    View dotsView;
    ImageView extraPhotoView;
    ViewStub forwardStub;
    View forwardView;
  }

  /**
   * Cached child views of a comment row, stored as that row's tag.
   */
  static class CommentViewHolder {
    ImageView avatar;
    TextView nameText;
    TextView timeText;
    LinkTextView contentText;
    TextView forwardText;
    Button answerButton;
    ImageView likeIcon;
  }

  static class StockViewHolder {
    ImageView typeIcon;
    TextView nameText;
    TextView codeText;
    TextView priceText;
    TextView changeText;
  }

  static class ForwardViewHolder {
    TextView forwardText;
    ImageView forwardImage;
  }

  /**
   * One listener type shared by many views; onClick branches on the clicked view's id, and payload
   * holds a different type per id: an Integer position for delete and like, a String URL or id, a
   * WatchlistStock, a UserProfile2 or a Status.
   */
  class ItemClickListener implements View.OnClickListener {
    private Object payload;

    ItemClickListener(Object object) {
      this.payload = object;
    }

    void setPayload(Object payload) {
      this.payload = payload;
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.del_tv:// 删除观点
          int position = (Integer) payload;
          if (deleteListener != null) {
            deleteListener.onDelete(position);
          }
          break;
        case R.id.like_container:
          // The lock is taken before any work and released only by resetLikeLock, so double taps
          // cannot toggle twice.
          if (!likeInProgress) {
            likeInProgress = true;
            position = (Integer) payload;
            Status viewpoint = (Status) items.get(position);
            // Toggles the current state: a liked post is unliked, otherwise it is liked.
            boolean praise = true;
            if (viewpoint.liked) {
              praise = false;
            }
            // The row updates before the listener hears of it, so the change shows at once.
            updatePraise(position, currentUser, praise);
            if (likeListener != null) {
              likeListener.onLikeChanged(position, praise);
            }
          }
          break;
        case R.id.extra_photo_iv:
          String url = (String) payload;
          // Size parameters are stripped from the URL before it is handed to the viewer.
          Navigator.openPhotoViewer(context, v, ImageSizeUtils.stripUrlParams(url),
                  ImageInfo.ImageType.NEWS);
          break;
        case R.id.deal_stocks_vs:
          WatchlistStock stock = (WatchlistStock) payload;
          openStock(stock);
          break;
        case R.id.user_avatar_iv:
          UserProfile2 user = (UserProfile2) payload;
          openUserPage(user);
          break;
        case R.id.forward_vs:
          String viewpointId = (String) payload;
          Intent intent = new Intent();
          intent.setClass(context, ViewpointDetailNewActivity.class);
          // Passes the forwarded post's id under the VIEW_POINT_ID key.
          intent.putExtra("VIEW_POINT_ID", viewpointId);
          context.startActivity(intent);
          break;
        case R.id.answer_comment_btn:
          final Status status=(Status)payload;
          Intent intent2=new Intent(context, ViewpointWriteActivity.class);
          // The comment being answered goes under answer_timeline, with WRITE_TYPE set to 2.
          intent2.putExtra("WRITE_TYPE", 2);
          intent2.putExtra("answer_timeline",status );
          context.startActivity(intent2);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Turns a tap on review text into a click on the whole list row, using the position and row root
   * from the latest bind.
   */
  class ReviewTextClickListener implements PointReviewView.OnTextClickListener {
    private int position;
    private View follow;

    ReviewTextClickListener(int position, View follow) {
      this.position = position;
      this.follow = follow;
    }

    void setPosition(int position, View follow) {
      this.position = position;
      this.follow = follow;
    }

    @Override
    public void onTextClick(int index) {
      AdapterView.OnItemClickListener listener = listView.getOnItemClickListener();
      if (listener != null) {
        // ListView positions count header views, so adapter position 2 with one header becomes 3.
        listener.onItemClick(listView, follow, position + listView.getHeaderViewsCount(),
                follow.getId());
      }
    }
  }

  class ReviewImageClickListener implements PointReviewView.OnAvatarClickListener {
    private Status.Comment[] reviews;

    ReviewImageClickListener(Status.Comment[] reviews) {
      this.reviews = reviews;
    }

    void setReviews(Status.Comment[] reviews) {
      this.reviews = reviews;
    }

    @Override
    public void onAvatarClick(int index) {
      // Ignores an index beyond the current review array.
      if (index < reviews.length) {
        openUserPage(reviews[index].writer);
      }
    }
  }

  /**
   * Each profile opening also logs a user_page_access analytics event.
   */
  private void openUserPage(UserProfile2 user) {
    Navigator.openUserProfile(context, user);
     Analytics.onEventWithLabel(context, "user_page_access",
             "观点");
  }

  private void openStock(WatchlistStock stock) {
    Navigator.openStockDetail(context, stock, "观点");
  }

  /**
   * Called after the row has already been updated locally; like is true for a new like and false
   * for an unlike.
   */
  public static interface LikeListener {
    public void onLikeChanged(int position, boolean like);
  }

  public static interface ViewpointItemListener {
  }

  /**
   * Receives the adapter position of the row whose delete text was tapped.
   */
  public static interface DeleteListener {
    void onDelete(int position);
  }

  /**
   * tradePrice is passed through %s, so it prints as String.valueOf would render it.
   */
  private static final String buyPriceFormat = "买入  单价: %s";
  private static final String sellPriceFormat = "卖出  单价: %s";
  private static final String profitLabel = "盈利: ";
  /**
   * Share formats for buildTradeText, with five %s slots: writer, market tag, name, symbol, then
   * price or earnings.
   */
  private static final String buyShareTextFormat = "@%s:买入$%s%s(%s)$,单价:%s";
  private static final String sellShareTextFormat = "@%s:卖出$%s%s(%s)$,盈利%s";

  /**
   * Rise and fall colors are read once when the class loads, so later changes in StockViews are
   * not picked up here.
   */
  private static int buyColor;
  private static int sellColor;

  static {
    buyColor = StockViews.getRiseColor();
    sellColor = StockViews.getFallColor();
  }

  /**
   * Writes the trade line into the first view and the profit line into the second. Buys clear the
   * profit line. Sells color only the value after the label: percentages in the rise color, other
   * values starting with "-" in the fall color, and anything else stays uncolored.
   */
  static void bindTradeText(TextView tradeTv, TextView profitTv, OrderResult stockTrade) {
    tradeTv.setVisibility(View.VISIBLE);
    if (stockTrade.buyOrSell == 0) {// 买入
      tradeTv.setText(String.format(buyPriceFormat, stockTrade.tradePrice));
      profitTv.setText("");
    } else {// 卖出
      tradeTv.setText(String.format(sellPriceFormat, stockTrade.tradePrice));
      String profit = TextFormatUtils.formatSignedAdaptive(stockTrade.earn);
      String text = profitLabel + profit;
      // The span starts after the four-character label, so for a formatted profit such as -12.50
      // it covers only -12.50.
      Spannable spannable = new SpannableStringBuilder(text);
      if (TextFormatUtils.isPercentage(profit)) {
        spannable.setSpan(new ForegroundColorSpan(buyColor),
                profitLabel.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else if (profit.startsWith("-")) {
        spannable.setSpan(new ForegroundColorSpan(sellColor),
                profitLabel.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      profitTv.setText(spannable);
    }
  }

}

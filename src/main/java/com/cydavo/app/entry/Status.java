/*
 * Models a post with writer, owner, counts, pictures, trade data, comments and an optional nested
 * retweet. There are two ways to fill it: fastjson binds it through @JSONField accessors whose
 * getter and setter share a snake_case key, or fromJson walks an org.json JSONObject key by key.
 * fromJson hands nested trade, stock and comment objects to their own parsers and calls itself for
 * the retweeted post. Both content fields are transient CharSequence values, so writeObject and
 * readObject carry them as UTF strings after the default fields, and both must keep the same
 * order. Equality and hashing follow timelineId.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博结构对象
 */
public class Status implements IEntity {
    private static final long serialVersionUID = -1910331044342266226L;

    /**
     * Identity key: equals and hashCode use it whenever it is non-null.
     */
    public String timelineId;

    @Deprecated
    public String headText;

    @Deprecated
    public UserProfile2[] likedUsers;

    @Deprecated
    public Comment[] comments;

    public String time;

    public String boardId;

    public boolean liked;

    public int likedCount;

    public int readCount;

    public int retweetedCount;

    public int type;

    public int quality;

    public UserProfile2 writer;

    public UserProfile2 owner;

    public String commentId;

    public String title;

    /**
     * Default serialization skips this field because it is transient; writeObject and readObject
     * write and read it as a String.
     */
    public transient CharSequence content;

    public OrderResult stockTrade;

    public WatchlistStock[] tradeStocks;

    public int commentsCount;

    public String[] picUrls;

    public Status retweeted;

    /**
     * Carried through serialization the same way as content, as the second UTF string after the
     * default fields.
     */
    public transient CharSequence sourceContent;

    /**
     * fromJson sets this, together with errorMsg, only on a retweeted post whose JSON has an error
     * key, and fills nothing else on that object.
     */
    public boolean error;

    public String errorMsg;

    @JSONField(name = "timeline_id")
    public String getTimelineId() {
        return timelineId;
    }

    @JSONField(name = "timeline_id")
    public void setTimelineId(String timelineId) {
        this.timelineId = timelineId;
    }

    @JSONField(name = "quality")
    public int getQuality() {
        return quality;
    }

    @JSONField(name = "quality")
    public void setQuality(int quality) {
        this.quality = quality;
    }

    @JSONField(name = "board_id")
    public String getBoardId() {
        return boardId;
    }

    @JSONField(name = "board_id")
    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    @JSONField(name = "type")
    public int getType() {
        return type;
    }

    @JSONField(name = "type")
    public void setType(int type) {
        this.type = type;
    }

    @JSONField(name = "writer")
    public UserProfile2 getWriter() {
        return writer;
    }

    @JSONField(name = "writer")
    public void setWriter(UserProfile2 writer) {
        this.writer = writer;
    }

    @JSONField(name = "owner")
    public UserProfile2 getOwner() {
        return owner;
    }

    @JSONField(name = "owner")
    public void setOwner(UserProfile2 owner) {
        this.owner = owner;
    }

    @JSONField(name = "title")
    public String getTitle() {
        return title;
    }

    @JSONField(name = "title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JSONField(name = "content")
    public CharSequence getContent() {
        return content;
    }
    
    @JSONField(name = "trade")
    public void setStockTrade(OrderResult stockTrade) {
        this.stockTrade = stockTrade;
    }

    @JSONField(name = "trade")
    public OrderResult getStockTrade() {
        return stockTrade;
    }
    
    @JSONField(name = "stocks")
    public void setTradeStocks(WatchlistStock[] tradeStocks) {
        this.tradeStocks = tradeStocks;
    }

    @JSONField(name = "stocks")
    public WatchlistStock[] getTradeStocks() {
        return tradeStocks;
    }

    /**
     * Returns the same field as getContent and is bound to the same JSON name, content.
     */
    @JSONField(name = "content")
    public CharSequence getConent() {
        return content;
    }

    /**
     * Accepts only a String, so fastjson binding always stores a String in the CharSequence field.
     */
    @JSONField(name = "content")
    public void setContent(String content) {
        this.content = content;
    }

    @JSONField(name = "head_text")
    public String getHeadText() {
        return headText;
    }

    @JSONField(name = "head_text")
    public void setHeadText(String headText) {
        this.headText = headText;
    }

    @JSONField(name = "time")
    public String getTime() {
        return time;
    }

    @JSONField(name = "time")
    public void setTime(String time) {
        this.time = time;
    }

    @JSONField(name = "liked")
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    @JSONField(name = "liked_count")
    public int getLikedCount() {
        return likedCount;
    }

    @JSONField(name = "liked_count")
    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    @JSONField(name = "read_count")
    public int getReadCount() {
        return readCount;
    }

    @JSONField(name = "read_count")
    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    @JSONField(name = "retweeted_count")
    public int getRetweetedCount() {
        return retweetedCount;
    }

    @JSONField(name = "retweeted_count")
    public void setRetweetedCount(int retweetedCount) {
        this.retweetedCount = retweetedCount;
    }

    @JSONField(name = "comments_count")
    public int getCommentCount() {
        return commentsCount;
    }

    /**
     * Bound to comments_count, the same key that getCommentCount reads back.
     */
    @JSONField(name = "comments_count")
    public void setComments_count(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    @JSONField(name = "pic_urls")
    public String[] getPicUrls() {
        return picUrls;
    }

    @JSONField(name = "pic_urls")
    public void setPicUrls(String[] picUrls) {
        this.picUrls = picUrls;
    }

    @JSONField(name = "retweeted_status")
    public Status getRetweeted() {
        return retweeted;
    }

    @JSONField(name = "retweeted_status")
    public void setRetweeted(Status retweeted) {
        this.retweeted = retweeted;
    }

    @JSONField(name = "source_content")
    public CharSequence getSourceContent() {
        return sourceContent;
    }

    @JSONField(name = "source_content")
    public void setSourceContent(String sourceContent) {
        this.sourceContent = sourceContent;
    }

    @JSONField(name = "error")
    public void setError(boolean error) {
        this.error = error;
    }

    @JSONField(name = "msg")
    public String getErrorMsg() {
        return errorMsg;
    }

    @JSONField(name = "msg")
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Copies only the keys that are present, so fields whose keys are absent keep their current
     * values, and the method can layer new data over an already filled object. The has check is
     * true even for an explicit JSON null, so a null value reaches its getter, and if that getter
     * cannot convert the value it throws and ends the parse.
     */
    public void fromJson(JSONObject jsonObject) {
        // A null argument leaves the object untouched.
        if (jsonObject != null) {
            // A JSONException from any key skips every later key. Fields already assigned stay
            // assigned, because the exception is caught below.
            try {
                if (jsonObject.has("type")) {
                    type = jsonObject.getInt("type");
                }
                if (jsonObject.has("timeline_id")) {
                    timelineId = jsonObject.getString("timeline_id");
                }
                if (jsonObject.has("board_id")) {
                    boardId = jsonObject.getString("board_id");
                }
                if (jsonObject.has("writer")) {
                    // The nested writer object is turned back into text by org.json and then bound
                    // by fastjson into UserProfile2, so its fields follow fastjson binding rather
                    // than hand parsing.
                    UserProfile2 writerObject = com.alibaba.fastjson.JSONObject.parseObject(
                            jsonObject.getString("writer"), UserProfile2.class);
                    writer = writerObject;
                }
                if (jsonObject.has("owner")) {
                	UserProfile2 ownerObject = com.alibaba.fastjson.JSONObject.parseObject(
                            jsonObject.getString("owner"), UserProfile2.class);
                	owner = ownerObject;
                }
                if (jsonObject.has("head_text")) {
                    headText = jsonObject.getString("head_text");
                }
                if (jsonObject.has("title")) {
                    title = jsonObject.getString("title");
                }
                if (jsonObject.has("content")) {
                    content = jsonObject.getString("content");
                }
                if (jsonObject.has("time")) {
                    time = jsonObject.getString("time");
                }
                if (jsonObject.has("liked")) {
                    liked = jsonObject.getBoolean("liked");
                }
                if (jsonObject.has("liked_count")) {
                    likedCount = jsonObject.getInt("liked_count");
                }
                if (jsonObject.has("read_count")) {
                    readCount = jsonObject.getInt("read_count");
                }
                if (jsonObject.has("retweeted_count")) {
                    retweetedCount = jsonObject.getInt("retweeted_count");
                }
                // getJSONObject throws if trade is not an object. An empty object {} is skipped,
                // which leaves stockTrade as it was instead of replacing it with a blank
                // OrderResult.
                if(jsonObject.has("trade")){
                	JSONObject stock = jsonObject.getJSONObject("trade");
                	if (stock != null && stock.length() != 0) {
                	    stockTrade = new OrderResult();
                	    stockTrade.fromJson(stock);
                    }
                }
                // The array is sized to the JSON length and each element's text is bound by
                // fastjson. An empty array leaves likedUsers unchanged rather than setting it to
                // an empty array.
                if (jsonObject.has("liked_users")) {
                    JSONArray jsonOnes = jsonObject.getJSONArray("liked_users");
                    if (jsonOnes != null && jsonOnes.length() != 0) {
                        likedUsers = new UserProfile2[jsonOnes.length()];
                        for (int i = 0; i < jsonOnes.length(); i++) {
                            UserProfile2 writerObject = com.alibaba.fastjson.JSONObject.parseObject(
                                    jsonOnes.getString(i), UserProfile2.class);
                            likedUsers[i] = writerObject;
                        }
                    }
                }
                // Each element must be a JSON object, and a fresh WatchlistStock fills itself
                // through applyJson. For example, two elements give a tradeStocks array of length
                // 2.
                if (jsonObject.has("stocks")) {
                    JSONArray stocksArray = jsonObject.getJSONArray("stocks");
                    if (stocksArray != null && stocksArray.length() != 0) {
                        tradeStocks = new WatchlistStock[stocksArray.length()];
                        for (int i = 0; i < stocksArray.length(); i++) {
                        	WatchlistStock stock = new WatchlistStock();
                            stock.applyJson(stocksArray.getJSONObject(i));
                            tradeStocks[i] = stock;
                        }
                    }
                }
                // Unlike the other keys, this one uses isNull, so "pic_urls": null is skipped
                // along with a missing key. ["a","b"] gives picUrls of length 2, and [] leaves
                // picUrls unchanged.
                if (!jsonObject.isNull("pic_urls")) {
                    JSONArray picUrlsArray = jsonObject.getJSONArray("pic_urls");
                    if (picUrlsArray != null && picUrlsArray.length() != 0) {
                        int len = picUrlsArray.length();
                        picUrls = new String[len];
                        for (int i = 0; i < len; i++) {
                            picUrls[i] = picUrlsArray.getString(i);
                        }
                    }
                }
                if(jsonObject.has("comments_count")) {
                    commentsCount = jsonObject.getInt("comments_count");
                }
                // comments takes priority: comment_list is read only when the comments key is
                // absent.
                JSONArray commentArray = null;
                if (jsonObject.has("comments")) {
                    commentArray = jsonObject.getJSONArray("comments");
                } else if (jsonObject.has("comment_list")) {
                    commentArray = jsonObject.getJSONArray("comment_list");
                }
                // Each element becomes a new Comment filled by Comment.fromJson. An empty or
                // missing array leaves comments as it was.
                if (commentArray != null && commentArray.length() != 0) {
                    comments = new Comment[commentArray.length()];
                    for (int i = 0; i < commentArray.length(); i++) {
                        Comment comment = new Comment();
                        comment.fromJson(commentArray.getJSONObject(i));
                        comments[i] = comment;
                    }
                }
                // An empty object is skipped. Otherwise a new Status replaces any earlier
                // retweeted value, and nesting goes as deep as the input does.
                if (jsonObject.has("retweeted_status")) {
                    JSONObject retweetedObject = jsonObject.getJSONObject("retweeted_status");
                    if (retweetedObject != null && retweetedObject.length() != 0) {
                        retweeted = new Status();
                        // When an error key is present, only error and msg are read. If msg is
                        // missing, getString throws after retweeted has already been assigned with
                        // its error flag. That also skips source_content and comment_id on the
                        // outer post.
                        if (retweetedObject.has("error")) {
                            retweeted.error = retweetedObject.getBoolean("error");
                            retweeted.errorMsg = retweetedObject.getString("msg");
                        } else {
                            retweeted.fromJson(retweetedObject);
                        }
                    }
                }
                if (jsonObject.has("source_content")) {
                    sourceContent = jsonObject.getString("source_content");
                }
                if (jsonObject.has("comment_id")) {
                    commentId = jsonObject.getString("comment_id");
                }
            } catch (JSONException e) {
                // The exception is printed and dropped, so callers get no signal that parsing
                // stopped early.
                e.printStackTrace();
            }
        }
    }

    /**
     * With a null timelineId the identity hash is used, which matches equals: two posts without
     * ids are equal only when they are the same instance.
     */
    @Override
    public int hashCode() {
        return timelineId == null ? super.hashCode() : timelineId.hashCode();
    }

    /**
     * True for the same instance, or for another Status whose non-null timelineId equals this one.
     * Two posts with timelineId "42" are equal even if every other field differs.
     */
    @Override
    public boolean equals(Object o) {
        return o == this
                || (o instanceof Status && ((Status) o).timelineId != null && ((Status) o).timelineId
                        .equals(timelineId));
    }

    /**
     * The default fields go first, then content, then sourceContent. null is written as "", so
     * after a round trip these fields read back as empty strings, not null. writeUTF throws
     * UTFDataFormatException for text whose modified UTF-8 form is longer than 65535 bytes.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeUTF(content == null ? "" : content.toString());
        out.writeUTF(sourceContent == null ? "" : sourceContent.toString());
    }

    /**
     * Must read the two strings in the same order writeObject wrote them, and both fields come
     * back as String.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        content = in.readUTF();
        sourceContent = in.readUTF();
    }

    /**
     * A single comment on a post, filled either by fastjson through its accessors or by its own
     * fromJson, and serialized with the same transient-content scheme as Status.
     */
    public static class Comment implements IEntity {

        private static final long serialVersionUID = 5232070108850535284L;

        public UserProfile2 writer;

        public UserProfile2 owner;

        public String time;

        public String commentId;

        public transient CharSequence content;

        public String timestamp;

        public int likedCount;

        /**
         * Reached only through isLike and setLike; fromJson never sets it.
         */
        private boolean like;

        @JSONField(name = "comment_id")
        public String getCommentId() {
            return commentId;
        }

        @JSONField(name = "comment_id")
        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        @JSONField(name = "writer")
        public UserProfile2 getWriter() {
            return writer;
        }

        @JSONField(name = "writer")
        public void setWriter(UserProfile2 writer) {
            this.writer = writer;
        }

        @JSONField(name = "owner")
        public UserProfile2 getOwner() {
            return owner;
        }

        @JSONField(name = "owner")
        public void setOwner(UserProfile2 owner) {
            this.owner = owner;
        }

        @JSONField(name = "time")
        public String getTime() {
            return time;
        }

        @JSONField(name = "time")
        public void setTime(String time) {
            this.time = time;
        }

        @JSONField(name = "content")
        public CharSequence getContent() {
            return content;
        }

        @JSONField(name = "content")
        public void setContent(String content) {
            this.content = content;
        }

        /**
         * likedCount is set only through this setter during fastjson binding, because fromJson
         * does not read liked_count.
         */
        @JSONField(name = "liked_count")
        public void setLikedCount(int likedCount) {
            this.likedCount = likedCount;
        }

        @JSONField(name = "liked_count")
        public int getLikedCount() {
            return likedCount;
        }

        public boolean isLike() {
            return like;
        }

        public void setLike(boolean like) {
            this.like = like;
        }

        /**
         * Reads comment_id, writer, owner, time, content and timestamp when present, each as in
         * Status.fromJson. A null argument is ignored, and a JSONException stops at the failing
         * key while keeping the fields already set.
         */
        public void fromJson(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("comment_id")) {
                        commentId = jsonObject.getString("comment_id");
                    }
                    if (jsonObject.has("writer")) {
                        UserProfile2 writerObject = com.alibaba.fastjson.JSONObject.parseObject(
                                jsonObject.getString("writer"), UserProfile2.class);
                        writer = writerObject;
                    }
                    if (jsonObject.has("owner")) {
                    	UserProfile2 ownerObject = com.alibaba.fastjson.JSONObject.parseObject(
                                jsonObject.getString("owner"), UserProfile2.class);
                    	owner = ownerObject;
                    }
                    if (jsonObject.has("time")) {
                        time = jsonObject.getString("time");
                    }
                    if (jsonObject.has("content")) {
                        content = jsonObject.getString("content");
                    }
                    if (jsonObject.has("timestamp")) {
                        timestamp = jsonObject.getString("timestamp");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Writes the default fields, then content as UTF, with null stored as "".
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeUTF(content == null ? "" : content.toString());
        }

        /**
         * Restores content as a String, read after the default fields in the order writeObject
         * used.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            content = in.readUTF();
        }
    }
}

/*
 * Wraps the blog endpoints: each public method builds a URL from ApiUrls, sends it through
 * RequestHelper (GET for reviewing, liking, voting and following; POST for home, article, banner
 * and user-list loads), and maps the JSON reply onto a response object. A result is marked ok only
 * when the top-level object has a "result" key and the reads before setOk(true) succeed. A
 * JSONException is printed and swallowed, so callers get an unsuccessful result instead of an
 * exception. A RequestException from the request itself still reaches the caller.
 */
package com.cydavo.app.blog;

import com.cydavo.app.entry.BlogUser;
import com.cydavo.app.entry.NewsBanner;
import com.cydavo.app.entry.NewsItem2;
import com.cydavo.app.entry.Review;
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogApi {

    /**
     * Sends the index request first and the banner request second. If the banner request throws,
     * the parsed index result is dropped and the exception reaches the caller.
     */
    public BlogHomeResult loadHomeData() throws RequestException {
        String indexUrl = ApiUrls.blogIndexUrl();
        String bannerUrl = ApiUrls.blogBannerUrl();
        // The result is ok only when the response has a "result" key, and even then a usable
        // articles array is not guaranteed.
        BlogHomeResult result = parseHomeResult(indexUrl);
        // Banners are attached even when the index parse failed, so a result with ok false can
        // still carry banners; they are null when the reply lacks result or banner.
        result.banners = loadBanners(bannerUrl);
        return result;
    }

    /**
     * The three uid-based loaders differ only in URL and share parseHomeResult, so a change to its
     * field mapping affects all of them.
     */
    public BlogHomeResult loadUserHome(long uid) throws RequestException {
        String url = ApiUrls.blogIndexNextUrl(uid);
        return parseHomeResult(url);
    }

    public BlogHomeResult loadBlogHome(long uid) throws RequestException {
        String url = ApiUrls.userBlogIndexUrl(uid);
        return parseHomeResult(url);
    }

    /**
     * page goes straight to the URL builder with no range check here.
     */
    public BlogHomeResult loadBlogHomePage(long uid, int page)
            throws RequestException {
        String url = ApiUrls.userBlogIndexPagedUrl(uid, page);
        return parseHomeResult(url);
    }

    /**
     * Sends the text as a content parameter. The key checks run in order: a reply with both result
     * and error ends with ok false. When both error and msg are present, the msg text is the error
     * kept. A malformed body sets ok false explicitly.
     */
    public ArticleDetailResponse postReview(long articleId, String content)
            throws RequestException {
        String url = ApiUrls.articleReviewUrl(articleId);
        LinkedHashMap<String, Object> params =
                new LinkedHashMap<String, Object>();
        params.put("content", content);
        String response = RequestHelper.get(url, params);
        ArticleDetailResponse result = new ArticleDetailResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("result")) {
                JSONObject articleObject = jsonObject.getJSONObject("result");
                Review review = new Review();
                review.fromJson(articleObject);
                result.article = review;
                result.setOk(true);
            }
            if (jsonObject.has("error")) {
                result.setError(jsonObject.getString("error"));
                result.setOk(false);
            }
            if (jsonObject.has("msg")) {
                result.setError(jsonObject.getString("msg"));
                result.setOk(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setOk(false);
        }
        return result;
    }

    /**
     * Only settingId goes into the URL; blogId travels as a blog_id parameter. Each field is read
     * only when its key exists, so absent keys leave defaults. Ok turns true once result exists,
     * even if that object is empty. The reply's uid lands in articleId and blog_review_id in
     * authorId, so callers read those values under these field names.
     */
    public ArticleDetailResponse likeBlog(long blogId, long settingId)
            throws RequestException {
        String url = ApiUrls.blogReviewLikeUrl(settingId);
        LinkedHashMap<String, Object> params =
                new LinkedHashMap<String, Object>();
        params.put("blog_id", blogId);
        String response = RequestHelper.get(url, params);
        ArticleDetailResponse result = new ArticleDetailResponse();
        try {
            final JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("result")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                if (jsonObject1.has("is_already_like")) {
                    result.isSubscribed = jsonObject1
                            .getBoolean("is_already_like");
                }
                if (jsonObject1.has("uid")) {
                    result.articleId = jsonObject1.getLong("uid");
                }
                if (jsonObject1.has("blog_review_id")) {
                    result.authorId = jsonObject1.getLong("blog_review_id");
                }
                result.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public ArticleListResponse agreeArticle(long articleId)
            throws RequestException {
        return voteArticle(articleId, VoteType.AGREE);
    }

    public ArticleListResponse disagreeArticle(long articleId)
            throws RequestException {
        return voteArticle(articleId, VoteType.DISAGREE);
    }

    public ArticleListResponse dislikeArticle(long articleId)
            throws RequestException {
        return voteArticle(articleId, VoteType.DISLIKE);
    }

    /**
     * The switch picks one endpoint per VoteType and sends no parameters. The reply is mapped onto
     * list-response fields: is_like into hasMore, uid into startTime and art_id into endTime, each
     * only when its key is present.
     */
    private ArticleListResponse voteArticle(long articleId, VoteType voteType)
            throws RequestException {
        String url = null;
        switch (voteType) {
            case AGREE:
                url = ApiUrls.articleAgreeUrl(articleId);
                break;
            case DISAGREE:
                url = ApiUrls.articleDisagreeUrl(articleId);
                break;
            case DISLIKE:
                url = ApiUrls.articleDislikeUrl(articleId);
                break;
        }
        ArticleListResponse result = new ArticleListResponse();
        String response = RequestHelper.get(url, null);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("result")) {
                JSONObject resultObject = jsonObject.getJSONObject("result");
                if (resultObject.has("is_like")) {
                    result.hasMore = resultObject.getBoolean("is_like");
                }
                if (resultObject.has("uid")) {
                    result.startTime = resultObject.getLong("uid");
                }
                if (resultObject.has("art_id")) {
                    result.endTime = resultObject.getLong("art_id");
                }
                result.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public ArticleListResponse loadArticleDetail(long articleId, int page)
            throws RequestException {
        return parseArticleDetail(articleId, page);
    }

    /**
     * Same request as loadArticleDetail, fixed to page 1.
     */
    public ArticleListResponse loadArticleDetailDefault(long articleId)
            throws RequestException {
        return parseArticleDetail(articleId, 1);
    }

    /**
     * Reuses ArticleListResponse for a detail page: article_url goes into message,
     * blog_review_count into totalCount, blog_like_count into pageIndex, and article_review into
     * articles as Review objects.
     */
    private ArticleListResponse parseArticleDetail(long articleId, int page)
            throws RequestException {
        String url = ApiUrls.articlePagedUrl(articleId, page);
        String response = RequestHelper.post(url, null);
        ArticleListResponse result = new ArticleListResponse();
        try {
            final JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("result")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                if (jsonObject1.has("article_url")) {
                    result.message = jsonObject1.getString("article_url");
                }
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case leaves the count at its default instead of throwing.
                if (!jsonObject1.isNull("blog_review_count")) {
                    result.totalCount = jsonObject1.getInt("blog_review_count");
                }
                if (!jsonObject1.isNull("blog_like_count")) {
                    result.pageIndex = jsonObject1.getInt("blog_like_count");
                }
                if (jsonObject1.has("article_review")) {
                    JSONArray articlesJson = jsonObject1
                            .getJSONArray("article_review");
                    // If any element is not an object, the exception skips both the assignment to
                    // articles and setOk(true).
                    Review[] articles = new Review[articlesJson.length()];
                    for (int i = 0; i < articles.length; i++) {
                        articles[i] = new Review();
                        articles[i].fromJson(articlesJson.getJSONObject(i));
                    }
                    result.articles = articles;
                }
                result.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The uid is sent as a POST parameter, not in the URL.
     */
    public BlogUserListResult loadBlogUsers(long uid) throws RequestException {
        String url = ApiUrls.blogUserListUrl();
        return parseBlogUsers(uid, url);
    }

    private BlogUserListResult parseBlogUsers(long uid, String url)
            throws RequestException {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("uid", uid);
        String response = RequestHelper.post(url, params);
        BlogUserListResult result = new BlogUserListResult();
        try {
            JSONObject jsonObject = new JSONObject(response);
            List<BlogUser> blogUsers = new ArrayList<BlogUser>();
            // result must hold a data array. If it is missing, the JSONException leaves ok false
            // and the list null. An empty array gives ok true with an empty list.
            if (jsonObject.has("result")) {
                JSONArray Json = jsonObject.getJSONObject("result")
                        .getJSONArray("data");
                for (int i = 0; i < Json.length(); i++) {
                    BlogUser blogUser = new BlogUser();
                    blogUser.applyJson(Json.getJSONObject(i));
                    blogUsers.add(blogUser);
                }
                result.setOk(true);
                result.setBlogUserList(blogUsers);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * subscribe selects the endpoint, so following and unfollowing share this code. Success means
     * only that the reply contains result, whatever its content.
     */
    public MessageResponse followUser(boolean subscribe, long userId)
            throws RequestException {
        MessageResponse resopnse = new MessageResponse();
        String url = ApiUrls.blogFocusUrl(subscribe);
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("blog_user_id", userId);
        String serverResponse = RequestHelper.get(url, params);
        try {
            JSONObject jsonObject = new JSONObject(serverResponse);
            if (jsonObject.has("result")) {
                resopnse.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resopnse;
    }

    /**
     * Returns null when result or banner is absent or the body is not JSON. Because the array is
     * allocated before the loop, a failure partway returns it with later slots null. Example: in a
     * three-entry reply whose second entry is not an object, index 1 throws and {banner, null,
     * null} is returned.
     */
    private NewsBanner[] loadBanners(String url) throws RequestException {
        String response = RequestHelper.post(url, null);
        NewsBanner[] banners = null;
        try {
            final JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("result")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                if (jsonObject1.has("banner")) {
                    final JSONArray Json = jsonObject1.getJSONArray("banner");
                    if (Json != null) {
                        final int length = Json.length();
                        banners = new NewsBanner[length];
                        for (int index = 0; index < length; index++) {
                            NewsBanner banner = new NewsBanner();
                            banner.applyJson(Json.getJSONObject(index));
                            banners[index] = banner;
                        }
                        return banners;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return banners;
    }

    /**
     * news, blog_user_info and update_time are each optional, and a missing key leaves its field
     * null. Any JSONException sets ok false, but fields assigned before the failure stay. For
     * example, articles is kept when a later blog_user_info read throws.
     */
    private BlogHomeResult parseHomeResult(String url) throws RequestException {
        String response = RequestHelper.post(url, null);
        BlogHomeResult result = new BlogHomeResult();
        try {
            final JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("result")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                if (jsonObject1.has("news")) {
                    final JSONArray Json = jsonObject1.getJSONArray("news");
                    if (Json != null) {
                        final int length = Json.length();
                        NewsItem2[] articles = new NewsItem2[length];
                        for (int index = 0; index < length; index++) {
                            NewsItem2 article = new NewsItem2();
                            article.applyJson(Json.getJSONObject(index));
                            articles[index] = article;
                        }
                        result.articles = articles;
                    }
                }
                if (jsonObject1.has("blog_user_info")) {
                    JSONObject userJson = jsonObject1
                            .getJSONObject("blog_user_info");
                    if (userJson != null) {
                        BlogUser blogUser = new BlogUser();
                        blogUser.applyJson(userJson);
                        result.userInfo = blogUser;
                    }
                }
                if (jsonObject1.has("update_time")) {
                    result.updateTime = jsonObject1.getString("update_time");
                }
                result.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setOk(false);
        }
        return result;
    }

    /**
     * Each constant needs a matching case in voteArticle's switch, or the URL stays null.
     */
    private enum VoteType {
        AGREE, DISAGREE, DISLIKE
    }
}

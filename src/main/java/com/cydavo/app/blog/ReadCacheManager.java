/*
 * Keeps per-article cached data plus three id sets (read articles, agreed articles, agreed
 * reviews) through CacheManager. Article data lives under keys built from the article id, while
 * readIds tracks insertion order so the oldest entries can be evicted; the id list is only written
 * back when saveArticleIds is called. The three id sets are static and loaded lazily on first
 * request, so every caller in the process shares the same instance.
 */
package com.cydavo.app.blog;

import android.content.Context;

import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.LimitedLinkedHashSet;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * 文章数据缓存及已读、已点赞缓存,各缓存大小限制在100个以内。
 * 'all_article_ids' 保存已缓存文章的ID;
 * 'readed_blogs' 保存已阅读文章的ID。
 */
class ReadCacheManager {

    private Context context;
    // 文章是否已读缓存,最多100个
    private static LimitedLinkedHashSet readedCache;
    // 文章是否已点赞缓存,最多100个
    private static LimitedLinkedHashSet agreedCache;
    // 评论是否已点赞缓存,最多100个
    private static LimitedLinkedHashSet reviewAgreedCache;

    /**
     * Static, yet reloaded from storage by every constructor call, so a new instance discards
     * unsaved ids held by an earlier one.
     */
    private static LinkedHashSet readIds;

    ReadCacheManager(Context context) {
        this.context = context;
        readIds = (LinkedHashSet) CacheManager.loadObject(context,
                "all_article_ids");
        if (readIds == null) {
            readIds = new LinkedHashSet();
        }
    }

    // 放文章也进一个100个大小的容器.
    void putArticleData(Long articleId, Serializable article) {
        // Eviction fires only at exactly 100 ids: the 50 oldest by insertion order lose both their
        // id and their cached data, so 100 ids become 51 once the new one is added. Re-adding an
        // id already present changes neither order nor size.
        if (readIds.size() == 100) {
            // 到达100篇文章,将前50个删除
            Iterator iterator = readIds.iterator();
            for (int i = 0; i < 50; i++) {
                if (iterator.hasNext()) {
                    String key = "data_of_article_id_" + iterator.next();
                    CacheManager.removeObject(context, key);
                    iterator.remove();
                }
            }
        }
        readIds.add(articleId);
        String key = "data_of_article_id_" + articleId;
        CacheManager.saveObject(context, article, key);
    }

    Object getArticleData(Long id) {
        String key = "data_of_article_id_" + id;
        return CacheManager.loadObject(context, key);
    }

    void saveArticleIds() {
        CacheManager.saveObject(context, readIds, "all_article_ids");
    }

    // 文章是否已阅读缓存
    static HashSet getReadedBlogs(Context context) {
        if (null != readedCache) {
            return readedCache;
        }

        readedCache = (LimitedLinkedHashSet) CacheManager.loadObject(context,
                "readed_blogs");

        if (null == readedCache) {
            readedCache = new LimitedLinkedHashSet();
            readedCache.setMaxSize(100);
        } else {
            // 转存到新的容器中,并删除旧的缓存
            if (readedCache instanceof HashSet) {
                LimitedLinkedHashSet newCache = new LimitedLinkedHashSet();
                newCache.setMaxSize(100);

                for (Long id : (Iterable<Long>) readedCache) {
                    newCache.add(id);
                }
                readedCache = newCache;
                CacheManager.removeObject(context, "readed_blogs");
            }
        }

        return readedCache;
    }

    // 文章是否已点赞缓存
    static HashSet getAgreedBlogs(Context context) {
        if (null != agreedCache) {
            return agreedCache;
        }

        agreedCache = (LimitedLinkedHashSet) CacheManager.loadObject(context, "article_agreed");

        if (null == agreedCache) {
            agreedCache = new LimitedLinkedHashSet();
            agreedCache.setMaxSize(100);
        }

        return agreedCache;
    }

    // 评论是否已点赞缓存
    static HashSet getReviewAgreedBlogs(Context context) {
        if (null != reviewAgreedCache) {
            return reviewAgreedCache;
        }

        reviewAgreedCache = (LimitedLinkedHashSet) CacheManager.loadObject(context,
                "article_review_agreed");

        if (null == reviewAgreedCache) {
            reviewAgreedCache = new LimitedLinkedHashSet();
            reviewAgreedCache.setMaxSize(100);
        }

        return reviewAgreedCache;
    }

}

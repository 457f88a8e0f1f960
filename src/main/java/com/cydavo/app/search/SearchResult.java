/*
 * A response object that holds the lists SearchService builds from the server's "result" array:
 * stock entries, user entries or followed users. Each SearchService method fills only one list, so
 * the other two stay null. The lists are raw types, so callers cast their elements.
 */
package com.cydavo.app.search;

import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */
public class SearchResult extends BaseResponse {

    private static final long serialVersionUID = 7804588801056597860L;
    /**
     * Filled by SearchService.searchStocks with SearchStock items.
     */
    private ArrayList stockSearchEntries;
    /**
     * Filled by SearchService.searchUsers with SearchUser items.
     */
    private ArrayList searchUserEntries;
    /**
     * Filled by SearchService.loadFollowUsers with FollowInfo items.
     */
    private List followUsers;

    public SearchResult() {
        super();
    }

    public ArrayList getStockSearchEntries() {
        return stockSearchEntries;
    }

    public void setStockSearchEntries(ArrayList stockSearchEntries) {
        this.stockSearchEntries = stockSearchEntries;
    }

    public ArrayList getSearchUserEntries() {
        return searchUserEntries;
    }

    /**
     * The setter name differs from the field name, but it still assigns searchUserEntries.
     */
    public void setUserSearchEntries(ArrayList userSearchEntries) {
        this.searchUserEntries = userSearchEntries;
    }

    public List getFollowUsers() {
        return followUsers;
    }

    public void setFollowUsers(List followUsers) {
        this.followUsers = followUsers;
    }
}

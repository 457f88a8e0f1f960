/*
 * Holds the data for a ranking page as a BaseResponse subclass: a rank header, rank summaries in a
 * SparseArray keyed by int, ranked user infos, current and past match lists, banners and a
 * competition info string. Each field has a plain getter and setter, with no checks or copies, so
 * callers share the stored objects. The collections are raw types, so readers must cast their
 * elements.
 */
package com.cydavo.app.rank;

import android.util.SparseArray;

import com.cydavo.app.entry.BannerItem;
import com.cydavo.app.entry.RankInfo;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class RankPageData extends BaseResponse {

    /**
     * Java serialization uses this fixed value as the class version, so serialized data stays
     * readable while the fields keep matching.
     */
    private static final long serialVersionUID = 1462611317496653977L;

    private RankInfo userRankHeader;

    /**
     * Keyed by int. The value type is unchecked because the SparseArray is raw.
     */
    private SparseArray rankSummarys;

    private ArrayList rankUserInfos;

    private List currentMatchList;
    private List pastMatchList;

    private BannerItem[] banners;

    private String competitionInfo;

    public RankInfo getUserRankHeader() {
        return userRankHeader;
    }

    public void setUserRankHeader(RankInfo userRankHeader) {
        this.userRankHeader = userRankHeader;
    }

    public ArrayList getRankUserInfos() {
        return rankUserInfos;
    }

    public void setRankUserInfos(ArrayList rankUserInfos) {
        this.rankUserInfos = rankUserInfos;
    }

    public SparseArray getRankSummarys() {
        return rankSummarys;
    }

    public void setRankSummarys(SparseArray rankSummarys) {
        this.rankSummarys = rankSummarys;
    }

    public List getCurrentMatchList() {
        return currentMatchList;
    }

    public void setCurrentMatchList(List currentMatchList) {
        this.currentMatchList = currentMatchList;
    }

    public List getPastMatchList() {
        return pastMatchList;
    }

    public void setPastMatchList(List pastMatchList) {
        this.pastMatchList = pastMatchList;
    }

    public BannerItem[] getBanners() {
        return banners;
    }

    public void setBanners(BannerItem[] banners) {
        this.banners = banners;
    }

    public String getCompetitionInfo() {
        return competitionInfo;
    }

    public void setCompetitionInfo(String competitionInfo) {
        this.competitionInfo = competitionInfo;
    }
}

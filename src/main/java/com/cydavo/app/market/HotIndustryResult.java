/*
 * Response type holding the hot industry list that MarketApi.fetchHotIndustry fills with parsed
 * MarketSummary entries; its ok flag comes from BaseResponse.
 */
package com.cydavo.app.market;

import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;

public class HotIndustryResult extends BaseResponse {

    private static final long serialVersionUID = -5323002988327903361L;


    private ArrayList hotIndustryData;

    public ArrayList getHotIndustryData() {
        return hotIndustryData;
    }

    public void setHotIndustryData(ArrayList hotIndustryData) {
        this.hotIndustryData = hotIndustryData;
    }

}

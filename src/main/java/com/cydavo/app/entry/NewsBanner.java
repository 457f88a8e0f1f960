/*
 * Fills a banner from org.json using the keys banner_img, banner_title, banner_link and news_id,
 * which differ from the image_url and title keys that BannerItem maps for fastjson.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsBanner extends BannerItem{
    
    private static final long serialVersionUID = -4201308576588529764L;
    
    public String newsId;
    
    public NewsBanner(){
        
    }

    /**
     * Keys that are absent or JSON null are skipped; a null json throws NullPointerException,
     * which the catch for JSONException does not handle.
     */
    public void applyJson(JSONObject json) {
        try {
            if(!json.isNull("banner_img")){
                bannerImg = json.getString("banner_img");
            }
            if(!json.isNull("banner_title")){
                bannerTitle = json.getString("banner_title");
            }
            if(!json.isNull("banner_link")){
                bannerLink = json.getString("banner_link");
            }
            if(!json.isNull("news_id")){
                newsId = json.getString("news_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

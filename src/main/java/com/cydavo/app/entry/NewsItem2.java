/*
 * Builds a news list item from an org.json object whose keys carry a news_ prefix; text fields are
 * read as strings, and counts and ids as numbers.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem2 implements IEntity{
    
    private static final long serialVersionUID = -7439434204437826090L;
    

    public String title;
    public String time;
    public int status;
    public String author;
    public long authorId;
    /**
     * id and authorId are longs read with getLong, so ids beyond the int range fit.
     */
    public long id;
    public int reviews;
    public int likes;
    public int views;
    public String image;
    public String url;
    
    public NewsItem2(){
        
    }

    /**
     * Each key is read only when it is present and not JSON null. All reads share one try, so a
     * failure stops the rest: with "news_status":"abc", title and time are set, but author, the
     * ids, the counts, image and url keep their old values. A null json throws
     * NullPointerException, which is not caught.
     */
    public void applyJson(JSONObject json) {
        try {
            if(!json.isNull("news_title")){
                title = json.getString("news_title");
            }
            if(!json.isNull("news_time")){
                time = json.getString("news_time");
            }
            if(!json.isNull("news_status")){
                status = json.getInt("news_status");
            }
            if(!json.isNull("news_author")){
                author = json.getString("news_author");
            }
            if(!json.isNull("news_author_id")){
                authorId = json.getLong("news_author_id");
            }
            if(!json.isNull("news_id")){
                id = json.getLong("news_id");
            }
            if(!json.isNull("news_reviews")){
                reviews = json.getInt("news_reviews");
            }
            if(!json.isNull("news_likes")){
                likes = json.getInt("news_likes");
            }
            if(!json.isNull("news_views")){
                views = json.getInt("news_views");
            }
            if(!json.isNull("news_image")){
                image = json.getString("news_image");
            }
            if(!json.isNull("news_url")){
                url = json.getString("news_url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

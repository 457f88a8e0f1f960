/*
 * Abstract base for market entries that holds symbol, code, name, logo, region and black logo.
 * These are filled either by fastjson through the annotated accessors or from org.json through
 * applyJson. applyJsonString parses text and delegates to applyJson, and subclasses such as
 * TradeOrder2 call it before they read their own keys.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MarketInfo implements IEntity {
    
    private static final long serialVersionUID = -7038159768967988672L;
    
    
    public String symbol; 
    public String code; 
    public String name; 
    // 图片地址
    public String logo; 
    // 市场
    public int region; 
    // 黑色logo
    public String logoBlack;
    
    /**
     * A null json is ignored. All reads share one try block, so the first key that fails stops the
     * rest: with "region":"x", logo, code, name and symbol are set, but logoBlack is skipped.
     */
    public void applyJson(JSONObject json) {
        if (json != null) {
            try {
                // These string keys use has(), which is true for a key that is present with a JSON
                // null value; region below uses isNull(), which skips JSON null as well.
                if(json.has("logo")){
                    logo = json.getString("logo");
                }
                if(json.has("code")){
                    code = json.getString("code");
                }
                if(json.has("name")){
                    name = json.getString("name");
                }
                if(json.has("symbol")){
                    symbol = json.getString("symbol");
                }
                if(!json.isNull("region")){
                    region = json.getInt("region");
                }
                if(json.has("logo_black_uri")){
                    logoBlack = json.getString("logo_black_uri");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } 
    }
    
    /**
     * Text that is not a JSON object prints a trace and leaves every field unchanged.
     */
    public void applyJsonString(String info) {
        try {
            JSONObject json = new JSONObject(info);
            applyJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSONField(name = "symbol")
    public String getSymbol() {
        return symbol;
    }

    @JSONField(name = "symbol")
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    @JSONField(name = "code")
    public String getCode() {
        return code;
    }

    @JSONField(name = "code")
    public void setCode(String code) {
        this.code = code;
    }

    @JSONField(name = "name")
    public String getName() {
        return name;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = "logo")
    public String getLogo() {
        return logo;
    }

    @JSONField(name = "logo")
    public void setLogo(String logo) {
        this.logo = logo;
    }

    @JSONField(name = "region")
    public int getRegion() {
        return region;
    }

    @JSONField(name = "region")
    public void setRegion(int region) {
        this.region = region;
    }

    @JSONField(name = "logo_black_uri")
    public String getLogoBlack() {
        return logoBlack;
    }

    @JSONField(name = "logo_black_uri")
    public void setLogoBlack(String logoBlack) {
        this.logoBlack = logoBlack;
    }



}

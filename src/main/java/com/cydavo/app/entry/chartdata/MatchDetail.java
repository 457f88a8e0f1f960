/*
 * Holds the players and per-user control lists of a match. Both setters take JSON text instead of
 * typed arrays: players goes through JsonUtils.parseArray, while controls is walked by hand with
 * org.json so that each object's uid and its control array become one ControlSet.
 */
package com.cydavo.app.entry.chartdata;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;
import com.cydavo.app.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchDetail implements IEntity {
    
    private static final long serialVersionUID = -6416731630580826556L;

    public RankedPlayer[] players;

    @JSONField(name = "players")
    public RankedPlayer[] getPlayers() {
        return players;
    }

    /**
     * Takes the JSON array as a string and replaces players with whatever parseArray returns.
     */
    @JSONField(name = "players")
    public void setPlayers(String jsonArray) {
        this.players = JsonUtils.parseArray(jsonArray, RankedPlayer.class);
    }

    public ControlSet[] controls;

    @JSONField(name = "controls")
    public ControlSet[] getControl() {
        return controls;
    }

    /**
     * The JSON key is controls while the method names say control; inside each element object, the
     * TradeInfo list sits under the key control.
     */
    @JSONField(name = "controls")
    public void setControl(String jsonArray) {
        try {
            JSONArray array=new JSONArray(jsonArray);
            int length = array.length();
            // Built in full before being assigned, so a JSONException partway leaves the previous
            // controls in place; there is one slot per input element, e.g. two input objects give
            // a length-2 array.
            ControlSet[] controlSets=new ControlSet[length];
            for(int i=0;i<length;i++)
            {
                ControlSet set=new ControlSet();
                JSONObject object = array.getJSONObject(i);
                set.uid=JsonUtils.optLong(object,"uid");
                JSONArray jsonArray2=JsonUtils.optJSONArray(object, "control");
                // entries without a "control" array stay null
                if(jsonArray2!=null)
                {
                    int length2 = jsonArray2.length();
                    set.controls=new TradeInfo[length2];
                    for(int j=0;j<length2;j++)
                    {
                        // Each TradeInfo is parsed from its element's string form, while uid above
                        // is read with JsonUtils.optLong.
                        TradeInfo tradeInfo = JsonUtils.parseObject(jsonArray2.getString(j), TradeInfo.class);
                        set.controls[j]=tradeInfo;
                    }
                    controlSets[i]=set;
                }
            }
            this.controls=controlSets;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

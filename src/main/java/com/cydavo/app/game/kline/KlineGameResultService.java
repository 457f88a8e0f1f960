/*
 * Background IntentService that reports a finished single-player game's result to the server. It
 * reads a PriceRange extra under "game-result" and sends its label as pkid, low as during_up_per
 * and high as earn_roi; KlineGameSinglerActivity fills these from the game id, the stock's change
 * and the player's return.
 */
package com.cydavo.app.game.kline;

import android.app.IntentService;
import android.content.Intent;

import com.cydavo.app.entry.chartdata.PriceRange;
import com.cydavo.app.request.ArticleStatus;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

public class KlineGameResultService extends IntentService {

    public KlineGameResultService() {
        super("KlineGameResultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PriceRange data = (PriceRange) intent
                .getSerializableExtra("game-result");
        // Without the extra nothing is sent; a failed request is only logged, the response is
        // ignored and there is no retry.
        if (data != null) {
            String url = ApiUrls.gameSingleEntryUrl();
            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("pkid", data.label);
            params.put("during_up_per", data.low);
            params.put("earn_roi", data.high);
            try {
                ResultParser.getForObject(url, params, ArticleStatus.class);
            } catch (RequestException e) {
                e.printStackTrace();
            }
        }
    }

}

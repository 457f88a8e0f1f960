/*
 * Shows a radio group for picking the K-line panel indicator and reports the choice to an
 * OnTypeChangeListener. A static table maps each radio button id to its IndicatorType for both
 * directions of lookup.
 */
package com.cydavo.app.views.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.cydavo.R;
import com.cydavo.app.entry.indicator.IndicatorType;
import com.cydavo.app.utils.ViewInjector2;

public class KlineGameSwitchView extends LinearLayout implements RadioGroup.OnCheckedChangeListener {
    /**
     * Radio button id to IndicatorType; the four entries are filled once in the static block.
     */
    private static SparseArray indicatorById = new SparseArray();
    private RadioGroup radioGroup;
    private KlineSwitchView.OnTypeChangeListener listener;

    static {
        indicatorById.put(R.id.kline_tech_index_volumn, IndicatorType.VOLUME);
        indicatorById.put(R.id.kline_tech_index_macd, IndicatorType.MACD);
        indicatorById.put(R.id.kline_tech_index_kdj, IndicatorType.KDJ);
        indicatorById.put(R.id.kline_tech_index_boll, IndicatorType.BOLL);
    }

    public KlineGameSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_kline_game_tech_switch, this);
        bindViews();
    }

    private void bindViews() {
        radioGroup = (RadioGroup) ViewInjector2.findView(this, R.id.kline_tech_index_rg);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids without an entry in the table are ignored.
        if (listener != null && group == radioGroup) {
            IndicatorType type = (IndicatorType) indicatorById.get(checkedId);
            if (type != null) {
                listener.onIndicatorTypeChanged(type);
            }
        }
    }

    /**
     * Finds the id by scanning the table values; RadioGroup.check fires onCheckedChanged when the
     * checked id changes, so a set listener is also notified.
     */
    public void selectIndicator(IndicatorType indicatorType) {
        if (radioGroup != null) {
            int count = indicatorById.size();
            for (int i = 0; i < count; i++) {
                if (indicatorById.valueAt(i) == indicatorType) {
                    int id = indicatorById.keyAt(i);
                    radioGroup.check(id);
                    break;
                }
            }
        }
    }
    
    public void setListener(KlineSwitchView.OnTypeChangeListener listener) {
        this.listener = listener;
    }
}

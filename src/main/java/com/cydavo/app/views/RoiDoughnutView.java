/*
 * Inflates the view_roi_doughnut layout into itself and keeps references to two DoughnutViews,
 * four TextViews for positive and negative benefit amounts and trade counts, and the success and
 * failure count strings. All lookups happen once, in the constructor.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.ViewInjector2;

public class RoiDoughnutView extends RelativeLayout {
    private DoughnutView positiveView;
    private DoughnutView negativeView;
    private TextView positiveBenefitNum;
    private TextView negativeBenefitNum;
    private TextView positiveTradeCount;
    private TextView negativeTradeCount;
    private String successCountLabel;
    private String failureCountLabel;
    public RoiDoughnutView(Context context , AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the attached root must come before initViews, since the lookups
        // search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_roi_doughnut, this);
        initViews();
    }

    
    private void initViews(){
        // Each result is cast to the type the layout is expected to hold; a view of another type
        // there throws ClassCastException during construction.
        positiveView = (DoughnutView)ViewInjector2.findView(this, R.id.positive_benefit_iv);
        negativeView = (DoughnutView)ViewInjector2.findView(this, R.id.negative_benefit_iv);
        positiveBenefitNum = (TextView)ViewInjector2.findView(this, R.id.positive_benefit_num_tv);
        negativeBenefitNum = (TextView)ViewInjector2.findView(this, R.id.negative_benefit_num_tv);
        positiveTradeCount = (TextView)ViewInjector2.findView(this, R.id.positive_trade_count_tv);
        negativeTradeCount = (TextView)ViewInjector2.findView(this, R.id.negative_trade_count_tv);
        successCountLabel = getResources().getString(R.string.trade_success_count);
        failureCountLabel = getResources().getString(R.string.trade_failure_count);
    }
    
}

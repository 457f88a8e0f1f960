/*
 * Shows a user's return statistics in a layout inflated from a resource: overall, weekly and
 * monthly ROI, style, success rate, largest gain and loss, and rank. The constructor inflates the
 * layout, binds each TextView by id and then sizes the columns from the screen width. Each numeric
 * setter formats its value and colors the text by the value's sign. setData derives the success
 * rate from the win and loss counts and passes each field of the stat object to its setter.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.user.stat.UserStat;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.NumberFormats;
import com.cydavo.common.utils.ScreenUtils;

public class RoiStyleStatView extends RelativeLayout {
    
    private TextView roiTitleView;
    private TextView allRoiView;
    
    private TextView weekTitleView;
    private TextView weekRoiView;
    
    private TextView monthTitleView;
    private TextView monthRoiView;
    
    private TextView styleTitleView;
    private TextView styleView;
    
    private TextView successRateTitleView;
    private TextView successRateView;
    
    private TextView maxProfitTitleView;
    private TextView maxProfitView;
    
    private TextView maxLossTitleView;
    private TextView maxLossView;
    
    private TextView rankView;
    
    /**
     * These colors apply only until bindViews replaces them with the resource colors, which
     * happens during construction.
     */
    private int upColor = Color.BLACK;
    private int downColor = Color.BLACK;

    public RoiStyleStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view is what lets bindViews find the ids under it, so inflation must
        // come first.
        LayoutInflater.from(context).inflate(R.layout.view_roi_stat, this);
        bindViews();
        // setViewWidths uses the TextViews that bindViews assigns, so it must run after bindViews
        // or it hits null fields.
        setViewWidths();
    }
    
    private void bindViews() {
        roiTitleView = (TextView)ViewInjector2.findView(this, R.id.stat_roi_title);
        allRoiView = (TextView)ViewInjector2.findView(this, R.id.stat_roi_all_tv);
        
        weekTitleView = (TextView)ViewInjector2.findView(this, R.id.stat_roi_week_title);
        weekRoiView = (TextView)ViewInjector2.findView(this, R.id.stat_roi_week_tv);
        
        monthTitleView = (TextView)ViewInjector2.findView(this, R.id.stat_roi_month_title);
        monthRoiView = (TextView)ViewInjector2.findView(this, R.id.stat_roi_month_tv);
        
        styleTitleView = (TextView)ViewInjector2.findView(this, R.id.stat_style_title);
        styleView = (TextView)ViewInjector2.findView(this, R.id.stat_style_tv);
        
        successRateTitleView = (TextView)ViewInjector2.findView(this, R.id.stat_success_rate_title);
        successRateView = (TextView)ViewInjector2.findView(this, R.id.stat_success_rate_tv);
        
        maxProfitTitleView = (TextView)ViewInjector2.findView(this, R.id.stat_max_profit_title);
        maxProfitView = (TextView)ViewInjector2.findView(this, R.id.stat_max_profit_tv);
        
        maxLossTitleView = (TextView)ViewInjector2.findView(this, R.id.stat_max_loss_title);
        maxLossView = (TextView)ViewInjector2.findView(this, R.id.stat_max_loss_tv);
        
        rankView = (TextView)ViewInjector2.findView(this, R.id.user_stat_rank_tv);
        
        upColor = getResources().getColor(R.color.font_up_color);
        downColor = getResources().getColor(R.color.font_down_color);
    }
    
    /**
     * The screen width, less five app margins, is split into five equal units: the overall ROI
     * column gets two units, style gets three and every other column gets one. For example, a 1080
     * px screen with 30 px margins gives (1080 - 150) / 5 = 186, so overall ROI is 372 px wide and
     * style is 558 px.
     */
    private void setViewWidths() {
        int padding = getResources().getDimensionPixelSize(R.dimen.app_margin);
        // The int cast truncates, so any fractional pixel is dropped from each unit.
        int width = (int)((ScreenUtils.getScreenSize(getContext())[0] - 5 * padding) / 5.0f);
        
        roiTitleView.setWidth(2 * width);
        allRoiView.setWidth(2 * width);
        
        weekTitleView.setWidth(width);
        weekRoiView.setWidth(width);
        
        monthTitleView.setWidth(width);
        monthRoiView.setWidth(width);
        
        styleTitleView.setWidth(3 * width);
        styleView.setWidth(3 * width);
        
        successRateTitleView.setWidth(width);
        successRateView.setWidth(width);
        
        maxProfitTitleView.setWidth(width);
        maxProfitView.setWidth(width);
        
        maxLossTitleView.setWidth(width);
        maxLossView.setWidth(width);
    }
    
    /**
     * Zero counts as up, so only strictly negative values get the down color.
     */
    private void updateColor(TextView view, double value) {
        if(value < 0) {
            view.setTextColor(downColor);
        }else {
            view.setTextColor(upColor);
        }
    }
    
    public void setAllRoi(double value) {
        // The value is shown as a signed percentage with two decimal places and colored by its
        // sign, as in the week, month, max-profit and max-loss setters.
        allRoiView.setText(NumberFormats.formatSignedPercent(value, 2));
        updateColor(allRoiView, value);
    }
    
    public void setWeekRoi(double value) {
        weekRoiView.setText(NumberFormats.formatSignedPercent(value, 2));
        updateColor(weekRoiView, value);
    }
    
    public void setMonthRoi(double value) {
        monthRoiView.setText(NumberFormats.formatSignedPercent(value, 2));
        updateColor(monthRoiView, value);
    }
    
    public void setStyle(String value) {
        styleView.setText(value);
    }
    
    public void setSuccessRate(double value) {
        // The rate is formatted with no decimal places. setData passes a fraction between 0 and 1,
        // which is never negative, so that path always colors it with upColor.
        String text = NumberFormats.formatRatioPercent(value, 0);
        successRateView.setText(text);
        updateColor(successRateView, value);
    }
    
    public void setMaxProfit(double value) {
        maxProfitView.setText(NumberFormats.formatSignedPercent(value, 2));
        updateColor(maxProfitView, value);
    }
    
    public void setMaxLoss(double value) {
        maxLossView.setText(NumberFormats.formatSignedPercent(value, 2));
        updateColor(maxLossView, value);
    }
    
    public void setRank(long rank) {
        rankView.setText(String.valueOf(rank));
    }
    
    public void setData(UserStat data) {
        // A user with no wins and no losses gets a rate of 0 and no division by zero. For example,
        // 3 wins and 1 loss give 3 / 4 = 0.75.
        long total = data.success + data.failure;
        double successRate = total > 0 ? (double)data.success / total : 0;
        setRank(data.fortuneRank);
        setStyle(data.style);
        // The max-loss cell shows minRoi and the max-profit cell shows maxRoi.
        setMaxLoss(data.minRoi);
        setMaxProfit(data.maxRoi);
        setMonthRoi(data.roiMonth);
        setWeekRoi(data.roiWeek);
        setAllRoi(data.roiAll);
        setSuccessRate(successRate);
    }
}

/*
 * Shows a company's statistics report as a stack of grid tables, one per ChapterData2 section.
 * newInstance stores the stock and a report type in the arguments, onCreate reads them back, and
 * createMainView binds the date, currency and container views. The base fragment drives loading
 * through loadData, isEmptyData and onLoadSuccess, which delegate to loadReport, isReportEmpty and
 * showReport. The fetched report is kept in a field, and both the emptiness check and showTables
 * read that field.
 */
package com.cydavo.app.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BaseFragmentNonRetained;
import com.cydavo.app.entry.ChapterData2;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.ProfitData;
import com.cydavo.app.views.SimpleGridView;
import com.cydavo.common.base.RequestException;

public class CompanyDebtFragment extends BaseFragmentNonRetained {

    @Override
    protected Object loadData() throws RequestException {
        return loadReport();
    }

    @Override
    protected boolean isEmptyData(Object data) {
        return isReportEmpty((ProfitData) data);
    }

    @Override
    protected void onLoadSuccess(Object data) {
        showReport((ProfitData) data);
    }

    private MarketInfo stock;
    private int type;
    private ProfitData report;

    private TextView reportDateView;
    private TextView currencyView;
    private LinearLayout tablesContainer;

    /**
     * Type 1 selects yearly statistics and type 2 seasonal statistics when loadReport runs.
     */
    public static CompanyDebtFragment newInstance(MarketInfo stock, int type) {
        CompanyDebtFragment f = new CompanyDebtFragment();
        Bundle args = new Bundle();
        args.putSerializable("stock", stock);
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        stock = (MarketInfo) args.getSerializable("stock");
        type = args.getInt("type");
    }
    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_debty, null);
        reportDateView = (TextView) view.findViewById(R.id.report_date_tv);
        currencyView = (TextView) view.findViewById(R.id.currency_tv);
        tablesContainer = (LinearLayout) view.findViewById(R.id.tables_container);
        return view;
    }

    protected ProfitData loadReport() throws RequestException {
        StockApi stockApi = new StockApi();
        // Any other type leaves the report field as it was, so a fresh fragment returns null and
        // is treated as empty.
        if (type == 1) {
            report = stockApi.getYearlyStatistics(stock);
        } else if (type == 2) {
            report = stockApi.getSeasonStatistics(stock);
        }
        return report;
    }

    protected boolean isReportEmpty(ProfitData data) {
        // Emptiness is judged on the stored field: null, no sections array, or zero sections.
        return report == null || report.profits == null || report.profits.length == 0;
    }

    protected void showReport(ProfitData report) {
        if (!isReportEmpty(report)) {
            showTables();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setLoadingHeight(-1);
        // Loading begins here only for type 1; a type 2 fragment skips this request.
        if (type == 1){
            requestData();
        }
    }

    private void showTables() {
        reportDateView.setText(report.datetime);
        currencyView.setText(report.money);
        // Each section's items feed one DebtGridAdapter, and its SimpleGridView is appended to the
        // container in report order without clearing it.
        for (ChapterData2 item : report.profits) {
            SimpleGridView gridView = new SimpleGridView(activity);
            DebtGridAdapter adapter = new DebtGridAdapter(this, activity, item.items, R.layout.item_align_right_stock_grid,
                    item);
            gridView.setAdapter(adapter);
            tablesContainer.addView(gridView);
        }
    }
}

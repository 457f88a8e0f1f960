/*
 * Shows a company's cash-flow report as a stack of grid tables, one per reporting period.
 * newInstance packs the stock and a report type into the arguments, onCreate unpacks them, and
 * createMainView binds the date, currency and container views. The base fragment then drives
 * loading: loadData fetches through StockApi, isEmptyData decides whether the result counts as
 * empty, and onLoadSuccess renders it. The fetched report is also kept in a field, which both the
 * emptiness check and the table builder read.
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
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.ProfitPeriod;
import com.cydavo.app.entry.ProfitReport;
import com.cydavo.app.views.SimpleGridView;
import com.cydavo.common.base.RequestException;

public class CompanyCashFlowFragment extends BaseFragmentNonRetained {

    @Override
    protected Object loadData() throws RequestException {
        return loadReport();
    }

    @Override
    protected boolean isEmptyData(Object data) {
        return isReportEmpty((ProfitReport) data);
    }

    @Override
    protected void onLoadSuccess(Object data) {
        showReport((ProfitReport) data);
    }

    private MarketInfo stock;
    private int type;
    private ProfitReport report;

    private TextView reportDateView;
    private TextView currencyView;
    private LinearLayout tablesContainer;

    /**
     * The type picks the fetch in loadReport: 1 loads the yearly finance report and 2 the seasonal
     * one.
     */
    public static CompanyCashFlowFragment newInstance(MarketInfo stock, int type) {
        CompanyCashFlowFragment f = new CompanyCashFlowFragment();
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

    protected ProfitReport loadReport() throws RequestException {
        StockApi stockApi = new StockApi();
        // Any other type leaves the report field untouched, so on a fresh fragment this returns
        // null, which the emptiness check treats as empty.
        if (type == 1) {
            report = stockApi.getYearlyFinanceReport(stock);
        } else if (type == 2) {
            report = stockApi.getSeasonFinanceReport(stock);
        }
        return report;
    }

    protected boolean isReportEmpty(ProfitReport data) {
        // Reads the stored report field. A null report, a missing periods array or a zero-length
        // one all count as empty.
        return report == null || report.profits == null || report.profits.length == 0;
    }

    protected void showReport(ProfitReport report) {
        if (!isReportEmpty(report)) {
            showTables();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setLoadingHeight(-1);
        // Only a type 1 fragment starts its load in this step; a type 2 fragment does not request
        // data here.
        if (type == 1){
            requestData();
        }
    }

    private void showTables() {
        reportDateView.setText(report.datetime);
        currencyView.setText(report.money);
        // Each period becomes its own SimpleGridView, appended to the container in report order;
        // the container is not cleared first.
        for (ProfitPeriod oneSection : report.profits) {
            SimpleGridView gridView = new SimpleGridView(activity);
            CashFlowGridAdapter adapter = new CashFlowGridAdapter(this, activity, oneSection.details,
                    R.layout.item_align_right_stock_grid, oneSection);
            gridView.setAdapter(adapter);
            tablesContainer.addView(gridView);
        }
    }
}

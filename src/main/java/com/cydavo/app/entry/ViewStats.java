package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Per-symbol counters bound by fastjson through the annotated accessors. The public fields can
 * also be written directly, which bypasses the name mapping.
 */
public class ViewStats implements IEntity {
	
    /** The Constant serialVersionUID. */
	private static final long serialVersionUID = -5150751002908340978L;

	/** The symbol. 股票编号 */
    public String symbol;

    /** The view. 观点数 */
    public long view;

    /** The focus. 自选人数 */
    public long focus;

    /** The hold. 持有人数 */
    public long hold;

    /** The view point. */
    public long viewPoint;

    /** The buy. 买入 */
    public long buy;

    /** The sell. 卖出 */
    public long sell;

    /**
     * Sets the symbol.
     *
     * @param symbol the symbol
     */
    @JSONField(name="symbol")
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Gets the symbol.
     *
     * @return the symbol
     */
    @JSONField(name="symbol")
    public String getSymbol() {
        return symbol;
    }

    /**
     * Sets the view.
     *
     * @param view the view
     */
    @JSONField(name="view")
    public void setView(long view) {
        this.view = view;
    }

    /**
     * Gets the view.
     *
     * @return the view
     */
    @JSONField(name="view")
    public long getView() {
        return view;
    }

    /**
     * Sets the focus.
     *
     * @param focus the focus
     */
    @JSONField(name="focus")
    public void setFocus(long focus) {
        this.focus = focus;
    }

    /**
     * Gets the focus.
     *
     * @return the focus
     */
    @JSONField(name="focus")
    public long getFocus() {
        return focus;
    }

    /**
     * Sets the hold.
     *
     * @param hold the hold
     */
    @JSONField(name="hold")
    public void setHold(long hold) {
        this.hold = hold;
    }

    /**
     * Gets the hold.
     *
     * @return the hold
     */
    @JSONField(name="hold")
    public long getHold() {
        return hold;
    }

    /**
     * Sets the view point.
     *
     * @param viewPoint the view point
     */
    @JSONField(name="view_point")
    public void setViewPoint(long viewPoint) {
        this.viewPoint = viewPoint;
    }

    /**
     * Gets the view point.
     *
     * @return the view point
     */
    @JSONField(name="view_point")
    public long getViewPoint() {
        return viewPoint;
    }

    /**
     * Sets the buy.
     *
     * @param buy the buy
     */
    @JSONField(name="buy")
    public void setBuy(long buy) {
        this.buy = buy;
    }

    /**
     * Gets the buy.
     *
     * @return the buy
     */
    @JSONField(name="buy")
    public long getBuy() {
        return buy;
    }

    /**
     * Sets the sell.
     *
     * @param sell the sell
     */
    @JSONField(name="sell")
    public void setSell(long sell) {
        this.sell = sell;
    }

    /**
     * Gets the sell.
     *
     * @return the sell
     */
    @JSONField(name="sell")
    public long getSell() {
        return sell;
    }
}

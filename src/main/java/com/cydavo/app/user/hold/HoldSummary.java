/*
 * Holds six float figures for a holding summary as a fastjson-mapped entity. Each public field has
 * a getter and setter pair annotated with the same snake_case JSON key, so both serialization and
 * parsing use keys such as point_all rather than the Java field names.
 */
package com.cydavo.app.user.hold;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;

public class HoldSummary implements IEntity {
	private static final long serialVersionUID = -5548537591229558573L;
	public float pointAll;
	public float earnAll;
	public float roiAll;
	public float earnHold;
	public float pointRemainder;
	public float amountHold;
	
	/**
	 * Annotating both accessor halves with one name keeps reading and writing symmetric; renaming
	 * only one side would make fastjson read and write different keys for this value.
	 */
	@JSONField(name = "point_all")
	public void setPointAll(float pointAll) {
		this.pointAll = pointAll;
	}
	
	@JSONField(name = "point_all")
	public float getPointAll() {
		return this.pointAll;
	}

	@JSONField(name = "earn_all")
	public void setEarnAll(float earnAll) {
		this.earnAll = earnAll;
	}

	@JSONField(name = "earn_all")
	public float getEarnAll() {
		return this.earnAll;
	}

	@JSONField(name = "roi_all")
	public void setRoiAll(float roiAll) {
		this.roiAll = roiAll;
	}

	@JSONField(name = "roi_all")
	public float getRoiAll() {
		return this.roiAll;
	}

	@JSONField(name = "earn_hold")
	public void setEarnHold(float earnHold) {
		this.earnHold = earnHold;
	}

	@JSONField(name = "earn_hold")
	public float getEarnHold() {
		return this.earnHold;
	}

	@JSONField(name = "point_remainder")
	public void setPointRemainder(float pointRemainder) {
		this.pointRemainder = pointRemainder;
	}

	@JSONField(name = "point_remainder")
	public float getPointRemainder() {
		return this.pointRemainder;
	}

	@JSONField(name = "amount_hold")
	public void setAmountHold(float amountHold) {
		this.amountHold = amountHold;
	}

	@JSONField(name = "amount_hold")
	public float getAmountHold() {
		return this.amountHold;
	}
}

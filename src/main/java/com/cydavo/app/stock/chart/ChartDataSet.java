/*
 * Holds the full and visible point arrays for three chart series and the value ranges derived from
 * the visible part. Arrays are dispatched by their runtime array type: MacdPoint[] goes to klines,
 * KdjPoint[] to kdj and BollPoint[] to macd. recalcRange takes the first length entries of a full
 * array, setVisibleData keeps the last reserve of those and recomputes the matching range, and the
 * append methods put new points in front of the full arrays. Ranges change only through
 * setVisibleData, so the getters keep old values until it runs again.
 */
package com.cydavo.app.stock.chart;

import com.cydavo.app.entry.indicator.BollPoint;
import com.cydavo.app.entry.indicator.IndicatorType;
import com.cydavo.app.entry.indicator.KdjPoint;
import com.cydavo.app.entry.indicator.MacdPoint;

import java.util.Arrays;

public class ChartDataSet{
	
	private MacdPoint[] klines;
	private MacdPoint[] visibleKlines;
	private KdjPoint[] kdj;
	private KdjPoint[] visibleKdj;
	private BollPoint[] macd;
	private BollPoint[] visibleMacd;
	
	private float klineRange;
	private float kdjMax;
	private float kdjMin;
	private float macdMax;
	private float macdMin;
	
	/**
	 * Arrays of any other runtime type are ignored; the check is on the array type, so an Object[]
	 * holding MacdPoint elements matches none of the branches.
	 */
	public void setData(Object[] data){
		if (data instanceof MacdPoint[]) {
			this.klines = (MacdPoint[])data;
		}
		else if (data instanceof KdjPoint[]) {
			this.kdj = (KdjPoint[])data;
		}
		else if (data instanceof BollPoint[]) {
			this.macd = (BollPoint[])data;
		}
	}
	
	public float getKdjMax() {
		return kdjMax;
	}
	public float getKdjMin() {
		return kdjMin;
	}
	
	public float getKlineRange() {
		return klineRange;
	}

	public float getMacdMax() {
		return macdMax;
	}

	public float getMacdMin() {
		return macdMin;
	}

	public MacdPoint[] getKlines() {
		return klines;
	}
	public KdjPoint[] getKdj() {
		return kdj;
	}
	public BollPoint[] getMacd() {
		return macd;
	}
	
	public void setKlines(MacdPoint[] klines) {
		this.klines = klines;
	}
	
	public void setKdj(KdjPoint[] kdj) {
		this.kdj = kdj;
	}
	
	public void setMacd(BollPoint[] macd) {
		this.macd = macd;
	}
	
	/**
	 * Keeps at most the last reserve points and stores their range: klineRange as one magnitude,
	 * kdj and macd as a max and min pair.
	 */
	public void setVisibleData(Object[] data, int reserve){
		if (data instanceof MacdPoint[]) {
			this.visibleKlines = (MacdPoint[])tailOf(data, reserve);
			this.klineRange = calcKlineRange(this.visibleKlines);
		}
		else if (data instanceof KdjPoint[]) {
			this.visibleKdj = (KdjPoint[])tailOf(data, reserve);
			float[] kdjRange = calcKdjRange(this.visibleKdj);
			this.kdjMax = kdjRange[0];
			this.kdjMin = kdjRange[1];
		}
		else if (data instanceof BollPoint[]) {
			this.visibleMacd = (BollPoint[])tailOf(data, reserve);
			float[] macdRange = calcMacdRange(this.visibleMacd);
			this.macdMax = macdRange[0];
			this.macdMin = macdRange[1];
		}
	}
	
	/**
	 * Example: with 100 stored points, length 80 and reserve 60, entries 0..79 are taken and
	 * 20..79 become visible. Arrays.copyOfRange keeps the runtime array type, so setVisibleData
	 * still picks the right branch; a null array leaves the visible data and range untouched.
	 */
	public void recalcRange(IndicatorType type, int length, int reserve){
		switch(type){
			case BOLL:
				if(macd!=null)
					setVisibleData(Arrays.copyOfRange(macd, 0, length), reserve);
				break;
			case KDJ:
				if(kdj!=null)
					setVisibleData(Arrays.copyOfRange(kdj, 0, length), reserve);
				break;
			case MACD:
				if(klines!=null)
					setVisibleData(Arrays.copyOfRange(klines, 0, length), reserve);
				break;
			default:
				break;
		}
	}
	
	protected Object[] tailOf(Object[] arr, int reserve){
		// An array no longer than reserve is returned as is, without a copy.
		return arr.length > reserve ? Arrays.copyOfRange(arr, arr.length - reserve, arr.length) : arr;
	}
	
	public void appendKlines(MacdPoint[] kline){
		// The incoming points are placed in front of the stored ones; neither array may be null,
		// since concat reads both lengths.
		this.klines = (MacdPoint[])concat(kline, klines);
	}
	
	public void appendKdj(KdjPoint[] kdj){
		this.kdj = (KdjPoint[])concat(kdj, this.kdj);
	}
	
	public void appendMacd(BollPoint[] macd){
		this.macd = (BollPoint[])concat(macd, this.macd);
	}
	
	public MacdPoint[] getVisibleKlines() {
		return visibleKlines;
	}
	public KdjPoint[] getVisibleKdj() {
		return visibleKdj;
	}
	public BollPoint[] getVisibleMacd() {
		return visibleMacd;
	}
	
	private static Object[] concat(Object[] a, Object[] b) {
        // Arrays.copyOf keeps the runtime type of a, which lets callers cast the result back to
        // the typed array.
        Object[] c= Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
	// Largest absolute value among the points' b, c and d values.
	public static float calcKlineRange(MacdPoint[] kines){
		// An empty array skips the loop and yields 0. Example: dif from -0.5 to 0.3, dea from -0.2
		// to 0.4 and macd from -1.2 to 0.8 give 1.2, the largest absolute value of the six
		// extremes.
		int reserve = kines.length;
		float maxdea = 0;
		float maxdif = 0;
		float mindea = 0;
		float mindif = 0;
		float maxmacd = 0;
		float minmacd = 0;
		float range = 0;
		for (int j = 0; j < reserve; j++) {
			if (j == 0) {
				maxdea = kines[j].dea;
				maxdif = kines[j].dif;
				maxmacd = kines[j].macd;
				
				mindea = maxdea;
				mindif = maxdif;
				minmacd = maxmacd;
			} else {
				if (kines[j].dea < mindea) {
					mindea = kines[j].dea;
				}
				if (kines[j].dea > maxdea) {
					maxdea = (kines[j].dea);
				}
				if (kines[j].dif < mindif) {
					mindif = (kines[j].dif);
				}
				if (kines[j].dif > maxdif) {
					maxdif = (kines[j].dif);
				}
				if (kines[j].macd < minmacd) {
					minmacd = (kines[j].macd);
				}
				if (kines[j].macd > maxmacd) {
					maxmacd = (kines[j].macd);
				}
			}
		}
		if(Math.abs(mindea) > range){
			range = Math.abs(mindea);
		}
		if(Math.abs(maxdea)>range){
			range = Math.abs(maxdea);
		}
		if(Math.abs(mindif)>range){
			range = Math.abs(mindif);
		}
		if(Math.abs(maxdif)>range){
			range = Math.abs(maxdif);
		}
		if(Math.abs(minmacd)>range){
			range = Math.abs(minmacd);
		}
		if(Math.abs(maxmacd)>range){
			range = Math.abs(maxmacd);
		}
		return range; 
	}
	public static float[] calcKdjRange(KdjPoint[] kdj){
		int reserve = kdj.length;
		float max_k = 0;
		float max_d = 0;
		float max_j = 0;
		float min_k = 0;
		float min_d = 0;
		float min_j = 0;
		float kdj_max = 0;
		float kdj_min = 0;
		float[] kdjrange = new float[2];
		// The first point seeds every min and max, so the initial zeros matter only for an empty
		// array, which returns {0, 0}.
		for (int j = 0; j < reserve; j++) {
			// 取最大值
			if (j == 0) {
				max_k = kdj[j].k;
				max_d = kdj[j].d;
				max_j = kdj[j].j;
				min_k = max_k;
				min_d = max_d;
				min_j = max_j;
			} else {
				if (kdj[j].k < min_k) {
					min_k = kdj[j].k;
				}
				if (kdj[j].k > max_k) {
					max_k = kdj[j].k;
				}
				if (kdj[j].d < min_d) {
					min_d = kdj[j].d;
				}
				if (kdj[j].d > max_d) {
					max_d = kdj[j].d;
				}
				if (kdj[j].j < min_j) {
					min_j = kdj[j].j;
				}
				if (kdj[j].j > max_j) {
					max_j = kdj[j].j;
				}
			}
		}
		// Example: max k 80, d 75, j 105 give 105; min k 20, d 25, j -5 give -5, stored as {105,
		// -5}.
		kdj_max = max_k > max_d ? max_k : max_d;
		kdj_max = max_j > kdj_max ? max_j : kdj_max;
		
		kdj_min = min_k < min_d ? min_k : min_d;
		kdj_min = min_j < kdj_min ? min_j : kdj_min;
		kdjrange[0] = kdj_max;
		kdjrange[1] = kdj_min;
		return kdjrange;  
	}
	
	public static float[] calcMacdRange(BollPoint[] macd){
		
		int reserve = macd.length;
		float max_b = 0;
		float max_c = 0;
		float max_d = 0;
		float min_b = 0;
		float min_c = 0;
		float min_d = 0;
		float macd_max = 0;
		float macd_min = 0;
		float[] macdrange = new float[2];
		// Same scan as calcKdjRange over boll, ub and lb; element 0 gets the highest of the three
		// maxima and element 1 the lowest of the three minima.
		for (int j = 0; j < reserve; j++) {
			// 取最大值
			if (j == 0) {
				max_b = macd[j].boll;
				max_c = macd[j].ub;
				max_d = macd[j].lb;
				min_b = max_b;
				min_c = max_c;
				min_d = max_d;
			} else {
				if (macd[j].boll < min_b) {
					min_b = macd[j].boll;
				}
				if (macd[j].boll > max_b) {
					max_b = macd[j].boll;
				}
				if (macd[j].ub < min_c) {
					min_c = macd[j].ub;
				}
				if (macd[j].ub > max_c) {
					max_c = macd[j].ub;
				}
				if (macd[j].lb < min_d) {
					min_d = macd[j].lb;
				}
				if (macd[j].lb > max_d) {
					max_d = macd[j].lb;
				}
			}
		}
		macd_max = max_b > max_c ? max_b : max_c;
		macd_max = max_d > macd_max ? max_d : macd_max;
		macd_min = min_b < min_c ? min_b : min_c;
		macd_min = min_d < macd_min ? min_d : macd_min;
		macdrange[0] = macd_max;
		macdrange[1] = macd_min;
		return macdrange;
	}
}

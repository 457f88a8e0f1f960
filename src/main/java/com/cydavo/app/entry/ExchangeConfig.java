/*
 * Holds five float settings with built-in defaults (USDCNY, HKDCNY, percent, low pound and tax),
 * each read and written through plain getters and setters. loadFromJson can overwrite them from a
 * JSON string, so the defaults apply only until a setter or a load replaces them.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeConfig implements IEntity {

	private static final long serialVersionUID = 7675880597450616855L;

	private float usdToCny = 6.12f;

	private float hkdToCny = 0.79f;

	private float percent = 0.0008f;
	
	private float lowPound = 5;
	
	private float tax = 0.001f;
	
	
	public float getUSDCNY() {
		return usdToCny;
	}

	public void setUSDCNY(float usdToCny) {
		this.usdToCny = usdToCny;
	}

	public float getHKDCNY() {
		return hkdToCny;
	}

	public void setHKDCNY(float hkdToCny) {
		this.hkdToCny = hkdToCny;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public float getLowPound() {
		return lowPound;
	}

	public void setLowPound(float lowPound) {
		this.lowPound = lowPound;
	}

	public float getTax() {
		return tax;
	}

	public void setTax(float tax) {
		this.tax = tax;
	}
	
	/**
	 * Parses the string with org.json and reads each key as a double narrowed to float. A key that
	 * is absent or JSON null leaves its field unchanged. Malformed text or a non-numeric value
	 * throws JSONException, which is printed and swallowed. Fields assigned before the failure
	 * keep their new values, and later ones keep their old values.
	 */
	public void loadFromJson(String json){
		try {
            JSONObject jsonObj = new JSONObject(json);
            if(!jsonObj.isNull("USDCNY")){
            	usdToCny = (float) jsonObj.getDouble("USDCNY");
            }
            if(!jsonObj.isNull("HKDCNY")){
            	hkdToCny = (float) jsonObj.getDouble("HKDCNY");
            }
            if(!jsonObj.isNull("PERCENT")){
            	percent = (float) jsonObj.getDouble("PERCENT");
            }
            if(!jsonObj.isNull("LOWPOUND")){
            	lowPound = (float) jsonObj.getDouble("LOWPOUND");
            }
            if(!jsonObj.isNull("TAX")){
            	tax = (float) jsonObj.getDouble("TAX");
            }			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

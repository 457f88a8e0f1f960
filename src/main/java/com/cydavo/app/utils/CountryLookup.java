/*
 * Finds the country list for the SMS SDK. It asks the telephony service for the network operator
 * code, and uses the SIM operator when that is empty. It passes the code to
 * SMSSDK.getCountryByMCC. If there is no code, or that lookup returns null, it uses SMSSDK's list
 * for the given language.
 */
package com.cydavo.app.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cydavo.common.utils.TextFormatUtils;

import cn.smssdk.SMSSDK;

public class CountryLookup {

	public static String[] getCountries(Context context, String lang) {
		String[] countries = null;
		String operatorCode = getOperatorCode(context);
		
		if (!TextFormatUtils.isEmptyOrNull(operatorCode)) {
			countries = SMSSDK.getCountryByMCC(operatorCode);
		}
		
		if (countries == null) {
			countries = SMSSDK.getCountry(lang);
		}
		
		return countries;
	}

	private static String getOperatorCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getNetworkOperator();
		if (TextFormatUtils.isEmptyOrNull(operator)) {
			operator = tm.getSimOperator();
		}
		return operator;
	}

}

/*
 * Defines a placeholder competition record whose id is the string "0" and checks ids against that
 * value.
 */
package com.cydavo.app.utils;

import com.cydavo.app.entry.CompetitionInfo2;

public class DefaultAccountUtils {

	public static boolean isDefaultValue(String competitionId) {
		// The literal is compared first, so a null id returns false instead of throwing.
		if ("0".equals(competitionId))
			return true;

		return false;
	}
	
	public static String getDefaultId() {
		return "0";
	}
	
	public static CompetitionInfo2 createDefaultAccount() {
		CompetitionInfo2 defaultAccount = new CompetitionInfo2();
		defaultAccount.competitionId = getDefaultId();
		defaultAccount.competitionName = "微财";
		
		return defaultAccount;
	}
}

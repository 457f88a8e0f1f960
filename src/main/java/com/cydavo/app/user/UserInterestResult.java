/*
 * Response holder built by UserInterestFetcher. It extends BaseResponse, which supplies the ok
 * flag, and carries either the parsed interest list or the focused symbol array. A field that was
 * never set stays null.
 */
package com.cydavo.app.user;

import com.cydavo.common.http.BaseResponse;

import java.util.List;

public class UserInterestResult extends BaseResponse {

	private static final long serialVersionUID = 2557958636749836759L;

	private List interestList;
	private String[] focusedSymbols;

	public UserInterestResult() {

	}

	public List getInterestList() {
		return interestList;
	}

	public void setInterestList(List interestList) {
		this.interestList = interestList;
	}

	public String[] getFocusedSymbols() {
		return focusedSymbols;
	}

	public void setFocusedSymbols(String[] focusedSymbols) {
		this.focusedSymbols = focusedSymbols;
	}
}

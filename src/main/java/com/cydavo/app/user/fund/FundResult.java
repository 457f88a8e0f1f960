/*
 * Response type that adds the AccountInfo FundApi fills when a reply carries a result object.
 */
package com.cydavo.app.user.fund;

import com.cydavo.app.entry.AccountInfo;
import com.cydavo.common.http.BaseResponse;

public class FundResult extends BaseResponse {

	private static final long serialVersionUID = 7648143594242342586L;

	public AccountInfo detail;
}

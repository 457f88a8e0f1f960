package com.cydavo.app.exception;

/**
 * Input of a trade that cannot be sent; the tips tell the user what to correct.
 */
public class TradeValidationException extends DetailedException {
	private static final long serialVersionUID = -6163546521703117052L;

	public TradeValidationException(String tips) {
		super(tips);
	}

	/**
	 * The text given to the constructor, returned through getDetail.
	 */
	public String getTips() {
		return getDetail();
	}
}

package com.cydavo.app.exception;

/**
 * A failed step of the app's own work, such as capturing a screenshot.
 */
public class AppException extends ChainedException {
	private static final long serialVersionUID = 2301847724125530961L;

	public AppException(String msg) {
		super(msg);
	}

	/**
	 * Keeps the cause, so the underlying failure stays in the chain.
	 */
	public AppException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

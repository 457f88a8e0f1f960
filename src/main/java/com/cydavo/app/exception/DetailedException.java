/*
 * Checked exception carrying an optional detail string kept apart from the message; the
 * one-argument constructor stores its text only as detail, so getMessage stays null.
 */
package com.cydavo.app.exception;

/**
 * 带详细信息的异常
 * 
 */
public class DetailedException extends Exception {

	private static final long serialVersionUID = 94539142601093109L;

	private String detail;

	public DetailedException() {
		super();
	}

	public DetailedException(String detail) {
		this.detail = detail;
	}

	/**
	 * 提供到外部用于异常处理的更加详细的信息
	 * 
	 * @return detail
	 */
	public String getDetail() {
		return this.detail;
	}
}

/*
 * Checked exception that only passes a message and an optional cause on to Exception, so a
 * lower-level failure can travel with it.
 */
package com.cydavo.app.exception;

/**
 * 异常链
 * 
 */
public class ChainedException extends Exception {
	private static final long serialVersionUID = -3774541382501788879L;

	public ChainedException() {
		super();
	}

	public ChainedException(String msg) {
		super(msg);
	}

	public ChainedException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

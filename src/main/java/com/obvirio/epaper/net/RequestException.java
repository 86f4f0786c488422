/*
 * Exception carrying a numeric request error code; the message and no-arg constructors leave it 0,
 * and toString appends it to the standard text.
 */
package com.obvirio.epaper.net;

@SuppressWarnings("serial")
public final class RequestException extends Exception {
	
	private int errorCode=0;

	public RequestException() {
		super();
	}

	public RequestException(int errorCode){
		super();
		this.errorCode = errorCode;
	}
	
	public RequestException(String msg) {
		super(msg);
	}

	/**
	 * Returns error code
	 */
	public final int getErrorCode(){
		return errorCode;
	}

	public final String toString(){
		return super.toString() + ", msgType = " + errorCode;
	}
	
}

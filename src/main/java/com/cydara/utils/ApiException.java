/*
 * Unchecked exception whose message is either given text or an integer code written in decimal.
 */
package com.cydara.utils;

public class ApiException extends RuntimeException{

	public ApiException(String msg) {
		super(msg);
	}
	public ApiException(int code) {
		this(formatInt(code));
	}
	public static String formatInt(int code){
		return code+"";
	}
}

/*
 * Checked base exception for the app, optionally wrapping a cause.
 */
package com.cyvotia.app488826.error;

public class AppException extends Exception{
	public AppException(){
		super();
	}
	
	public AppException(Throwable e){
		super(e);
	}
}

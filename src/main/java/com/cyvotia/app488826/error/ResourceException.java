/*
 * Final subtype of AppException with the same two constructors.
 */
package com.cyvotia.app488826.error;

public final class ResourceException extends AppException{
	public ResourceException(){
		super();
	}
	
	public ResourceException(Throwable e){
		super(e);
	}
}

/*
 * Routes errors to two places. report passes a throwable to the analytics module when one is
 * registered, then to the logger at error level, or prints the stack trace when no logger exists.
 * logError and logWarning both write warnings, and logWarning reduces the throwable to its message
 * text.
 */
package com.cyvotia.app488826.error;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.log.Logger;
import com.cyvotia.app488826.services.LoggerModule;

public final class ErrorReporter {
	
	/**
	 * collect errors 
	 */
	public static final void report(Throwable e){
		if(ModuleRegistry.getInstance().getAnalytics() != null)
			ModuleRegistry.getInstance().getAnalytics().logError(e);
		
		Logger logger = LoggerModule.getLogger();
		if(logger != null)
			logger.error(e.getMessage(), e);
		else
			e.printStackTrace();
	}
	
	public static final void logError(String message, Throwable t){
		LoggerModule.getLogger().warning(message, t);		
	}
	
	public static final void logWarning(String message, Throwable t){
		LoggerModule.getLogger().warning(message + ":" + t.getMessage());		
	}
}

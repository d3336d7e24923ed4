/*
 * Gives subclasses a log4j logger named after their runtime class, and skips debug and info calls
 * unless that level is enabled.
 */
package com.prirovan.security.util;

import org.apache.log4j.Logger;

public class BaseClass {
	
	private Logger logger;
	
	public BaseClass(){
		logger = Logger.getLogger(this.getClass());
	}

	public void logDebug(String message){
		if(logger.isDebugEnabled()){
			logger.debug(message);
		}
	}
	
	public void logInfo(String message){
		if(logger.isInfoEnabled()){
			logger.info(message);
		}
	}
	
	public void logError(String message, Throwable cause){
		logger.error(message, cause);
	}
}

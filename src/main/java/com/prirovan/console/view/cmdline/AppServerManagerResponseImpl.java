/*
 * Holds an application server response as three plain fields: the outcome type, the message, and
 * the event that progress rendering reads.
 */
package com.prirovan.console.view.cmdline;

import com.prirovan.console.model.GenericEvent;
import com.prirovan.console.view.ConsoleResponseType;
import com.prirovan.console.view.IAppServerManagerResponse;

public class AppServerManagerResponseImpl implements IAppServerManagerResponse 
{
	private ConsoleResponseType responseType;
	private String message;
	/**
	 * AppServerManagerViewImpl.renderProgress casts this to ProgressEvent, so a PROGRESS response
	 * needs a ProgressEvent here.
	 */
	private GenericEvent event;
	
	 
	public ConsoleResponseType getResponseType() {
		return responseType;
	}
	public void setResponseType(ConsoleResponseType state) {
		this.responseType = state;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	 public GenericEvent getEvent() {
	        return event;
	    }

	    public void setEvent(GenericEvent event) {
	        this.event = event;
	    }
}

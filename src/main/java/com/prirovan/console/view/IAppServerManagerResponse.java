package com.prirovan.console.view;

import com.prirovan.console.model.GenericEvent;

/**
 * Response that also carries the event behind a PROGRESS update. The command-line view casts that
 * event to ProgressEvent.
 */
public interface IAppServerManagerResponse extends IConsoleManagerResponse {
	/**
	 * Gets the value of the generic event that the server should notify to the
	 * AppServerManagerView
	 * 
	 * @return GenericEvent
	 */
	GenericEvent getEvent();

	/**
	 * Sets the value of the generic event that the server should notify to the
	 * AppServerManagerView
	 */
	void setEvent(GenericEvent evt);
}

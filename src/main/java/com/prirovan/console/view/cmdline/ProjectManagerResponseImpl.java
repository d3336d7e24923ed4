/*
 * Two fields with no checks or defaults: both are null until set, and nothing in the class makes
 * the response type be set first.
 */
package com.prirovan.console.view.cmdline;

import com.prirovan.console.view.ConsoleResponseType;
import com.prirovan.console.view.IProjectManagerResponse;

/**
 * Plain holder of a project operation's outcome. The response type must be set before refreshView
 * runs.
 */
public class ProjectManagerResponseImpl implements IProjectManagerResponse {
	private ConsoleResponseType responseType;
	private String message;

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
}

package com.prirovan.console.view;

/**
 * Result of a controller action. Views build their message key from the response type, so it must
 * be set before refreshView runs.
 */
public interface IConsoleManagerResponse 
{
	/**
	 * Gets the value of the current response type
	 * @return
	 */
	ConsoleResponseType getResponseType();
	
	/**
	 * Sets the value of the current response type;
	 * @param state
	 */
	void setResponseType(ConsoleResponseType state);
	
	/**
	 * Returns the message sent from the server
	 * @return
	 */
	String getMessage();
	
	/**
	 * sets the message that the server sends to the view
	 * @param message
	 */
	void setMessage(String message);
}

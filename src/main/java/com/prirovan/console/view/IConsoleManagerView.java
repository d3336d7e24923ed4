package com.prirovan.console.view;

import com.prirovan.console.view.cmdline.ConsoleOperation;

/**
 * Common view contract. The operation must be set before refreshView, which uses its name in
 * message keys.
 */
public interface IConsoleManagerView 
{
	/**
	 * Gets the operation that the system must perform 
	 * @return operation to perform 
	*/
	ConsoleOperation getOperation();
	
	/**
	 * Sets the operation to perform.
	 * @param oper
	 */
	void setOperation(ConsoleOperation oper);
	
	/**
	 * Method that refreshes the view in accordance to the action performed
	 */
	void refreshView();	
}

package com.prirovan.console.controller.old;

/**
 * Abstract controller. This class will be implemented by any application
 * controller.
 */
@Deprecated
public abstract class AbstractController
{
	/**
	 * Method called to process requests from user or another applications.
	 * @param args - Arguments assigned to this operation.
	 */
	public abstract void processRequest(String[] args);
}

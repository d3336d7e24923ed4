/*
 * Subclass of AOperationManagerMBean whose getMBeanConnection throws UnsupportedOperationException
 * for any URL.
 */
package com.prirovan.console.operation.old;

public class OperationGlassfish extends AOperationManagerMBean {

	@Override
	public Object getMBeanConnection(String url)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}
}

package com.prirovan.console.model.old;

import com.prirovan.console.model.GenericEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for models that keep their own list of IModelListener instances and push GenericEvent
 * updates to them.
 */
public abstract class AbstractModel
{    
	protected final List<IModelListener> listeners = new ArrayList<IModelListener>();

	/**
	 * Adds the specified <code>IModelListener</code> to this model,
	 * unless it is already registered.
	 * 
	 * @param listener
	 *            Model listener to add
	 */
	public void addModelListener(IModelListener listener)
	{
		// contains() compares with equals, so an equal listener is not added twice and each
		// listener gets each event once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * Notifies the specified listeners of the specified event.
	 * 
	 * @param listeners
	 *            List of <code>IModelListener</code> to notify.
	 * @param evt
	 *            Event to use in the method invocation.
	 */
	public void notifyModelListeners(List<IModelListener> listeners,
			GenericEvent evt)
	{
		// Iterates the list passed in, not this model's field, and it must not be null.
		for (IModelListener listener : listeners)
			listener.setStatus(evt);
	}
}

package com.prirovan.console.model.old;

import com.prirovan.console.model.GenericEvent;

/**
 * Called synchronously by models and delegates at the start and end of each step.
 */
public abstract interface IModelListener {
   public abstract void setStatus(GenericEvent evt);
}

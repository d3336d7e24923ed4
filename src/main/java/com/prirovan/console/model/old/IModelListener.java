/*
 * Receives each progress event that a model or the delegate publishes.
 */
package com.prirovan.console.model.old;

import com.prirovan.console.model.GenericEvent;

public interface IModelListener {
   public void setStatus(GenericEvent evt);
}

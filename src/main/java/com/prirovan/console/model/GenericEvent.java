package com.prirovan.console.model;

/**
 * This class represents any event that is generated within the logic in order to set up properly 
 * the view.
 * This class is used as a bridge between the view and the logic.
 * The specific properties in the subclasses extened should be used by the view for changing its 
 * state.
 */
public abstract class GenericEvent
{

}

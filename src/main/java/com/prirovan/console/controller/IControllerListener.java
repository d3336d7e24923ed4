/*
 * Receives progress events; AppServerManagerController shows each one as a PROGRESS response.
 */
package com.prirovan.console.controller;

import com.prirovan.console.model.GenericEvent;

public interface IControllerListener {

    public void setStatus(GenericEvent e);
}

/*
 * Lists the kinds of outcome a response reports, including in-progress updates.
 */
package com.prirovan.console.view;

public enum ConsoleResponseType {
    ERROR,
    WARNING,
    OK, 
    PROGRESS
}

/*
 * Response type for project operations; it adds nothing to the base response.
 */
package com.prirovan.console.view;

public interface IProjectManagerResponse extends IConsoleManagerResponse 
{
}

package com.prirovan.console.project;

/**
 * Checked failure of project operations; constructors are package-private, so only this package
 * creates it.
 */
public class ProjectManagerException extends Exception{

	/**
	 * Creates a new instance of <code>ProjectManagerException</code> without detail message.
	 */
	ProjectManagerException() {
	}

	/**
	 * Constructs an instance of <code>ProjectManagerException</code> with the specified detail message.
	 * @param msg the detail message.
	 */
	ProjectManagerException(String msg) {
		super(msg);
	}
}

package com.prirovan.console.view.cmdline;

/**
 * Option values passed to tokens. Some tokens add an offset of 1 or 2 to optIgnoreUnknown.
 */
public interface ApplicationSettingsOptions {

	/**
	 * Ignore parameters that are used in the command line, but are not defined
	 * in the options.
	 */
	public static final int optIgnoreUnknown = 1;

	/**
	 * Do not ignore parameters that are used in the command line, but are not
	 * defined in the options.
	 */
	public static final int optDoNotIgnoreUnknown = 0;

}

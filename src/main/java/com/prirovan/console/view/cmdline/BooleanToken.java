/*
 * Ignores the text passed to setValue and stores true, so a default of true cannot be turned off
 * from the command line.
 */
package com.prirovan.console.view.cmdline;

/**
 * A switch that is true once given.
 */
public class BooleanToken extends Token {

	private boolean value;

	public BooleanToken(String name, String description, String valueName, int options, boolean defaultValue) {
		super(name, description, valueName, options);
		this.value = defaultValue;
	}

	public boolean getValue() {
		return value;
	}

	@Override
	boolean takesValue() {
		return false;
	}

	@Override
	void setValue(String value) {
		this.value = true;
	}
}

/*
 * Its switch always takes the next argument as its value, and each give replaces the value, so
 * "-env a -env b" leaves "b".
 */
package com.prirovan.console.view.cmdline;

/**
 * A token holding text: the argument it takes, or the value after its switch.
 */
public class StringToken extends Token {

	private String value;

	public StringToken(String name, String description, String valueName, int options, String defaultValue) {
		super(name, description, valueName, options);
		this.value = defaultValue;
	}

	public String getValue() {
		return value;
	}

	@Override
	boolean takesValue() {
		return true;
	}

	@Override
	void setValue(String value) {
		this.value = value;
	}
}

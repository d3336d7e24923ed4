/*
 * Keeps a token's name, description, option flags and whether it was given; subclasses decide
 * whether a switch takes a value and how the given text becomes their value.
 */
package com.prirovan.console.view.cmdline;

/**
 * A command-line token that ApplicationSettings fills. The options are TokenOptions flags: without
 * optArgument the token is a switch given as "-name"; with it, it takes the next argument that has
 * no switch. optRequired makes parseArgs fail when the token is not given.
 */
public abstract class Token {

	private String name;
	private String description;
	private int options;
	/**
	 * Set by setGiven and never cleared, so a second parse keeps it.
	 */
	private boolean given;

	/**
	 * @param valueName text for the value in a usage line; the parser does not use it
	 */
	protected Token(String name, String description, String valueName, int options) {
		this.name = name;
		this.description = description;
		this.options = options;
	}

	String getName() {
		return name;
	}

	String getDescription() {
		return description;
	}

	boolean isRequired() {
		// A bit test: options of optRequired | optArgument make both isRequired and isArgument
		// true.
		return (options & TokenOptions.optRequired) != 0;
	}

	boolean isArgument() {
		return (options & TokenOptions.optArgument) != 0;
	}

	boolean isGiven() {
		return given;
	}

	/**
	 * Whether a switch of this token takes the next argument as its value.
	 */
	abstract boolean takesValue();

	void setGiven(String value) {
		given = true;
		setValue(value);
	}

	abstract void setValue(String value);
}

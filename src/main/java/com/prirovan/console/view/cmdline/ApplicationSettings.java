/*
 * Holds tokens in the order they were added and fills them in one pass over the arguments through
 * setGiven, then checks the required ones. Given flags and values stay set across later parses.
 */
package com.prirovan.console.view.cmdline;

import com.prirovan.console.util.ConsoleManagerException;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses command-line arguments into the tokens added to it. "-name" gives the switch of that name
 * (in any case), and a string switch takes the next argument as its value. Other arguments fill
 * the argument tokens in the order they were added. An unknown switch, an argument with no token
 * left, a switch without its value and a missing required token throw ConsoleManagerException.
 */
public class ApplicationSettings {

	private final List<Token> tokens = new ArrayList<Token>();

	public void addToken(Token token) {
		// The token classes define no equals, so only the very same object is kept once. Two
		// tokens with the same name are both kept, and getSwitch finds the first.
		if (!tokens.contains(token)) {
			tokens.add(token);
		}
	}

	public void parseArgs(String[] args) {
		int nextArgument = 0;
		for (int i = 0; i < args.length; i++) {
			Token token;
			// A lone "-" is taken as an argument, not as a switch.
			if (args[i].startsWith("-") && args[i].length() > 1) {
				token = getSwitch(args[i].substring(1));
				if (token == null) {
					throw new ConsoleManagerException("Unknown option '" + args[i] + "'");
				}
				if (!token.takesValue()) {
					token.setGiven(null);
					continue;
				}
				// The value may itself start with a dash: "-env -m" gives -env the value "-m".
				if (++i == args.length) {
					throw new ConsoleManagerException("The option '" + args[i - 1] + "' needs a value");
				}
			} else {
				token = null;
				// nextArgument keeps its place across arguments, so each argument token is filled
				// at most once, in order, and switch tokens are skipped.
				while (token == null && nextArgument < tokens.size()) {
					Token candidate = tokens.get(nextArgument++);
					if (candidate.isArgument()) {
						token = candidate;
					}
				}
				if (token == null) {
					throw new ConsoleManagerException("Unexpected argument '" + args[i] + "'");
				}
			}
			token.setGiven(args[i]);
		}
		for (Token token : tokens) {
			if (token.isRequired() && !token.isGiven()) {
				throw new ConsoleManagerException("Missing argument: " + token.getDescription());
			}
		}
	}

	private Token getSwitch(String name) {
		for (Token token : tokens) {
			if (!token.isArgument() && token.getName().equalsIgnoreCase(name)) {
				return token;
			}
		}
		return null;
	}
}

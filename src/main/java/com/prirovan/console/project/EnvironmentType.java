/*
 * Two environments; AppServerProperties.getEnv reports LOCAL when none is set.
 */
package com.prirovan.console.project;

public enum EnvironmentType {

	LOCAL, 
	REMOTE;
}

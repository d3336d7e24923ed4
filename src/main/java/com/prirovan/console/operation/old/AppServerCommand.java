/*
 * Four server commands: deploy or undeploy, and start or stop the application server.
 */
package com.prirovan.console.operation.old;

public enum AppServerCommand {

	DEPLOY,
	UNDEPLOY,
	STARTAPPSERVER,
	STOPAPPSERVER;
}

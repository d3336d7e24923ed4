package com.prirovan.console.view.cmdline;

/**
 * Names accepted as the first argument, matched after upper-casing. The names also prefix message
 * keys.
 */
public enum ConsoleOperation {
	CREATEPROJECT, 
	UPDATEPROJECT,
	DELETEPROJECT,
	PREDEPLOY,
	STARTAPPSERVER,
	STOPAPPSERVER,
	DEPLOY,
	UNDEPLOY,
	STARTCONSOLESERVICE, 
	STOPCONSOLESERVICE,
	PUBLISH, 
	UNPUBLISH,
	VERSION
}

/*
 * Runs one console command. The first argument names the operation, matched case-insensitively,
 * and the remaining arguments become its parameters. For most operations, an inherited initializer
 * registers option tokens on the shared parser, parses the parameters into a new view and builds a
 * controller, after which the matching controller action runs. VERSION prints a manifest version
 * instead. Failures are printed and logged, and every run ends by printing the elapsed time.
 */
package com.prirovan.console.view.cmdline;

import com.prirovan.console.util.Chronometer;

import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CommandLineView extends AbstractCommandLineView {

	/**
	 * Implements the processRequest method to process all the command line
	 * requests from the user
	 * 
	 * @param args
	 *            contains the arguments passed to the application
	 */
	public void processRequest(String[] args) {
		// Started before parsing, so the reported time includes parsing and failed runs; it is
		// stopped in the finally block.
		Chronometer.start();
		// The operation name; none is given when the console runs without arguments.
		String operationName = args.length > 0 ? args[0] : "";
		try {
			// Drops the first argument: args of length 3 give params holding args[1] and args[2],
			// and empty args give an empty array.
			String[] params = new String[Math.max(args.length - 1, 0)];
			for (int i = 1, j = 0; i < args.length; i++, j++) {
				params[j] = args[i];
			}

			// Upper-casing makes "deploy" match DEPLOY; an empty or unknown name throws
			// IllegalArgumentException while oper is still unset.
			oper = ConsoleOperation.valueOf(operationName.toUpperCase());

			// STARTCONSOLESERVICE and STOPCONSOLESERVICE have no case, so they only produce the
			// timing output.
			switch (oper) {
			case CREATEPROJECT:
				this.initializeCreateProjectArgs(new ProjectManagerViewImpl(), params);
				this.pManagerController.createProject();
				break;
			case UPDATEPROJECT:
				// Uses the same initializer as CREATEPROJECT and differs only in the controller
				// call.
				this.initializeCreateProjectArgs(new ProjectManagerViewImpl(), params);
				this.pManagerController.editProject();
				break;
			case DELETEPROJECT:
				this.initializeDeleteProjectArgs(new ProjectManagerViewImpl(), params);
				this.pManagerController.deleteProject();
				break;
			case PREDEPLOY:
				this.initializePreDeployArgs(new AppServerManagerViewImpl(), params);
				this.serverManagerController.preDeploy();
				break;
			case DEPLOY:
				this.initializeDeployArgs(new AppServerManagerViewImpl(), params);
				this.serverManagerController.deploy();
				break;
			case UNDEPLOY:
				this.initializeUnDeployArgs(new AppServerManagerViewImpl(), params);
				this.serverManagerController.unDeploy();
				break;
			case PUBLISH:
				this.initializeRefreshAppServerArgs(new AppServerManagerViewImpl(), params);
				this.serverManagerController.refreshAppServer();
				break;
			case UNPUBLISH:
				// UNPUBLISH reads the same options as PUBLISH before calling unPublish.
				this.initializeRefreshAppServerArgs(new AppServerManagerViewImpl(), params);
				this.serverManagerController.unPublish();
				break;
			case STARTAPPSERVER:
				this.initializeAppServerCommonArgs(new AppServerManagerViewImpl(), params);
				this.serverManagerController.startAppServer();
				break;
			case STOPAPPSERVER:
				this.initializeAppServerCommonArgs(new AppServerManagerViewImpl(), params);
				this.serverManagerController.stopAppServer();
				break;
			// Has no controller: an empty component path reads the version from the MANIFEST.MF on
			// the context class loader, otherwise from the manifest of the given archive.
			case VERSION:
				sm_main.addToken(sm_componentPath);
				sm_main.parseArgs(params);
				if (sm_componentPath.getValue() == null
						|| sm_componentPath.getValue().isEmpty()) {
					System.out
							.println("\n[PrirovanJEEConsole:" + this.oper.name()
									+ "] " + this.getVersion());
				} else {
					System.out.println("\n[PrirovanJEEConsole:"
							+ this.oper.name() + "] "
							+ this.getVersion(sm_componentPath.getValue()));

				}				
				break;
			}
		} catch (Exception ex) {
			// An IllegalArgumentException from valueOf above leaves oper unset: the name is no
			// operation. One from any later call is reported under its operation.
			if (ex instanceof IllegalArgumentException && oper == null) {
				// Each name is printed on its own line, while the log gets them space-separated on
				// one line.
				StringBuffer ops = new StringBuffer("");
				System.out.println("\n[JEEConsole:Error] Invalid operation '" + operationName + "'. The operations allowed are:");
				for (ConsoleOperation operation : ConsoleOperation.values()) {
					System.out.println(operation.name());
					ops.append(operation.name() + " ");
				}
				Logger.getLogger(CommandLineView.class.getName()).log(
						Level.ERROR,
						"Invalid operation '" + operationName + "'. The operations allowed are: " + ops.toString(), ex);
			} else {
				// Reports the exception's class and message under the operation name, both in the
				// log and on the console.
				Logger.getLogger(CommandLineView.class.getName()).log(Level.ERROR, oper.name() + "] " + ex.toString() + ": " + ex.getMessage(), ex);
				System.out.println("\n[JEEConsole:" + this.oper.name() + "] " + ex.toString() + ": " + ex.getMessage());
			}
				
		} finally {
			// Runs on success and on failure alike, printing the elapsed time and the finish time.
			Chronometer.stop();
			StringBuilder totalTime = new StringBuilder();
		
			totalTime.append("------------------------------------------------------------------------\n");
			totalTime.append("EXECUTION TIME\n");		
			totalTime.append("------------------------------------------------------------------------\n");
				
			totalTime.append("Total time: " + Chronometer.getElapsedTimeHoursMinutesSecondsString()+"\n");
			totalTime.append("Finished at: " + new Date()+"\n");
			totalTime.append("------------------------------------------------------------------------\n");
			
			System.out.println(totalTime.toString());
		}
	}
		
	
}

/*
 * Turns a command-line call into one console operation: the first argument selects a
 * ConsoleOperation and the remaining arguments go to the shared settings parser.
 * STARTCONSOLESERVICE passes the full argument array to a ConsoleServiceController, which blocks
 * while it listens. STOPCONSOLESERVICE connects to that listener on the loopback address and sends
 * the stop operation code. The class also receives progress events and prints begin and end lines,
 * tagged with the operation name that processRequest stores. Every call, successful or not, ends
 * by printing the elapsed time from the shared Chronometer.
 */
package com.prirovan.console.controller.old;

import com.prirovan.console.controller.ServiceOperation;
import com.prirovan.console.model.GenericEvent;
import com.prirovan.console.model.ProgressEvent;
import com.prirovan.console.model.old.IModelListener;
import com.prirovan.console.util.Chronometer;
import com.prirovan.console.view.cmdline.ApplicationSettings;
import com.prirovan.console.view.cmdline.BooleanToken;
import com.prirovan.console.view.cmdline.ConsoleOperation;
import com.prirovan.console.view.cmdline.StringToken;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Manage comunication between command-line interface and console logic related.
 */
@Deprecated
public class CmdLineController extends AbstractController implements IModelListener
{
	/**
	 * Shared static parser, so tokens registered on it last beyond one call; each
	 * STOPCONSOLESERVICE call runs addToken on this same instance again.
	 */
	static ApplicationSettings sm_main = new ApplicationSettings();

	// Tokens
	static BooleanToken sm_generateEntity = new BooleanToken("e","Generate Entities","",0,false);
	static BooleanToken sm_patchSet = new BooleanToken("u","Include Patch Set","",0,false);

	static StringToken sm_fileEAR = new StringToken("","EAR Path","",3,"");
	static StringToken sm_project = new StringToken("p","Project Name","",1,"");
	static StringToken sm_earName = new StringToken("","EAR Name","",2,"");
	static StringToken sm_projectFile = new StringToken("","Project File Path","",3,"");
	static StringToken sm_projectName = new StringToken("","Project Name","",3,"");
	/**
	 * Of the tokens declared here, only this one is registered by the code shown. Its empty
	 * default makes stopConsoleService fall back to ConsoleServiceController.DEFAULT_PORT.
	 */
	static StringToken sm_port = new StringToken("","Port","",2,"");

	static StringToken sm_outputPath = new StringToken("o","Output Path","",0,"");
	
	/**
	 * Assigned only once the operation name parses, so on a first call it is still null if valueOf
	 * rejects the name; the catch block relies on this to tell an unknown operation from other
	 * failures.
	 */
	private String operName;

	/* (non-Javadoc)
	 * @see com.prirovan.console.controller.old.AbstractController#processRequest(java.lang.String[])
	 */
	@Override
	public void processRequest(String[] args) {
		
		Chronometer.start();
		try {

			// Read parameters
			String[] params = new String[args.length - 1];
			// Copies args[1..] into params without the operation name; for example
			// {"stopconsoleservice","6000"} yields params {"6000"}.
			int i = 1;
			int j = 0;
			while (i < args.length) {
				params[j] = args[i];
				i += 1;
				j += 1;
			}

			// valueOf matches enum constant names exactly, so upper-casing lets
			// "stopConsoleService" match STOPCONSOLESERVICE; an unknown name throws
			// IllegalArgumentException before operName is set.
			ConsoleOperation oper = ConsoleOperation.valueOf(args[0].toUpperCase());
			operName = oper.name();
			switch (oper) {
			
				case STARTCONSOLESERVICE: {
					// Gets the original args rather than params, because ConsoleServiceController
					// reads the port from args[1]; the call blocks until the service stops, so the
					// timing summary prints only after that.
					AbstractController controller = new ConsoleServiceController();
					controller.processRequest(args);
					break;
				}
				case STOPCONSOLESERVICE: {
					// The port token has to be registered before parseArgs so the parser can fill
					// it from params.
					initializeStopConsoleServiceArgs();
					sm_main.parseArgs(params);
					stopConsoleService(sm_port.getValue());
					break;
				}
				default:
					break;
			}
		} catch (Exception ex) {
			// This combination means valueOf rejected args[0]; the allowed operations are printed
			// one per line and logged on a single line, and every other failure takes the generic
			// path below.
			if (ex instanceof IllegalArgumentException && operName == null) {
				StringBuilder ops = new StringBuilder("");
				System.out.println("\n[JEEConsole:Error] Invalid operation '"
						+ args[0] + "'. The operations allowed are:");
				for (ConsoleOperation oper : ConsoleOperation.values()) {
					ops.append(oper.name()).append(" ");
					System.out.println(oper.name());
				}
				Logger.getLogger(CmdLineController.class.getName()).log(
						Level.ERROR,
						"\n[JEEConsole:Error] Invalid operation '" + args[0]
								+ "'. The operations allowed are: "
								+ ops.toString());
				return;
			}
			Logger.getLogger(CmdLineController.class.getName()).log(
					Level.ERROR, "", ex);
			System.out.println("\n[JEEConsole:" + operName + "] " + ex);
		} finally {
			// Runs on every path, including the early return for an invalid operation, so the
			// timing summary is always printed.
			Chronometer.stop();

			StringBuilder totalTime = new StringBuilder();
			totalTime.append("------------------------------------------------------------------------\n");
			totalTime.append("EXECUTION TIME\n");
			totalTime.append("------------------------------------------------------------------------\n");
			totalTime
					.append("Total time: ")
					.append(Chronometer
							.getElapsedTimeHoursMinutesSecondsString())
					.append("\n");
			totalTime.append("Finished at: ").append(new Date()).append("\n");
			totalTime.append("------------------------------------------------------------------------\n");

			System.out.println(totalTime.toString());
		}
	}
	
	private void initializeStopConsoleServiceArgs() {
		sm_main.addToken(sm_port);
	}

	/* (non-Javadoc)
	 * @see com.prirovan.console.model.old.IModelListener#setStatus(com.prirovan.console.model.GenericEvent)
	 */
	@Override
	public void setStatus(GenericEvent e) {
		// The event is cast to ProgressEvent without a check; a begin event prints the status text
		// and the current time, and an end event prints the time and the progress count as a
		// percentage.
		Format formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		if (!((ProgressEvent) e).isEndOperation()) {
			System.out.println("\n[JEEConsole:" + operName + "] " + ((ProgressEvent)e).getStatus());
			System.out.println("[JEEConsole:" + operName + "] Begin: " + formatter.format(new Date()));
		} else {
			System.out.println("[JEEConsole:" + operName + "] End: " + formatter.format(new Date()));
			System.out.println("[JEEConsole:" + operName + "] Total Completed: " + ((ProgressEvent)e).getProgressCount() + "%");
		}
	}
	
	private void stopConsoleService(String port) {
		try {
			InetAddress addr = InetAddress.getLoopbackAddress();
			// An empty port keeps the default 5680, otherwise parseInt is used; a non-numeric
			// value throws NumberFormatException, which is not caught here and reaches the generic
			// handler in processRequest.
			int socketPort = ConsoleServiceController.DEFAULT_PORT;
			if (!port.isEmpty()) {
				socketPort = Integer.parseInt(port);
			}
			Socket socket = new Socket(addr, socketPort);
			OutputStream output = socket.getOutputStream();
			// write(int) sends only the low eight bits of the id; the service reads this as the
			// first byte of the connection and stops when it names STOPSERVICE.
			output.write(ServiceOperation.STOPSERVICE.getId());
			output.flush();
			output.close();
			socket.close();
			System.out.println("\n[JEEConsole:" + operName + "] Console Service Stopped.");
		} catch (UnknownHostException e) {
			Logger.getLogger(CmdLineController.class.getName()).log(
					Level.ERROR, "", e);
			System.out.println("[JEEConsole:" + operName + "] " + e.getMessage());
		} catch (IOException e) {
			Logger.getLogger(CmdLineController.class.getName()).log(
					Level.ERROR, "", e);
			System.out.println("[JEEConsole:" + operName + "] " + e.getMessage());
		}
	}
}

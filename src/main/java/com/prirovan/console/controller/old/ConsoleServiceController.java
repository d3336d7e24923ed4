/*
 * Runs a TCP listener on the loopback address and hands each accepted connection to its own
 * thread. A handler reads a first byte naming a ServiceOperation. The stop code sets the shared
 * volatile isStopped flag and closes the server socket, which ends the blocked accept loop. Any
 * other code is followed by a 13-byte version field and then dispatched to a processor from
 * ServiceOperationFactory, whose process and processBye run in that order on the same socket.
 * processRequest must run first, because it creates the ServerSocket that the other methods use.
 */
package com.prirovan.console.controller.old;

import com.prirovan.console.controller.ServiceOperation;
import com.prirovan.console.controller.processor.AbstractOperationProcessor;
import com.prirovan.console.controller.processor.ServiceOperationFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Controller that manage listen and connection with third-party applications. 
 * 
 */
@Deprecated
public class ConsoleServiceController extends AbstractController
{
	private static final Logger log = Logger.getLogger(ConsoleServiceController.class);
	private ServerSocket server;

	/**
	 * Public and non-final; CmdLineController connects to this port when no port is given.
	 */
	public static int DEFAULT_PORT = 5680;

	private volatile boolean isStopped = false;

	/**
	 * Constructor
	 */
	public ConsoleServiceController() {
	}

	/* (non-Javadoc)
	 * @see com.prirovan.console.controller.old.AbstractController#processRequest(java.lang.String[])
	 */
	@Override
	public void processRequest(String[] args) {
		
		int port = DEFAULT_PORT;
		try {
			if(args.length > 1) {
				// args[0] holds the operation name, so an optional port sits at args[1]; a
				// non-numeric value throws NumberFormatException, which this catch does not
				// handle.
				port = Integer.parseInt(args[1]);
			}
			// Bound to loopback only, so only programs on this host can reach the service.
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			// Blocks the calling thread until the service stops.
			handleConnection();
		} catch (IOException ex) {
			Logger.getLogger(ConsoleServiceController.class.getName()).log(Level.ERROR, "", ex);
			// Rethrown unchecked so the caller's generic handler reports it and its timing summary
			// still prints.
			throw new RuntimeException("Cannot open port " + port + ". ", ex);
		}
	}

	/**
	 * Do a listen, and keep in a while loop, accepting incoming connections from clients.
	 * If connection accepted, we thread the connection
	 * 
	 */
	public void handleConnection() {
		System.out.println("[JEEConsole:Service] Service Started.");
		while (!isStopped) {
			try {
				// When stopServer closes the socket, accept throws; the isStopped check below
				// turns that into a normal stop rather than an error.
				Socket socket = server.accept();
				Thread thread = new Thread(new ConnectionHandler(socket));
				thread.start();
			} catch (IOException e) {
				if(isStopped){
					System.out.println("[JEEConsole:Service] Service Stopped.");
					return;
				}
				log.error("Error accepting client connection.", e);
				throw new RuntimeException("Error accepting client connection. ", e);
			}
		}
		System.out.println("[JEEConsole:Service] Service Stopped.");
	}

	/**
	 * Method for terminate listening and close server
	 */
	public void stopServer() {
	    // The flag is set before the close so the accept loop, on seeing the resulting
	    // IOException, treats it as a requested stop; it is written from a handler thread, hence
	    // volatile.
	    isStopped = true;
	    try {
	      server.close();
	    } catch (IOException e) {
	      log.error("Error closing server.", e);
	      throw new RuntimeException("Error closing server.", e);
	    }
	  }

	/**
	 * Validate if exists some incompatibility with the controller
	 * @param version - String with the actual system version
	 * @return true if compatible, otherwise false
	 */
	public boolean validateVersion(String version) {
		boolean areCompatible = true;
		return areCompatible;
	}
	
	class ConnectionHandler implements Runnable {
		  private final Socket socket;

		  public ConnectionHandler(Socket socket) {
		    this.socket = socket;
		  }

		  @Override
		  public void run() {
			// try-with-resources on the existing final field closes the socket when run ends,
			// after processBye or the stop request.
			try (socket) {
			  InputStream is = socket.getInputStream();
			  int firstByte = 0;
			  // Fixed-size version field that follows the operation byte.
			  byte[] version = new byte[13];				  
			  if((firstByte = is.read()) > -1){

				ServiceOperation operation = ServiceOperation.parseType(firstByte);
				if(operation.equals(ServiceOperation.STOPSERVICE)){
					stopServer();
				} else {
					// Bytes not filled by the read stay zero, and trim strips those zero chars; a
					// -1 at end of stream skips dispatch entirely.
					if (is.read(version, 0, version.length) > -1
							&& validateVersion(new String(version).trim())) {
						// Get operation processor
						AbstractOperationProcessor processor = ServiceOperationFactory.getOperationProcessor(operation);
						// Process operation
						processor.process(socket);
						processor.processBye(socket);					
					}
				}
			}
		  } catch (IOException e) {
		    log.error(e);
			throw new RuntimeException(e);
		}
	}
}}

/*
 * Base class for the per-operation handlers: a subclass answers one request in process, and
 * processBye then waits for the client's closing byte. processBye gives the client ten seconds. If
 * nothing arrives, a Timer task closes the streams and the socket; otherwise the closing byte is
 * read, the timer is cancelled and the same resources are closed directly.
 */
package com.prirovan.console.controller.processor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Process the operations requested by the client
 * 
 */
public abstract class AbstractOperationProcessor {

	private final static Logger log = Logger
			.getLogger(AbstractOperationProcessor.class);

	/**
	 * This method is inherited to execute the specific operation 
	 * @param socket - Socket that is performing the operation
	 */
	public abstract void process(Socket socket);

	/**
	 * Handles the bye operation requested by the client
	 * @param socket - Socket that is performing the operation
	 */
	public void processBye(Socket socket) {
		try {
			final Timer timer = new Timer();
			final InputStream is = socket.getInputStream();
			final OutputStream os = socket.getOutputStream();

			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					// Ends the timer's thread, which would otherwise keep running.
					timer.cancel();
					try {
						os.close();
						is.close();
					} catch (IOException ex) {
					}
					try {
						socket.close();
					} catch (IOException ex) {
						log.error(ex);
					}
				}
			};
			// Fires once after 10000 ms, that is ten seconds, unless cancelled first.
			timer.schedule(task, 10000);
			// Polls every 100 ms until a byte is available or the timer task has closed the
			// socket, which makes isClosed return true.
			while (!socket.isClosed() && is.available() == 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
				}
			}
			if (!socket.isClosed()) {
				// The byte's value is not inspected, so any byte ends the wait; cancelling before
				// closing stops the task from acting on the same socket later.
				is.read();
				timer.cancel();
				try {
					os.close();
					is.close();
				} catch (IOException ex) {
				}
				try {
					socket.close();
				} catch (IOException ex) {
					log.error(ex);
				}
			}
		} catch (IOException ex) {
			log.error(ex);
		}
	}

}

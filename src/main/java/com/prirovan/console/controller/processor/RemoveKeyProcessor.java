/*
 * Removes the installed license key on request: it consumes one request byte and has
 * LicensingDelegate remove the key. The reply is status 1 with "Success", or status -1 with the
 * LicensingException message. The 0 byte written in finally ends the reply on every path, as in
 * the other processors.
 */
package com.prirovan.console.controller.processor;

import com.prirovan.console.model.LicensingDelegate;
import com.prirovan.licensing.LicensingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

public class RemoveKeyProcessor extends AbstractOperationProcessor {

	private final static Logger log = Logger.getLogger(RemoveKeyProcessor.class);

	@Override
	public void process(Socket socket) {
		InputStream is = null;
		OutputStream os = null;
		try {
			LicensingDelegate lDelegate = new LicensingDelegate();
			is = socket.getInputStream();
			// Discards one request byte before acting.
			is.read();
			os = socket.getOutputStream();
			// The success reply is written only if the removal returns without throwing.
			lDelegate.removeLicenseKey();
			os.write(new byte[] { 1 });
			os.write("Success".getBytes());
			System.out.println("[JEEConsole:Service] The license key was uninstalled successfully.");
		} catch (LicensingException ex) {
			try {
				os.write(new byte[] { -1 });
				os.write(ex.getMessage().getBytes());
				log.error(ex);
			} catch (IOException ex1) {
				log.error(ex);
				throw new RuntimeException(ex1);
			}
		} catch (IOException ex) {
			log.error(ex);
			throw new RuntimeException(ex);
		} finally {
			try {
				os.write(new byte[] { 0 });
				os.flush();
			} catch (IOException ex) {
				log.error(ex);
				throw new RuntimeException(ex);
			}
		}
	}

}

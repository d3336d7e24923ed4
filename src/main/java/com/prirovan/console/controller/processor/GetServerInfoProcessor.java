/*
 * Answers a server-info request: it consumes one request byte, then replies with status 1, the
 * server name, "|||" and the MAC address from LicensingDelegate. On a LicensingException it
 * replies with status -1 and the exception message instead. As in the other processors, a 0 byte
 * written in finally ends every reply.
 */
package com.prirovan.console.controller.processor;

import com.prirovan.console.model.LicensingDelegate;
import com.prirovan.console.model.ServerInfoVO;
import com.prirovan.licensing.LicensingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

public class GetServerInfoProcessor extends AbstractOperationProcessor {

	private final static Logger log = Logger.getLogger(GetServerInfoProcessor.class);	
	
	@Override
	public void process(Socket socket) {
		InputStream is = null;
		OutputStream os = null;
		try {
			LicensingDelegate lDelegate = new LicensingDelegate();
			is = socket.getInputStream();
			// Discards one request byte before replying.
			is.read();
			os = socket.getOutputStream();
			ServerInfoVO info = lDelegate.getServerInfo();
			os.write(new byte[] { 1 });
			os.write(info.getServerName().getBytes());
			os.write(new String("|||").getBytes());
			os.write(info.getMacAddress().getBytes());
			System.out.println("[JEEConsole:Service] The server information was retrieved successfully.");
		} catch (LicensingException ex) {
			try {
				// The -1 status byte tells the client that an error message follows in place of
				// server data.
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
				// Terminates the reply on success and on a LicensingException alike.
				os.write(new byte[] { 0 });
				os.flush();
			} catch (IOException ex) {
				log.error(ex);
				throw new RuntimeException(ex);
			}
		}
	}

}

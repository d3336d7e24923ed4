/*
 * Answers a license-info request: it consumes one byte from the client, then looks up the
 * installed license through LicensingDelegate. The reply starts with a status byte. Status 1 is
 * followed by the customer name, product code id, total users and expiration date joined by "|||";
 * status -1 is followed by an error message. A terminating 0 byte, written in finally, ends every
 * reply.
 */
package com.prirovan.console.controller.processor;

import com.prirovan.console.model.LicensingDelegate;
import com.prirovan.console.util.IMiscellaneousUtilManager;
import com.prirovan.console.util.MiscellaneousUtilManager;
import com.prirovan.licensing.LicenseInfoVO;
import com.prirovan.licensing.LicensingException;
import com.prirovan.licensing.ProductCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

public class GetLicenseInfoProcessor extends AbstractOperationProcessor {

	private final static Logger log = Logger.getLogger(GetLicenseInfoProcessor.class);
	private IMiscellaneousUtilManager miscellaneousUtilManager = new MiscellaneousUtilManager();
	
	@Override
	public void process(Socket socket) {
		InputStream is = null;
		OutputStream os = null;
		try {
			LicensingDelegate lDelegate = new LicensingDelegate();
			is = socket.getInputStream();
			// Consumes and discards one request byte before replying.
			is.read();
			os = socket.getOutputStream();
			LicenseInfoVO info = lDelegate.getLicenseInfo();
			// A TRIAL product code is reported as no installed license, with status -1, and not as
			// license data.
			if (!info.getProductCode().equals(ProductCode.TRIAL)) {
				// For example a customer X with product code id 2 and 10 users gives the body
				// X|||2|||10||| followed by the formatted expiration date.
				os.write(new byte[] { 1 });
				os.write(info.getCustomerName().getBytes());
				os.write("|||".getBytes());
				os.write(String.valueOf(info.getProductCode().getId()).getBytes());
				os.write("|||".getBytes());
				os.write(String.valueOf(info.getTotalUsers()).getBytes());
				os.write("|||".getBytes());
				os.write(miscellaneousUtilManager.DateToString(
						info.getExpirationDate()).getBytes());
				System.out.println("[JEEConsole:Service] The license information was retrieved successfully.");
			} else {
				os.write(new byte[] { -1 });
				os.write("There is not a installed license.".getBytes());
			}
		} catch (LicensingException ex) {
			try {
				// The exception message follows the -1 status byte and comes before the 0
				// terminator from finally.
				os.write(new byte[] { -1 });
				os.write(ex.getMessage().getBytes());
			} catch (IOException ex1) {
				log.error(ex);
				throw new RuntimeException(ex1);
			}
		} catch (IOException ex) {
			log.error(ex);
			throw new RuntimeException(ex);
		} finally {
			try {
				// Written on every path so the client can find where the reply ends.
				os.write(new byte[] { 0 });
				os.flush();
			} catch (IOException ex) {
				log.error(ex);
				throw new RuntimeException(ex);
			}
		}
	}

}

/*
 * Installs a license key sent by the client: it reads bytes up to a 0 terminator, writes them to a
 * working file and hands that file to LicensingDelegate. The reply is status 1 with the installed
 * license fields joined by "|||", or status -1 with an error message. A 0 byte written in finally
 * ends every reply.
 */
package com.prirovan.console.controller.processor;

import com.prirovan.console.model.LicensingDelegate;
import com.prirovan.console.util.IMiscellaneousUtilManager;
import com.prirovan.console.util.MiscellaneousUtilManager;
import com.prirovan.licensing.LicenseInfoVO;
import com.prirovan.licensing.LicensingException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

public class InstallKeyProcessor extends AbstractOperationProcessor {

	private final static Logger log = Logger
			.getLogger(InstallKeyProcessor.class);
	private IMiscellaneousUtilManager miscellaneousUtilManager = new MiscellaneousUtilManager();

	@Override
	public void process(Socket socket) {
		InputStream is = null;
		OutputStream os = null;
		try {
			LicensingDelegate lDelegate = new LicensingDelegate();
			is = socket.getInputStream();
			os = socket.getOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			ByteArrayOutputStream dataRead = new ByteArrayOutputStream();
			// The key data ends with a zero byte
			while ((bytesRead = is.read(buffer)) > -1) {
				if (buffer[bytesRead - 1] != 0) {
					dataRead.write(buffer, 0, bytesRead);
				} else {
					dataRead.write(buffer, 0, bytesRead - 1);
					break;
				}
			}
			// A relative path, resolved against the working directory; each install overwrites it.
			File key = new File("PriroVanLicenseKey");
			FileOutputStream fos = new FileOutputStream(key);
			fos.write(dataRead.toByteArray());
			fos.close();
			// The file must be fully written and closed before installLicenseKey is given it.
			LicenseInfoVO info = lDelegate.installLicenseKey(key);
			os.write(new byte[] { 1 });
			os.write(info.getCustomerName().getBytes());
			os.write("|||".getBytes());
			os.write(String.valueOf(info.getProductCode().getId()).getBytes());
			os.write("|||".getBytes());
			os.write(String.valueOf(info.getTotalUsers()).getBytes());
			os.write("|||".getBytes());
			os.write(miscellaneousUtilManager.DateToString(
					info.getExpirationDate()).getBytes());
			// Reached only after a successful install and reply; the exception paths skip the
			// delete.
			key.delete();
			System.out.println("[JEEConsole:Service] The license key was installed successfully.");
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

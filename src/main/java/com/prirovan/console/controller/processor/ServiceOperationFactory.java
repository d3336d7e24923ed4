/*
 * Maps a ServiceOperation to a new processor instance on every call, so connections never share
 * processor state. Operations without a processor, such as STOPSERVICE, which the service handles
 * itself before dispatch, are logged and rejected with a RuntimeException.
 */
package com.prirovan.console.controller.processor;

import com.prirovan.console.controller.ServiceOperation;

import org.apache.log4j.Logger;

public class ServiceOperationFactory {

	private static final Logger log = Logger
			.getLogger(ServiceOperationFactory.class);

	public static AbstractOperationProcessor getOperationProcessor(
			ServiceOperation type) {

		switch (type) {
		case INSTALLKEY:
			return new InstallKeyProcessor();
		case REMOVEKEY:
			return new RemoveKeyProcessor();
		case GETSERVERINFO:
			return new GetServerInfoProcessor();
		case GETLICENSEINFO:
			return new GetLicenseInfoProcessor();
		default: {
			log.error("Invalid Service Operation Type:" + type.toString());
			throw new RuntimeException("Invalid Service Operation Type:"
					+ type.toString());
		}
		}
	}
}

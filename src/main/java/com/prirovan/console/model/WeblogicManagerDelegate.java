/*
 * Gives WEBLOGIC a delegate type of its own: the constructor only forwards its arguments, and
 * every step, including its AppServerManagerException failures, is inherited from
 * GlassfishManagerDelegate.
 */
package com.prirovan.console.model;

import com.prirovan.console.appserver.AppServerManagerException;
import com.prirovan.console.util.IConfigurationProperties;
import com.prirovan.console.util.IFileOperationsManager;

/**
 * Delegate for WEBLOGIC: as the GLASSFISH one, it has no server-specific steps.
 */
public class WeblogicManagerDelegate extends GlassfishManagerDelegate {

	public WeblogicManagerDelegate(IAppServerManagerModel model, IFileOperationsManager fileOperationsManager,
			IConfigurationProperties configurationProperties) throws AppServerManagerException {
		super(model, fileOperationsManager, configurationProperties);
	}
}

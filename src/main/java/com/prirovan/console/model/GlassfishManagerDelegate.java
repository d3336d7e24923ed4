/*
 * Uses the inherited build, deploy, undeploy and start/stop behaviour unchanged; refresh,
 * datasource creation and unpublish throw UnsupportedOperationException.
 */
package com.prirovan.console.model;

import com.prirovan.console.appserver.AppServerManagerException;
import com.prirovan.console.util.IConfigurationProperties;
import com.prirovan.console.util.IFileOperationsManager;

public class GlassfishManagerDelegate	extends AbstractAppServerManagerDelegate
{

	public GlassfishManagerDelegate(IAppServerManagerModel model,
			IFileOperationsManager fileOperationsManager,
			IConfigurationProperties configurationProperties) throws  AppServerManagerException
	{
		super(model, fileOperationsManager, configurationProperties);
		
	}

	@Override
	public Object refreshAppServer() throws AppServerManagerException {
		throw new UnsupportedOperationException("Not supported yet."); 
	}

	@Override
	public void createAppServerDatasource() throws AppServerManagerException
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}



	@Override
	public Object unPublish() throws AppServerManagerException
	{
		throw new UnsupportedOperationException("Not supported yet.");
		
	}

	@Override
	protected String getPersistenceXMLTemplate() {
		// Gives no template path; buildPrirovanVersion passes this value on only when the model's
		// cluster flag is set.
		return null;
	}

	/**
	 * Empty, so builds for this type add no library module before the EAR is assembled.
	 */
	@Override
	protected void buildCLibraryModule() {
		
	}

}

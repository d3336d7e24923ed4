package com.prirovan.console.model;

import com.prirovan.console.appserver.AppServerManagerException;
import com.prirovan.console.controller.IControllerListener;

/**
 * Defines the generic behaviour that an AppServerManagerDelegate must implement. This class is used
 * for managing all the differents types of application servers
 */
public interface IAppServerManagerDelegate
{
	/**
	 * Builds the distribution and copies it to the target path, or sets the target path
	 * to the distribution directory when none is given.
	 *
	 * @return
	 */
	Object preDeploy() throws AppServerManagerException;

	/**
	 * Executes the deployment of project within the specific application server. 
	 * @return
	 * @throws AppServerManagerException
	 */
	Object deploy() throws AppServerManagerException;

	/**
	 * Request the start of the application server
	 *
	 * @return false if the server has already been started or could not be started,
	 *         true if the server was started.
	 * @throws AppServerManagerException
	 */
	Object startAppServer() throws AppServerManagerException;

	/**
	 * Request the stop of the application server
	 *
	 * @return false if the server is not started or could not be stopped,
	 *         true if the server was stopped.
	 * @throws AppServerManagerException
	 */
	Object stopAppServer() throws AppServerManagerException;

	/**
	 * Listeners are notified with progress events during the operations.
	 */
	void addControllerListener(IControllerListener listener);
	/**
	 * Passes the event to every registered listener.
	 */
	void notifyControllerListeners(GenericEvent evt);

	/**
	 * Removes the deployed application from the server. In the shared delegate this needs an
	 * auto-deploy path and returns whether the EAR was deleted.
	 */
	public Object unDeploy()  throws  AppServerManagerException ;

	/**
	 * Each implementation defines whether this is supported.
	 */
	Object refreshAppServer() throws AppServerManagerException;

	/**
	 * Creates the datasource the application uses on the server, if the implementation supports
	 * it.
	 */
	void createAppServerDatasource() throws AppServerManagerException;

	Object unPublish() throws AppServerManagerException;
}

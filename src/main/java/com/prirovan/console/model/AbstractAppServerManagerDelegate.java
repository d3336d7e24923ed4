/*
 * Builds, deploys, undeploys, starts and stops an application server for the project held in the
 * model, and reports progress to registered listeners. The constructor creates a DistManager over
 * the project's repository path and an MBean manager chosen by the project. Later calls poll the
 * MBean manager to confirm server and application state. All operations share one ProgressEvent:
 * each sets the total step count, then wraps every stage in startOperation/endOperation, and each
 * call is followed by a notification. Start and stop run a generated script and then poll every
 * five seconds up to a configured limit. Deploy copies the EAR into the auto-deploy directory and
 * polls until it is deployed or a ".failed" marker appears.
 */
package com.prirovan.console.model;

import PriroVan.entitygenerator.EntityGeneratorImpl;
import PriroVan.entitygenerator.IEntityGenerator;
import PriroVan.entitygenerator.defs.AppServerType;
import PriroVan.entitygenerator.defs.EntityGeneratorProperties;
import PriroVan.entitygenerator.persistence.defs.DBProperties;
import PriroVan.entitygenerator.util.BAFileUtil;

import com.prirovan.console.appserver.AppDeployException;
import com.prirovan.console.appserver.AppServerMBeanManagerFactory;
import com.prirovan.console.appserver.AppServerManagerException;
import com.prirovan.console.appserver.IAppServerMBeanManager;
import com.prirovan.console.appserver.IScriptManager;
import com.prirovan.console.appserver.IScriptProcessor;
import com.prirovan.console.appserver.ScriptManagerException;
import com.prirovan.console.appserver.ScriptManagerFactory;
import com.prirovan.console.appserver.ScriptManagerResponse;
import com.prirovan.console.appserver.ScriptProcessorLocal;
import com.prirovan.console.appserver.ScriptProcessorRemote;
import com.prirovan.console.controller.IControllerListener;
import com.prirovan.console.operation.old.AppServerCommand;
import com.prirovan.console.project.EnvironmentType;
import com.prirovan.console.project.Project;
import com.prirovan.console.util.DistManager;
import com.prirovan.console.util.IConfigurationProperties;
import com.prirovan.console.util.IDistManager;
import com.prirovan.console.util.IFileOperationsManager;
import com.prirovan.console.util.MiscellaneousUtilManager;
import com.prirovan.console.util.UtilException;
import com.prirovan.console.util.ZipUtilManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractAppServerManagerDelegate implements IAppServerManagerDelegate {

    /**
     * Shared with the caller: read for the project, paths and include flags, and written back with
     * the target path and any user-facing message.
     */
    protected IAppServerManagerModel model;
    /**
     * Listeners are notified in registration order; addControllerListener keeps an equal listener
     * from being added twice.
     */
    protected final List<IControllerListener> listeners;

    protected IFileOperationsManager fileManager;
    protected IConfigurationProperties configurationProperties;
    protected IDistManager distManager;
    protected IAppServerMBeanManager appServerMBeanManager;
    /**
     * The same event object is reused by every operation and passed to listeners each time, not
     * copied per notification.
     */
    protected ProgressEvent pEvent = new ProgressEvent();

    //Progres bar values
    public final int STARTAPPSERVER_STEPS = 1;
    public final int STOPAPPSERVER_STEPS = 1;
    public final int PREDEPLOY_STEPS = 2;
    /**
     * Three stages: GENERATE_ENTITIES and BUILD_EAR from buildPrirovanVersion, plus
     * INSTALLING_EAR.
     */
    public final int DEPLOY_STEPS = 3;
    public final int UNDEPLOY_STEPS = 1;
    public final int DATASOURCECONFIG_STEPS = 1;


    public AbstractAppServerManagerDelegate(IAppServerManagerModel model, IFileOperationsManager fileOperationsManager
            , IConfigurationProperties configurationProperties)
    throws AppServerManagerException {

        this.listeners = new ArrayList<IControllerListener>();
        this.model = model;
        this.fileManager = fileOperationsManager;
        this.configurationProperties = configurationProperties;
        // Supplies the dist directory, the generated directory and the EAR name that the build and
        // deploy steps join into file paths.
        this.distManager = new DistManager(this.model.getProject().getRepositoryPath(),
                                    this.fileManager,
                                    new ZipUtilManager());
        try {
            // A ScriptManagerException here is logged and rethrown as AppServerManagerException,
            // so no delegate exists without an MBean manager.
            appServerMBeanManager = AppServerMBeanManagerFactory.getAppServerMBeanManager(this.model.getProject());
        } catch (ScriptManagerException e) {
            Logger.getLogger(AbstractAppServerManagerDelegate.class.getName()).log(Level.ERROR, "", e);
            throw new AppServerManagerException(e.getMessage());
        }

    }

    @Override
    public Object preDeploy() throws AppServerManagerException {
        // Two steps: GENERATE_ENTITIES and BUILD_EAR, which buildPrirovanVersion reports.
        pEvent.setStepsTotal(PREDEPLOY_STEPS);
        buildPrirovanVersion();

        // With no target path, the EAR stays in the dist directory and that directory is recorded
        // as the target. Otherwise the EAR's file name is copied from the dist directory to the
        // target by plain string joining, so both directory strings must end with a separator.
        if (model.getTargetPath() == null || model.getTargetPath().isEmpty()) {
            model.setTargetPath(distManager.getDistDir());
        } else {
            try {
                String fileName = fileManager.getFileName(model.getEARFullPath());
                fileManager.copyFile(distManager.getDistDir() + fileName, model.getTargetPath() + fileName);
            } catch (IOException ex) {
                Logger.getLogger(AbstractAppServerManagerDelegate.class.getName()).log(Level.ERROR, "", ex);
                throw new AppServerManagerException(ex.getMessage());
            }
        }
        // Any failure has already thrown, so a normal return always yields true.
        return true;

    }

    @Override
    public Object deploy() throws AppServerManagerException {
        Boolean result = false;

        pEvent.setStepsTotal(DEPLOY_STEPS);
        
        // Only auto-deploy is handled; without an auto-deploy path this throws before anything is
        // built. deploy runs its own build, so it does not need preDeploy first.
        if (model.getProject().getServerProperties().getAutoDeployPath() != null) {
            buildPrirovanVersion();
            pEvent.startOperation(IntermediateOperationType.INSTALLING_EAR);
            notifyControllerListeners(pEvent); //propagate
            // True only once the MBean manager reports the application as deployed within the wait
            // limit.
            result = executeAutoDeploy();
            pEvent.endOperation();
            notifyControllerListeners(pEvent); //propagate

        } else
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        return result;
    }

    @Override
    public Object unDeploy() throws  AppServerManagerException{
        Boolean result = false;
        pEvent.setStepsTotal(UNDEPLOY_STEPS);

        String autoDeployPath = model.getProject().getServerProperties().getAutoDeployPath();

        // Undeploy only removes the EAR from the auto-deploy directory; no script is run and
        // nothing is rebuilt.
        if (autoDeployPath != null) {


            pEvent.startOperation(IntermediateOperationType.UNINSTALLING_EAR);
            notifyControllerListeners(pEvent); //propagate

            result = executeAutoUndeploy();

            pEvent.endOperation();
            notifyControllerListeners(pEvent); //propagate
            
        } else {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        return result;
    }

    protected EntityGeneratorProperties getProperties(IDistManager distManager, com.prirovan.console.project.Project project) {

        EntityGeneratorProperties props = new EntityGeneratorProperties();
        // Maps by enum name, so the project's server type must have a same-named constant in the
        // generator's AppServerType, or valueOf throws IllegalArgumentException.
        props.setAppServerType(AppServerType.valueOf(project.getServerProperties().getType().name()));
        // Entities are written to the generated directory, where configAppServerCluster also
        // writes persistence.xml.
        props.setGeneratedOutputPath(distManager.getGeneratedDir());

        DBProperties dbProps = new DBProperties();
        dbProps.setDbName(project.getDbProperties().getDbName());
        dbProps.setEngine(project.getDbProperties().getEngine());
        dbProps.setHostName(project.getDbProperties().getHostName());
        dbProps.setPassword(project.getDbProperties().getPassword());
        dbProps.setUserName(project.getDbProperties().getUserName());
        dbProps.setPortNumber(project.getDbProperties().getPortNumber());

        props.setDbProperties(dbProps);

        return props;
    }

    @Override
    public void addControllerListener(IControllerListener listener) {

        // contains uses equals, so registering the same listener twice keeps a single entry and it
        // is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

    }

    @Override
    public void notifyControllerListeners(GenericEvent evt) {

        for (IControllerListener listener : listeners) {
            listener.setStatus(evt);
        }

    }

    @Override
    public Object startAppServer() throws AppServerManagerException {
        pEvent.setStepsTotal(STARTAPPSERVER_STEPS);
        pEvent.startOperation(IntermediateOperationType.STARTING_SERVER);
        notifyControllerListeners(pEvent); //propagate
        // If the server is already up, no script runs: the result is false and the model gets a
        // message, but the stage is still ended and reported.
        Boolean serverStatus = appServerMBeanManager.isServerStarted();//verify if the server has already been started.
        if (!serverStatus) {
            serverStatus = executeStartAppServer();
        } else {
            serverStatus = false;
            model.setExternalResponse("The application server has already been started.");
        }

        pEvent.endOperation();
        notifyControllerListeners(pEvent); //propagate
        return serverStatus;
    }

    @Override
    public Object stopAppServer() throws AppServerManagerException {
        pEvent.setStepsTotal(STOPAPPSERVER_STEPS);
        pEvent.startOperation(IntermediateOperationType.STOPPING_SERVER);
        notifyControllerListeners(pEvent); //propagate
        Boolean serverStatus = appServerMBeanManager.isServerStarted();//verify if the server has already been started.


        // When the server is not started, false is returned as read and only a message is set.
        if (serverStatus) {
            serverStatus = executeStopAppServer();
        } else {
            model.setExternalResponse("The application server is not started.");
        }

        pEvent.endOperation();
        notifyControllerListeners(pEvent); //propagate
        return serverStatus;
    }

    @Override
    public abstract Object refreshAppServer() throws AppServerManagerException;

    /**
     * Chooses a local or remote script processor, lets a factory pick the script manager for the
     * project, then generates a script for the command and runs it. The response carries the error
     * level and message.
     */
    private ScriptManagerResponse executeOperationByScript(AppServerCommand operation) throws ScriptManagerException {
        ScriptManagerResponse result = null;
        IScriptProcessor scriptProcessor = null;

        // Only LOCAL runs on this machine; any other environment goes through the remote processor
        // built from the server properties.
        if (model.getProject().getServerProperties().getEnv().equals(EnvironmentType.LOCAL)) {
            scriptProcessor = new ScriptProcessorLocal(fileManager);
        } else {
            scriptProcessor = new ScriptProcessorRemote(fileManager, new MiscellaneousUtilManager(), model.getProject().getServerProperties());
        }

        IScriptManager scriptManager = ScriptManagerFactory.getScriptManager(model.getProject(), fileManager, scriptProcessor);
        String scriptPath = scriptManager.generateScript(operation);
        result = scriptManager.executeScript(scriptPath);
        return result;
    }

    protected void buildPrirovanVersion() throws AppServerManagerException {
        try {
            // Extract the custom application lib in the local environment
            this.distManager.extractEjbLib(model.getEARFullPath());

            if (model.getIncludeEntities()) {
                try {

                    pEvent.startOperation(IntermediateOperationType.GENERATE_ENTITIES);
                    notifyControllerListeners(pEvent); //propagate

                    // generate entities
                    IEntityGenerator generator = new EntityGeneratorImpl(this.getProperties(
                        this.distManager, this.model.getProject()));
                    generator.generateAllEntities();

                    pEvent.endOperation();
                    notifyControllerListeners(pEvent); //propagate

                } catch (Exception ege) {
                    Logger.getLogger(AbstractAppServerManagerDelegate.class.getName()).log(Level.ERROR, "Error generating entities:", ege);
                    throw new AppServerManagerException("Error generating entities: "+ege.getMessage());
                }
            }else {
                // Without entity generation, the total set by the caller is replaced with -1 and
                // only BUILD_EAR is reported.
                pEvent.setStepsTotal(-1);
            }
            
            // The subclass's template is filled in and written as persistence.xml before
            // buildDistribution runs.
            if(model.getIncludeClusterConf()) {
            	configAppServerCluster(getPersistenceXMLTemplate());
            }

            // Subclass hook that runs on every build, after cluster configuration and before the
            // EAR is assembled.
            buildCLibraryModule();

            pEvent.startOperation(IntermediateOperationType.BUILD_EAR);
            notifyControllerListeners(pEvent); //propagate

            // Generate the distribution
            this.distManager.buildDistribution(model.getEARFullPath(), model.getIncludePatchSet());

            pEvent.endOperation();
            notifyControllerListeners(pEvent); //propagate

        } catch (UtilException ex) {
            Logger.getLogger(AbstractAppServerManagerDelegate.class.getName()).log(Level.ERROR, "", ex);
            throw new AppServerManagerException(ex.getMessage());
        }        
    }

    private Boolean isAppDeployed() throws AppServerManagerException {
        Boolean appStatus = appServerMBeanManager.isAppDeployed();//Try to check if the application is deployed.

        // One check runs before the wait loop, so an application that is already deployed returns
        // at once without sleeping.
        if (!appStatus) {
            // Wait for the deployment to be completed
            int initialTime = 0;
            // The limit is read from configuration and parsed on each pass and counted in
            // milliseconds, 5000 per sleep. For example, 20000 allows passes at 0, 5000, 10000 and
            // 15000: four checks and about 20 s of sleeping.
            while (initialTime < Integer.valueOf(configurationProperties.getConfProperty("max_deployment_wait_time"))) {
                try {
                    appStatus = appServerMBeanManager.isAppDeployed();//Try to check if the application is deployed.

                    if (!appStatus) {
                        String autoDeployPath = model.getProject().getServerProperties().getAutoDeployPath();
                        // The server's failure marker is the EAR name plus ".failed" in the
                        // auto-deploy directory; finding it stops the wait at once with
                        // AppDeployException.
                        String resultFilePath = autoDeployPath + distManager.getDistEARName() + ".failed";

                        if (fileManager.exists(resultFilePath)) {
                            String errorMsg = "The application (" + distManager.getDistEARName() + ") could not be deployed. See details in the server log.";
                            Logger.getLogger(AbstractAppServerManagerDelegate.class.getName()).log(Level.ERROR, errorMsg);
                            throw new AppDeployException(errorMsg);
                        }

                        Thread.sleep(5000);
                        initialTime += 5000;
                        continue;
                    } else {
                        break;
                    }
                } catch (InterruptedException ex) {
                    Logger.getLogger(AbstractAppServerManagerDelegate.class.getName()).log(Level.ERROR, "", ex);
                    // Keeps the interrupt for the caller and stops waiting.
                    Thread.currentThread().interrupt();
                    break;
                }

            }

            // A timeout is only logged; the method returns false and leaves the model's message
            // unchanged.
            if (!appStatus) {
                Logger.getLogger(AbstractAppServerManagerDelegate.class.getName()).log(Level.INFO, "The application was not deployed. The maximum Timeout was exceeded.");
            }

        }

        return appStatus;
    }

    protected boolean executeStartAppServer() throws AppServerManagerException {
        boolean serverStatus = false;

        try {
            ScriptManagerResponse response = executeOperationByScript(AppServerCommand.STARTAPPSERVER);


            // Error level 0 or 2 leads to polling. Any other level puts the script's message in
            // the model and returns false without polling.
            if (response.getErrorLevel() == 0 || response.getErrorLevel() == 2) {//It checks wether the script was executed successful or the server was already started.

                // Wait for the server to respond
                int initialTime = 0;
                // Same polling scheme as the deploy wait, limited by init_server_max_wait_time.
                while (initialTime < Integer.valueOf(configurationProperties.getConfProperty("init_server_max_wait_time"))) {
                    try {
                        serverStatus = appServerMBeanManager.isServerStarted();//verify if the server has started already.
                        if (!serverStatus) {
                            Thread.sleep(5000);
                            initialTime += 5000;
                            continue;
                        } else {
                            break;
                        }
                    } catch (InterruptedException ex) {
                        Logger.getLogger(AbstractAppServerManagerDelegate.class.getName()).log(Level.ERROR, "", ex);
                        // Keeps the interrupt for the caller and stops waiting.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }

                // Reached on timeout or on interrupt before the server answered; the same text
                // goes to the model and the log.
                if (!serverStatus) {
                    model.setExternalResponse("The application server in not responding. The maximum Timeout was exceeded.");
                    Logger.getLogger(AbstractAppServerManagerDelegate.class.getName()).log(Level.INFO, "The application server in not responding. The maximum Timeout was exceeded.");
                }
            } else {
                model.setExternalResponse(response.getMessage());
            }

        } catch (ScriptManagerException ex) {
            Logger.getLogger(AbstractAppServerManagerDelegate.class.getName()).log(Level.ERROR, "", ex);
            throw new AppServerManagerException(ex.getMessage());
        }

        return serverStatus;
    }

    protected boolean executeStopAppServer() throws AppServerManagerException {
        boolean serverStatus = false;

        try {
            ScriptManagerResponse response = executeOperationByScript(AppServerCommand.STOPAPPSERVER);

            // Stop accepts only error level 0; there is no "already stopped" level as there is for
            // start.
            if (response.getErrorLevel() == 0) {

                // Wait for the server to respond
                int initialTime = 0;
                while (initialTime < Integer.valueOf(configurationProperties.getConfProperty("stop_server_max_wait_time"))) {
                    try {
                        serverStatus = appServerMBeanManager.isServerStarted();//Try to check if the application has stopped.

                        // The check is inverted here: a running server means keep waiting.
                        if (serverStatus) {
                            Thread.sleep(5000);
                            initialTime += 5000;
                            continue;
                        } else {
                            // From here on serverStatus means "stopped": true is the success
                            // result.
                            serverStatus = true;
                            break;
                        }
                    } catch (InterruptedException ex) {
                        Logger.getLogger(AbstractAppServerManagerDelegate.class.getName()).log(Level.ERROR, "", ex);
                        // Keeps the interrupt for the caller and stops waiting, the server not
                        // seen stopped.
                        Thread.currentThread().interrupt();
                        // An interrupt counts as not stopped, so the timeout message below is also
                        // set.
                        serverStatus = false;
                        break;
                    }
                }

                if (!serverStatus) {
                    Logger.getLogger(AbstractAppServerManagerDelegate.class.getName()).log(Level.INFO, "The application server in not responding. The maximum Timeout was exceeded.");
                    model.setExternalResponse("The application server in not responding. The maximum Timeout was exceeded.");
                }
            } else {
                model.setExternalResponse(response.getMessage());
            }

        } catch (ScriptManagerException ex) {
            Logger.getLogger(AbstractAppServerManagerDelegate.class.getName()).log(Level.ERROR, "", ex);
            throw new AppServerManagerException(ex.getMessage());
        }


        return serverStatus;
    }

    protected boolean executeAutoDeploy() throws AppServerManagerException {
        boolean result = false;

        try {
            //Copy the EAR in the autodeploy directory
            String autoDeployPath = model.getProject().getServerProperties().getAutoDeployPath();
            // Copies the built EAR from the dist directory into the auto-deploy directory under
            // the same name; the server picks it up from there.
            fileManager.copyFile(distManager.getDistDir() + distManager.getDistEARName(), autoDeployPath + distManager.getDistEARName());
        } catch (IOException ex) {
            Logger.getLogger(AbstractAppServerManagerDelegate.class.getName()).log(Level.ERROR, "", ex);
            throw new AppServerManagerException(ex.getMessage());
        }

        // The copy alone does not confirm deployment; the result comes from polling.
        result = isAppDeployed();//Verify if the app has been deployed

        return result;
    }

    protected boolean executeAutoUndeploy() {
        boolean result = false;
        String earName = model.getProject().getEarName();

        // ".ear" is appended unless the name already contains it in any case: "shop" becomes
        // "shop.ear", while "Shop.EAR" is left as it is.
        if (!earName.toLowerCase().contains(".ear")) {
            earName += ".ear";
        }

        String autoDeployPath = model.getProject().getServerProperties().getAutoDeployPath();
        // A failed delete is only logged and returned as false; no exception is thrown and the
        // model's message is not set.
        result = fileManager.delete(autoDeployPath, earName);

        if (!result) {
            Logger.getLogger(AbstractAppServerManagerDelegate.class.getName()).log(Level.ERROR, "Error deleting the file " + earName);
        }

        return result;
    }
    
	/**
	 * Loads the template, replaces the #clusterHost#, #clusterUser# and #clusterPassword#
	 * placeholders with cluster properties, and writes the result as persistence.xml in the
	 * generated directory. An IOException becomes a UtilException carrying only its message.
	 */
	protected void configAppServerCluster(String persistenceXMLFilePath)
			throws UtilException {
		try {
			// The bytes are decoded with the platform default charset.
			String xmlContent = new String(BAFileUtil.loadFile(new FileInputStream(
					new File(persistenceXMLFilePath))));

			String clusterHost = configurationProperties
					.getClusterConfProperty("eclipselink.cache.coordination.jms.host");
			// A missing property leaves its placeholder in the file unchanged.
			if(clusterHost != null)
				xmlContent = xmlContent.replace("#clusterHost#", clusterHost);

			String clusterUser = configurationProperties
					.getClusterConfProperty("eclipselink.cache.coordination.jndi.user");
			if(clusterUser != null)
				xmlContent = xmlContent.replace("#clusterUser#", clusterUser);
			
			String clusterPassword = configurationProperties
					.getClusterConfProperty("eclipselink.cache.coordination.jndi.password");
			if(clusterPassword != null)
				xmlContent = xmlContent.replace("#clusterPassword#", clusterPassword);

			// The path is joined by plain concatenation, so the generated directory must end with
			// a separator.
			fileManager.create(distManager.getGeneratedDir()
					+ "persistence.xml", xmlContent);
			
		} catch (IOException e) {
			throw new UtilException(
					e.getMessage());
		}
	}

	/**
	 * Path of the persistence.xml template; called only when the model's cluster flag is set.
	 */
	protected abstract String getPersistenceXMLTemplate();

	/**
	 * Subclass step for an extra library module, run during every build before the EAR is
	 * assembled.
	 */
	protected abstract void buildCLibraryModule() throws AppServerManagerException;
}

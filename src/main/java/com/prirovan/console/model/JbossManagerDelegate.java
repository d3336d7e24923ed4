/*
 * Adapts the shared app-server delegate to JBoss: the constructor hands the model, file manager
 * and configuration to the base class, refresh and unpublish reuse the base class's deploy and
 * unDeploy, and the persistence template comes from the file manager's root folder.
 */
package com.prirovan.console.model;

import com.prirovan.console.appserver.AppServerManagerException;
import com.prirovan.console.util.IConfigurationProperties;
import com.prirovan.console.util.IFileOperationsManager;

/**
 * Delegate for JBOSS, which deploys through its auto-deploy folder, standalone/deployments/.
 */
public class JbossManagerDelegate extends AbstractAppServerManagerDelegate {

    public JbossManagerDelegate(IAppServerManagerModel model, IFileOperationsManager fileOperationsManager,
            IConfigurationProperties configurationProperties) throws AppServerManagerException {
        super(model, fileOperationsManager, configurationProperties);
    }

    /**
     * Rebuilds the version and hands the EAR to the auto-deploy folder, then waits until the
     * server has deployed it: the steps of deploy.
     */
    @Override
    public Object refreshAppServer() throws AppServerManagerException {
        return deploy();
    }

    /**
     * Takes the project's distribution EAR out of the auto-deploy folder.
     */
    @Override
    public Object unPublish() throws AppServerManagerException {
        // The project's EAR name is set to distManager's distribution EAR name before unDeploy is
        // called, so the project already names that EAR during the undeploy.
        model.getProject().setEarName(distManager.getDistEARName());
        return unDeploy();
    }

    @Override
    public void createAppServerDatasource() throws AppServerManagerException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The cluster persistence.xml template in the console's config folder.
     */
    @Override
    protected String getPersistenceXMLTemplate() {
        // Plain concatenation, so the root directory must end with a separator: "/opt/console/"
        // gives "/opt/console/config/persistence.xml".
        return fileManager.getRootDirectory() + "config/persistence.xml";
    }

    @Override
    protected void buildCLibraryModule() {
    }
}

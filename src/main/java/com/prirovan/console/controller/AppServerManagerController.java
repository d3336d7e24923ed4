/*
 * Connects an app server view to its delegate. Each public operation copies the view's inputs into
 * the shared server model, registers this controller as a progress listener, calls the delegate,
 * and turns the Boolean result into an OK or ERROR response on the view. Progress events arrive
 * through setStatus and are shown as PROGRESS until the operation's own outcome replaces them. On
 * a false result, every operation except preDeploy takes its message from the model's external
 * response. Any exception caught inside an operation, including the type check in
 * refreshAppServer, becomes an ERROR carrying the exception's message, and the view is refreshed
 * in every case.
 */
package com.prirovan.console.controller;

import com.prirovan.console.appserver.AppServerManagerException;
import com.prirovan.console.model.AppServerManagerDelegateFactory;
import com.prirovan.console.model.AppServerManagerModel;
import com.prirovan.console.model.GenericEvent;
import com.prirovan.console.model.IAppServerManagerDelegate;
import com.prirovan.console.model.IAppServerManagerModel;
import com.prirovan.console.model.IProjectManagerDelegate;
import com.prirovan.console.model.IProjectManagerModel;
import com.prirovan.console.model.ProjectManagerDelegate;
import com.prirovan.console.model.ProjectManagerModel;
import com.prirovan.console.project.AppServerType;
import com.prirovan.console.project.ProjectManagerException;
import com.prirovan.console.util.ConfigurationProperties;
import com.prirovan.console.util.ConsoleManagerException;
import com.prirovan.console.util.FileOperationsManager;
import com.prirovan.console.view.ConsoleResponseType;
import com.prirovan.console.view.IAppServerManagerView;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AppServerManagerController implements IControllerListener {

    private IAppServerManagerView view;
    /**
     * In the single-argument constructor, the factory receives this same model, so the setters
     * called by each operation act on the model handed to it.
     */
    private IAppServerManagerModel serverModel;
    /**
     * pModel and pDelegate stay null when the view gives no project name; no operation here reads
     * them after construction.
     */
    private IProjectManagerModel pModel;
    private IAppServerManagerDelegate serverDelegate;
    private IProjectManagerDelegate pDelegate;

    /**
     * Builds its own models and delegates through init; a failed project lookup surfaces here as
     * ProjectManagerException.
     */
    public AppServerManagerController(IAppServerManagerView view) throws AppServerManagerException, ProjectManagerException {
        init(view);
    }

    /**
     * The server model gets a project only when the view names one; unDeploy and refreshAppServer
     * always call getProject, preDeploy and deploy only when the view has no EAR path, and
     * startAppServer, stopAppServer and unPublish never do.
     */
    private void init(IAppServerManagerView view) throws ProjectManagerException, AppServerManagerException {
        this.view = view;
        this.serverModel = new AppServerManagerModel();
        if (view.getProjectName() != null) {
            this.pModel = new ProjectManagerModel();
            this.pModel.setProjectName(view.getProjectName());
            this.pDelegate = new ProjectManagerDelegate(pModel, new FileOperationsManager(), ConfigurationProperties.getInstance());
            serverModel.setProject(pDelegate.getProject());
        }
        // The factory is called after the project is set, so it receives the model with its
        // project already in place.
        this.serverDelegate = AppServerManagerDelegateFactory.getAppServerManagerDelegate(serverModel);
    }

    /**
     * Uses the given collaborators as they are, with no project lookup or factory call; nothing
     * here ties sDelegate to sModel.
     */
    public AppServerManagerController(IAppServerManagerView view, IAppServerManagerModel sModel, IProjectManagerModel pModel,
            IAppServerManagerDelegate sDelegate, IProjectManagerDelegate pDelegate) {
        this.view = view;
        this.serverModel = sModel;
        this.pModel = pModel;
        this.serverDelegate = sDelegate;
        this.pDelegate = pDelegate;
    }

    public void preDeploy() {
        // A null or empty EAR path from the view falls back to the project's path, so a view value
        // of "" leads to getPrirovanEARPath(). These steps run before the try, so an exception
        // here, such as a missing project, reaches the caller with no ERROR response and no view
        // refresh.
        if (view.getEARFullPath() != null && !view.getEARFullPath().equals("")) {
            serverModel.setEARFullPath(view.getEARFullPath());
        } else {
            serverModel.setEARFullPath(serverModel.getProject().getPrirovanEARPath());
        }

        serverModel.setTargetPath(view.getTargetPath());
        serverModel.setIncludeEntities(view.getGenerateEntities());
        serverModel.setIncludePatchSet(view.getIncludePatchSet());
        serverModel.setIncludeClusterConf(view.getIncludeClusterConf());
        try {
            serverDelegate.addControllerListener(this);
            // The result is cast to Boolean and then unboxed, so a null result throws inside the
            // try and ends as an ERROR response.
            Boolean result = (Boolean) serverDelegate.preDeploy();
            if (result) {
                view.getResponse().setResponseType(ConsoleResponseType.OK);
                // Only on success does the view get the model's target path back.
                view.setTargetPath(serverModel.getTargetPath());
            } else {
                // Unlike the other operations, a false preDeploy sets no message here.
                view.getResponse().setResponseType(ConsoleResponseType.ERROR);
            }
        } catch (Exception ex) {
            Logger.getLogger(AppServerManagerController.class.getName()).log(Level.ERROR, "", ex);
            view.getResponse().setResponseType(ConsoleResponseType.ERROR);
            view.getResponse().setMessage(ex.getMessage());
        } finally {
            view.refreshView();
        }
    }

    public void deploy() {
        if (view.getEARFullPath() != null && !view.getEARFullPath().equals("")) {
            serverModel.setEARFullPath(view.getEARFullPath());
        } else {
            serverModel.setEARFullPath(serverModel.getProject().getPrirovanEARPath());
        }

        // Unlike preDeploy, deploy does not copy the target path or the cluster setting into the
        // model.
        serverModel.setIncludeEntities(view.getGenerateEntities());
        serverModel.setIncludePatchSet(view.getIncludePatchSet());

        try {
            serverDelegate.addControllerListener(this);
            Boolean result = (Boolean) serverDelegate.deploy();
            if (result) {
                view.getResponse().setResponseType(ConsoleResponseType.OK);
            } else {
                view.getResponse().setResponseType(ConsoleResponseType.ERROR);
                view.getResponse().setMessage(serverModel.getExternalResponse());
            }
        } catch (Exception ex) {
            Logger.getLogger(AppServerManagerController.class.getName()).log(Level.ERROR, "", ex);
            view.getResponse().setResponseType(ConsoleResponseType.ERROR);
            view.getResponse().setMessage(ex.getMessage());
        } finally {
            view.refreshView();
        }
    }

    public void unDeploy() {
        // The EAR name is written onto the project itself, outside the try, so a null project
        // throws to the caller without a view refresh.
        serverModel.getProject().setEarName(view.getEarName());

        try {
            serverDelegate.addControllerListener(this);
            Boolean result = (Boolean) serverDelegate.unDeploy();
            if (result) {
                view.getResponse().setResponseType(ConsoleResponseType.OK);
            } else {
                view.getResponse().setResponseType(ConsoleResponseType.ERROR);
                view.getResponse().setMessage(serverModel.getExternalResponse());
            }
        } catch (Exception ex) {
            Logger.getLogger(AppServerManagerController.class.getName()).log(Level.ERROR, "", ex);
            view.getResponse().setResponseType(ConsoleResponseType.ERROR);
            view.getResponse().setMessage(ex.getMessage());
        } finally {
            view.refreshView();
        }
    }

    public void startAppServer() {
        try {
            serverDelegate.addControllerListener(this);
            Boolean result = (Boolean) serverDelegate.startAppServer();
            if (result) {
                view.getResponse().setResponseType(ConsoleResponseType.OK);
            } else {
                view.getResponse().setResponseType(ConsoleResponseType.ERROR);
                view.getResponse().setMessage(serverModel.getExternalResponse());
            }
        } catch (Exception ex) {
            Logger.getLogger(AppServerManagerController.class.getName()).log(Level.ERROR, "", ex);
            view.getResponse().setResponseType(ConsoleResponseType.ERROR);
            view.getResponse().setMessage(ex.getMessage());
        } finally {
            view.refreshView();
        }
    }

    public void stopAppServer() {
        try {
            serverDelegate.addControllerListener(this);
            Boolean result = (Boolean) serverDelegate.stopAppServer();
            if (result) {
                view.getResponse().setResponseType(ConsoleResponseType.OK);
            } else {
                view.getResponse().setResponseType(ConsoleResponseType.ERROR);
                view.getResponse().setMessage(serverModel.getExternalResponse());
            }
        } catch (Exception ex) {
            Logger.getLogger(AppServerManagerController.class.getName()).log(Level.ERROR, "", ex);
            view.getResponse().setResponseType(ConsoleResponseType.ERROR);
            view.getResponse().setMessage(ex.getMessage());
        } finally {
            view.refreshView();
        }
    }

    @Override
    public void setStatus(GenericEvent e) {
        // Each event overwrites the response type with PROGRESS and redraws the view immediately;
        // the operation's own OK or ERROR, set after the delegate returns, replaces it.
        view.getResponse().setResponseType(ConsoleResponseType.PROGRESS);
        view.getResponse().setEvent(e);
        view.refreshView();
    }

    public void refreshAppServer() {
        try {
            // This operation is only available for JBoss application servers
            if (!serverModel.getProject().getServerProperties().getType().equals(AppServerType.JBOSS)) {
                // Thrown inside the try, so the refusal reaches the view as an ERROR with this
                // message and the delegate is never called.
                throw new ConsoleManagerException("Operation not available for " + serverModel.getProject().getServerProperties().getType() + " application server.");
            }
            // The model inputs are set only after the type check passes.
            if (view.getEARFullPath() != null && !view.getEARFullPath().equals("")) {
                serverModel.setEARFullPath(view.getEARFullPath());
            } else {
                serverModel.setEARFullPath(serverModel.getProject().getPrirovanEARPath());
            }

            serverModel.setIncludeEntities(view.getGenerateEntities());
            serverModel.setIncludePatchSet(view.getIncludePatchSet());

            serverDelegate.addControllerListener(this);
            Boolean result = (Boolean) serverDelegate.refreshAppServer();
            if (result) {
                view.getResponse().setResponseType(ConsoleResponseType.OK);
            } else {
                view.getResponse().setResponseType(ConsoleResponseType.ERROR);
                view.getResponse().setMessage(serverModel.getExternalResponse());
            }
        } catch (Exception ex) {
            Logger.getLogger(AppServerManagerController.class.getName()).log(Level.ERROR, "", ex);
            view.getResponse().setResponseType(ConsoleResponseType.ERROR);
            view.getResponse().setMessage(ex.getMessage());
        } finally {
            view.refreshView();
        }
    }

    public void unPublish() {
        try {
            serverDelegate.addControllerListener(this);
            Boolean result = (Boolean) serverDelegate.unPublish();
            if (result) {
                view.getResponse().setResponseType(ConsoleResponseType.OK);
            } else {
                view.getResponse().setResponseType(ConsoleResponseType.ERROR);
                view.getResponse().setMessage(serverModel.getExternalResponse());
            }
        } catch (Exception ex) {
            Logger.getLogger(AppServerManagerController.class.getName()).log(Level.ERROR, "", ex);
            view.getResponse().setResponseType(ConsoleResponseType.ERROR);
            view.getResponse().setMessage(ex.getMessage());
        } finally {
            view.refreshView();
        }
    }
}

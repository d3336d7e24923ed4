/*
 * Runs project create, edit and delete from a view. Each action copies one value from the view
 * into the project model, asks the delegate to do the work, and reports OK or ERROR on the view's
 * response before refreshing it. The delegate is always built over the controller's own model,
 * with a new FileOperationsManager and the configuration singleton.
 */
package com.prirovan.console.controller;

import com.prirovan.console.model.IProjectManagerDelegate;
import com.prirovan.console.model.IProjectManagerModel;
import com.prirovan.console.model.ProjectManagerDelegate;
import com.prirovan.console.model.ProjectManagerModel;
import com.prirovan.console.project.ProjectManagerException;
import com.prirovan.console.util.ConfigurationProperties;
import com.prirovan.console.util.FileOperationsManager;
import com.prirovan.console.view.ConsoleResponseType;
import com.prirovan.console.view.IProjectManagerView;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ProjectManagerController {

    private IProjectManagerView view;
    private IProjectManagerModel pModel;
    private IProjectManagerDelegate pDelegate;

    public ProjectManagerController(IProjectManagerView view) {
        this.view = view;
        pModel = new ProjectManagerModel();
        pDelegate = new ProjectManagerDelegate(pModel, new FileOperationsManager(), ConfigurationProperties.getInstance());
    }

    /**
     * The given model replaces a newly built one, but the delegate is still created here rather
     * than passed in.
     */
    public ProjectManagerController(IProjectManagerView view, IProjectManagerModel model) {
        this.view = view;
        pModel = model;
        pDelegate = new ProjectManagerDelegate(pModel, new FileOperationsManager(), ConfigurationProperties.getInstance());
    }

    /**
     * createProject and editProject read the configuration file path from the view, while
     * deleteProject reads the project name instead.
     */
    public void createProject() {
        try {
            pModel.setConfigurationFilePath(view.getConfigurationFilePath());
            pDelegate.createProject();
            view.getResponse().setResponseType(ConsoleResponseType.OK);
        } catch (ProjectManagerException ex) {
            Logger.getLogger(ProjectManagerController.class.getName()).log(Level.ERROR, "", ex);
            view.getResponse().setResponseType(ConsoleResponseType.ERROR);
            view.getResponse().setMessage(ex.getMessage());
        } finally {
            view.refreshView();
        }
    }

    public void editProject() {
        try {
            // Set the configuration file path
            pModel.setConfigurationFilePath(view.getConfigurationFilePath());
            // Edit the project
            pDelegate.editProject();
            // Change the console response
            view.getResponse().setResponseType(ConsoleResponseType.OK);
        } catch (ProjectManagerException ex) {
            Logger.getLogger(ProjectManagerController.class.getName()).log(Level.ERROR, "", ex);
            view.getResponse().setResponseType(ConsoleResponseType.ERROR);
            view.getResponse().setMessage(ex.getMessage());
        } finally {
            view.refreshView();
        }
    }

    public void deleteProject() {
        try {
            pModel.setProjectName(view.getProjectName());
            pDelegate.deleteProject();
            view.getResponse().setResponseType(ConsoleResponseType.OK);
        } catch (ProjectManagerException ex) {
            Logger.getLogger(ProjectManagerController.class.getName()).log(Level.ERROR, "", ex);
            view.getResponse().setResponseType(ConsoleResponseType.ERROR);
            view.getResponse().setMessage(ex.getMessage());
        } finally {
            view.refreshView();
        }
    }
}

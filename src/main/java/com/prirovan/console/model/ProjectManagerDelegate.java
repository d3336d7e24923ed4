/*
 * Connects the project view to ProjectManager: each operation reads the value it needs from the
 * model when it runs and passes it to one ProjectManager built with the file manager. Nothing is
 * cached, so the model must be filled before each call, and ProjectManagerException passes through
 * unchanged.
 */
package com.prirovan.console.model;

import com.prirovan.console.project.Project;
import com.prirovan.console.project.ProjectManager;
import com.prirovan.console.project.ProjectManagerException;
import com.prirovan.console.util.IConfigurationProperties;
import com.prirovan.console.util.IFileOperationsManager;

/**
 * Runs the project operations for the values held in the model: create and edit read its project
 * file path, delete and getProject its project name.
 */
public class ProjectManagerDelegate implements IProjectManagerDelegate {

    private IProjectManagerModel model;
    private ProjectManager pManager;

    public ProjectManagerDelegate(IProjectManagerModel model, IFileOperationsManager fileOperationsManager,
            IConfigurationProperties configurationProperties) {
        this.model = model;
        // One ProjectManager serves every call of this delegate.
        this.pManager = new ProjectManager(fileOperationsManager);
    }

    @Override
    public void createProject() throws ProjectManagerException {
        pManager.createProject(model.getConfigurationFilePath());
    }

    @Override
    public void deleteProject() throws ProjectManagerException {
        pManager.deleteProject(model.getProjectName());
    }

    @Override
    public void editProject() throws ProjectManagerException {
        pManager.editProject(model.getConfigurationFilePath());
    }

    @Override
    public Project getProject() throws ProjectManagerException {
        // Loading goes by the project name, not by a file path.
        return pManager.loadProject(model.getProjectName());
    }
}

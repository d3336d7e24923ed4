/*
 * Forwards project load, create, delete and edit requests to one ProjectManager. That manager is
 * built per delegate over a new FileOperationsManager. ProjectManagerException passes to the
 * caller unchanged.
 */
package com.prirovan.console.model.old;

import com.prirovan.console.project.Project;
import com.prirovan.console.project.ProjectManager;
import com.prirovan.console.project.ProjectManagerException;
import com.prirovan.console.util.FileOperationsManager;

public class ProjectAdminDelegate {

	/**
	 * Has package visibility, so other classes in this package can reach the same manager.
	 */
	ProjectManager pManager = null;

	public ProjectAdminDelegate() {
		pManager = new ProjectManager(new FileOperationsManager());
	}

	public Project getProject(String nameProject) throws ProjectManagerException {
		return pManager.loadProject(nameProject);
	}

	public void createProject(String pathFile) throws ProjectManagerException {
		pManager.createProject(pathFile);
	}

	public void deleteProject(String projectName) throws ProjectManagerException {
		pManager.deleteProject(projectName);
	}

	public void editProject(String pathFile) throws ProjectManagerException {
		pManager.editProject(pathFile);
	}
}

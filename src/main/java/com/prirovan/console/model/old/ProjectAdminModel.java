/*
 * Passes each project request straight to the ProjectAdminDelegate it creates, so all calls on one
 * model share that delegate's ProjectManager. Exceptions pass through unchanged.
 */
package com.prirovan.console.model.old;

import com.prirovan.console.project.Project;
import com.prirovan.console.project.ProjectManagerException;

public class ProjectAdminModel {

	private ProjectAdminDelegate delegate = null;

	public ProjectAdminModel() {

		delegate = new ProjectAdminDelegate();
	}

	public Project getProject(String nameProject) throws ProjectManagerException {
		return delegate.getProject(nameProject);
	}

	public void createProject(String pathFile) throws ProjectManagerException {
		delegate.createProject(pathFile);
	}

	public void deleteProject(String projectName) throws ProjectManagerException {
		delegate.deleteProject(projectName);
	}

	public void editProject(String pathFile) throws ProjectManagerException {
		delegate.editProject(pathFile);
	}
}

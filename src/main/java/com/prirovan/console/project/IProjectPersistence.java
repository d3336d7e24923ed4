/*
 * Storage of projects: save, load by name or from a file, and delete; failures surface as
 * ProjectManagerException.
 */
package com.prirovan.console.project;

public interface IProjectPersistence {

	public boolean saveProject(Project project) throws ProjectManagerException;

	public Project getProjectByName(String projectName) throws ProjectManagerException;
	
	public Project getProjectByFile(String filePath) throws ProjectManagerException;
	
	public boolean deleteProject(String projectName) throws ProjectManagerException;
	
}

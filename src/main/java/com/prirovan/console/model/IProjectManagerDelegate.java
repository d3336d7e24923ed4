package com.prirovan.console.model;

import com.prirovan.console.project.Project;
import com.prirovan.console.project.ProjectManagerException;

/**
 * Defines the generic behaviour manage all the differents types of project
 */
public interface IProjectManagerDelegate {

    /**
     * Each operation can fail with ProjectManagerException.
     */
    public void createProject()  throws ProjectManagerException;
    public void deleteProject()  throws ProjectManagerException;
    public void editProject()  throws ProjectManagerException;
    
    /**
     * Returns the project this delegate manages.
     */
    Project getProject() throws ProjectManagerException;


}

package com.prirovan.console.model;

import com.prirovan.console.project.Project;

/**
 * It defines the java-bean class that will be used to communicate the view with the controller and backwards
 */
public interface IAppServerManagerModel {

    boolean getIncludePatchSet();      
    void setIncludePatchSet(boolean patchSet);

    boolean getIncludeEntities();
    void setIncludeEntities(boolean entities);
    
    boolean getIncludeClusterConf();
    void setIncludeClusterConf(boolean includeClusterConf);       
    
    /**
     * An empty or null value tells preDeploy to use the distribution directory.
     */
    String getTargetPath();            
    void setTargetPath(String path);

    Project getProject();
    void setProject(Project project);

    /**
     * The EAR that the distribution is built from.
     */
    String getEARFullPath();    
    void setEARFullPath(String fullPath);
    
    // Getter & Setter for external response messages.
    String getExternalResponse();
    void setExternalResponse(String extResponse);    
}

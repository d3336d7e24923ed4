package com.prirovan.console.model;

/**
 * It defines the java-bean class that will be used to communicate the view with the controller and backwards
 */
public interface IProjectManagerModel {
    /**
     * The name of the project to operate on.
     */
    String getProjectName();
    void setProjectName(String name);

    /**
     * Path to the project's configuration file.
     */
    String getConfigurationFilePath();
    void setConfigurationFilePath(String path);

 
}

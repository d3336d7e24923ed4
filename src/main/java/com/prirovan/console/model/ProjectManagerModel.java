/*
 * Holds two strings with no checks: both are null until set, and the delegate reads them only when
 * an operation runs, so the last value set is the one used.
 */
package com.prirovan.console.model;

/**
 * Plain holder of the project name and project file path passed from the view to the delegate.
 */
public class ProjectManagerModel implements IProjectManagerModel {

    private String projectName;
    private String configurationFilePath;

    @Override
    public String getProjectName() {
        return projectName;
    }

    @Override
    public void setProjectName(String name) {
        this.projectName = name;
    }

    @Override
    public String getConfigurationFilePath() {
        return configurationFilePath;
    }

    @Override
    public void setConfigurationFilePath(String path) {
        this.configurationFilePath = path;
    }
}

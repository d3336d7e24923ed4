/*
 * Contract implemented by Project: plain getters and setters, except the EAR path, which has no
 * setter and is derived from the distribution folder and the EAR name.
 */
package com.prirovan.console.project;

import java.util.HashMap;

/**
 * Settings of one console project: Prirovan distribution folder, backup count, database and server
 * properties, and the EAR to deploy.
 */
public interface IProject {

    public String getPrirovanHome();

    public void setPrirovanHome(String configurationFilePath);

    public int getNumBackup();

    public void setNumBackup(int numBackup);

    public DBParameters getDbProperties();

    public void setDbProperties(DBParameters dbProperties);

    public AppServerProperties getServerProperties();

    public void setServerProperties(AppServerProperties serverProperties);

    public String getName();

    public void setName(String projectName);

    public HashMap<String, String> getOperations();

    public void setOperations(HashMap<String, String> operations);

    /**
     * Project fills in a missing EAR name from the folder listing before joining the two parts.
     */
    public String getPrirovanEARPath();

    public String getEarName();

    public void setEarName(String earName);
    
    /**
     * ProjectManager.loadProject sets this to the projects folder plus the project name and
     * File.separator.
     */
    public String getRepositoryPath();

    public void setRepositoryPath(String repositoryPath);
}

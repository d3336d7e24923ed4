/*
 * Mutable holder passed between view, controller and delegate. Before an operation the caller sets
 * the project, the EAR path, the target path and the include flags, and the delegate writes back
 * the target path and the external response. Values are stored and returned as given, without
 * checks or copies.
 */
package com.prirovan.console.model;

import com.prirovan.console.project.Project;

public class AppServerManagerModel implements IAppServerManagerModel {

    /**
     * All boolean flags start false, so the patch set, entity generation and cluster configuration
     * stay off until they are set.
     */
    private boolean includePatchSet;
    /**
     * When null or empty, preDeploy replaces it with the distribution directory.
     */
    private String targetPath;
    private Project project;
    private String earFullPath;
    private boolean includeEntities;
	/**
	 * Holds the last user-facing message from a delegate; it is set only on some paths and never
	 * cleared here, so an earlier message stays until it is overwritten.
	 */
	private String externalResponse;
    private boolean includeClusterConf;

    @Override
    public boolean getIncludePatchSet() {
        return includePatchSet;

    }


    @Override
    public void setIncludePatchSet(boolean includePatchSet) {
        this.includePatchSet = includePatchSet;

    }

    @Override
    public String getTargetPath() {
        return targetPath;

    }

    @Override
    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;

    }

    @Override
    public Project getProject() {
        return this.project;

    }

    @Override
    public void setProject(Project project) {
        this.project = project;

    }

    @Override
    public String getEARFullPath() {
        return earFullPath;

    }

    @Override
    public void setEARFullPath(String fullPath) {
        this.earFullPath = fullPath;

    }

    @Override
    public boolean getIncludeEntities() {
        return includeEntities;

    }

    @Override
    public void setIncludeEntities(boolean entities) {
        this.includeEntities = entities;

    }

	@Override
	public String getExternalResponse() {
		return this.externalResponse;
	}

	@Override
	public void setExternalResponse(String extResponse) {
		this.externalResponse = extResponse;
	}

    @Override
    public boolean getIncludeClusterConf() {
        return this.includeClusterConf;
    }

    @Override
    public void setIncludeClusterConf(boolean includeClusterConf) {
        this.includeClusterConf = includeClusterConf;
    }

}

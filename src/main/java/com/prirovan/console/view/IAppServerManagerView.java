package com.prirovan.console.view;

/**
 * State that the command-line layer fills in from parsed arguments before it builds the
 * controller, and that the view reads back when rendering. Which properties get set depends on the
 * operation: deploy never sets the target path or the cluster flag, and the common start and stop
 * path sets only the project name. Properties that are never set keep their defaults, which are
 * false or null in the command-line implementation.
 */
public interface IAppServerManagerView extends IConsoleManagerView {
	/**
	 * Returns true if the entities should be generated. False otherwise
	 * 
	 * @return
	 */
	boolean getGenerateEntities();

	/**
	 * Sets the value that indicates if the entities should be generated.
	 * 
	 * @param generateEntity
	 */
	public void setGenerateEntities(boolean generateEntity);

	/**
	 * Returns true if the patch set should be included on the EAR. False
	 * otherwise
	 * 
	 * @return
	 */
	boolean getIncludePatchSet();

	/**
	 * Sets the value indicating that the patch set should be included on EAR
	 * file to be generated.
	 * 
	 * @param includePatchSetOnEAR
	 */
	void setIncludePatchSet(boolean includePatchSetOnEAR);

	/**
	 * returns the target path where the expected results should be placed.
	 * 
	 * @return
	 */
	String getTargetPath();

	/**
	 * Sets the path where the resulting EAR/WAR/JAR file (or files) should be
	 * placed.
	 * 
	 * @param targetPath
	 */
	void setTargetPath(String targetPath);

	/**
	 * Returns the project name
	 * 
	 * @return
	 */
	String getProjectName();

	/**
	 * Sets the project name
	 * 
	 * @param projectName
	 */
	void setProjectName(String projectName);

	/**
	 * Returns the full path of the EAR file.
	 * 
	 * @return
	 */
	String getEARFullPath();

	/**
	 * Sets the full path where the EAR file resides.
	 * 
	 * @param fullPath
	 */
	void setEARFullPath(String fullPath);

	/**
	 * Returns the response item of the view
	 * 
	 * @return AppServerManagerResponse
	 */
	IAppServerManagerResponse getResponse();

	/**
	 * Sets the response item of the view
	 * 
	 * @param response
	 */
	void setResponse(IAppServerManagerResponse response);

	/**
	 * Gets the ear name
	 * 
	 * @return
	 */
	String getEarName();

	/**
	 * Sets the ear name
	 * 
	 * @param earName
	 */
	void setEarName(String earName);

	/**
	 * Gets the indicator to add or not the cluster configuration
	 * 
	 * @return
	 */
	boolean getIncludeClusterConf();

	/**
	 * Sets the indicator to add or not the cluster configuration
	 * 
	 * @param clusterConf
	 */
	void setIncludeClusterConf(boolean clusterConf);
}

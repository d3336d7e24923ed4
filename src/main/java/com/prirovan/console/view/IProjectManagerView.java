package com.prirovan.console.view;

/**
 * Create and update fill only the configuration file path, and delete fills only the project name.
 * The value that is not filled stays null.
 */
public interface IProjectManagerView extends IConsoleManagerView 
{
	/**
	 * Returns the value of the project name
	 * @return project name
	*/
	String getProjectName();
	
	/**
	 * Sets the value of the project name
	 * @param projectName
	 */
	void setProjectName(String projectName);
	
	/**
	 * Gets the value of the configuration file path
	 * @return configuration file path
	*/
	String getConfigurationFilePath();

	/**
	 * Sets the value of the configuration file path
	 * @param filePath
	 */
	void setConfigurationFilePath(String filePath);

	/**
	 * Returns the ProjectManagerResponse item of the view
	 * @return ProjectManagerResponse
	 */
	IProjectManagerResponse getResponse();
	
	/**
	 * Sets the ProjectManagerResponse item of the view
	 * @param response
	 */
	void setResponse(IProjectManagerResponse response);
}

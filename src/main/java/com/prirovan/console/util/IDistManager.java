package com.prirovan.console.util;

/**
 * Manages the distribution zip file, deployment of application, patches and
 * driver's
 */
public interface IDistManager {
	/**
	 * Builds the distribution zip file
	 * 
	 * @param filePath
	 *            Path of the EAR file to build from, or null or empty for the one in the dist dir
	 * @param includePatchSet
	 *            When true, the patchset files are added to the EAR.
	 * @throws UtilException
	 */
	public boolean buildDistribution(String filePath, boolean includePatchSet) throws UtilException;

	/**
	 * Returns the distribution zip path
	 * 
	 * @return Distribution zip path
	 */
	public String getDistDir();

	/**
	 * Returns the directory where the generated files are.
	 * 
	 * @return Directory where the generated files are.
	 */
	public String getGeneratedDir();

	/**
	 * Extract Ejb's jar file from EAR file.
	 * 
	 * @param filePath
	 *            Path of the EAR file, or null or empty for the one in the dist dir
	 * @throws UtilException
	 */
	public void extractEjbLib(String filePath) throws UtilException;

	/**
	 * Returns the application EAR file name.
	 * 
	 * @return Application EAR file name.
	 */
	public String getDistEARName();

	/**
	 * Set custom deployment descriptor path
	 * 
	 * @param deploymentDescriptorPath
	 *            Path to deployment descriptor
	 */
	public void setDeploymentDescriptorPath(String deploymentDescriptorPath);

}

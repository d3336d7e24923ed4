package com.prirovan.console.util;

/**
 * Manages the distribution zip file, deployment of application, patches and
 * driver's
 */
public interface IDistManager {
	/**
	 * Builds the distribution zip file
	 * 
	 * @param version
	 *            String that represents the new version
	 * @param forceWar
	 *            If it turned on, overwrith the existing war file.
	 * @throws UtilException
	 */
	public boolean buildDistribution(String version, boolean forceWar) throws UtilException;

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
	 * @param earName
	 *            File name
	 * @throws UtilException
	 */
	public void extractEjbLib(String earName) throws UtilException;

	/**
	 * Returns the application EAR file name.
	 * 
	 * @return Application EAR file name.
	 */
	public String getDistEARName();

	/**
	 * Set custom deployment descriptor path
	 * 
	 * @param deploymentManagerPath
	 *            Path to deployment descriptor
	 */
	public void setDeploymentDescriptorPath(String deploymentManagerPath);

}

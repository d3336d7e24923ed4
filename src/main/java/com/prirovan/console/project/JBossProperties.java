/*
 * Server settings whose deploy and configuration folders sit under standalone/ in the installation
 * path.
 */
package com.prirovan.console.project;

public class JBossProperties extends AppServerProperties{
    
    @Override
    public String getAutoDeployPath() {
    	return getInstallationPath() + "standalone/deployments/";
    }
    
    public String getAppServerConfigPath()
	{
		// Unlike getInstallationPath, this normalizes without changing the field: "C:\jb" gives
		// "C:/jb/standalone/configuration/".
		String configpath = this.installationPath;

		if (this.installationPath.contains("\\")) {
			configpath = this.installationPath.replace("\\", "/");
		}

		if (configpath.endsWith("/")) {
			configpath = configpath + "standalone/configuration/";

		} else {
			configpath = configpath + "/standalone/configuration/";
		}

		return configpath;

	}
}

package com.prirovan.timer.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.CodeSource;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class ConfigurationProperties {
	
	/**
	 * Gets the properties from the file.
	 * 
	 * @param fileName
	 * 		Name of the file to be load.
	 * @return
	 * 		The properties initialized from the file.
	 */
	public static Properties getConfigurationProperties(String fileName) {

		Properties configurationProp = new Properties();
		try {
			
			CodeSource src  =  ConfigurationProperties.class.getProtectionDomain().getCodeSource();
			// Cut at the jar name, so /opt/app/PrirovanSchedulerService.jar makes the file
			// /opt/app/bin/<fileName>.properties.
			String[] path  =  src.getLocation().getPath().split("PrirovanSchedulerService.jar");
			// Undoes URL escapes such as %20 in the install path.
			path[0] =  URLDecoder.decode(path[0], "UTF-8");

			
			FileInputStream file = new FileInputStream(path[0] + "bin/" + fileName +".properties");
			try (InputStream propsFile = new BufferedInputStream(file)) {
				configurationProp.load(propsFile);
			}
		} catch (IOException ex) {
			// A missing or unreadable file is logged and an empty Properties is returned.
			Logger.getLogger(ConfigurationProperties.class.getName()).log(Level.ERROR, null, ex);
		}

		return configurationProp;
	}
}

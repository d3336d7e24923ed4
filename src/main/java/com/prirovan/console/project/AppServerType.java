/*
 * Six application server kinds, stored in AppServerProperties.type and passed to the factory.
 */
package com.prirovan.console.project;

public enum AppServerType {
	
    OC4J,
    OAS,    
    GLASSFISH,
    WEBLOGIC,
    WEBSPHERE,
    JBOSS;

}

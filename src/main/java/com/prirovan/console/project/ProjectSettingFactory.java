/*
 * Maps an app server type to a new, empty properties object of the matching subclass and fails
 * with a logged RuntimeException for any other type.
 */
package com.prirovan.console.project;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is used to create the properties object matching the app server type
 *
 */
public class ProjectSettingFactory {
 
	public static AppServerProperties createAppServerProperties(AppServerType type){
        
		AppServerProperties prop = null;
        switch (type){
              case GLASSFISH: prop = new GlassfishProperties(); break;
              // OC4J and OAS share the same properties class.
              case OC4J: prop = new OASProperties(); break;
              case OAS: prop = new OASProperties(); break;
              case WEBLOGIC: prop = new WeblogicProperties(); break;
              case JBOSS: prop = new JBossProperties(); break; 
              // Any constant without a case above ends here, while a null type fails earlier with
              // a NullPointerException at the switch.
              default: 
            	  Logger.getLogger(ProjectSettingFactory.class.getName()).log(Level.ERROR,"Invalid AppServer ["+type.toString()+"] properties source");
            	  throw new RuntimeException("Invalid AppServer ["+type.toString()+"] properties source");                                                   
        }
        return prop;        

    }
}

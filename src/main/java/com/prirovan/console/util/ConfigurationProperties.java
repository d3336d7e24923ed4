package com.prirovan.console.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.CodeSource;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This utility Class is reads a configuration file
 *
 */
public class ConfigurationProperties implements IConfigurationProperties {

    //Property Object
    private static Properties configurationProp;
    /**
     * The loaded files are static and shared, but the defaults are per instance and rebuilt by
     * each loader.
     */
    private static Properties clusterConfigurationProp;
    private static Properties responseCodeProp;
    private Properties defaultValuesProperties;

    //Defaulr Values for Configuration Entries
    private static final String DEFAULT_INIT_SERVER_MAX_WAIT_TIME = "60000";
    private static final String DEFAULT_STOP_SERVER_MAX_WAIT_TIME = "30000";
    private static final String DEFAULT_MAX_DEPLOYMENT_WAIT_TIME = "120000";
    private static final String DEFAULT_JMX_SERVICE_URL = "service:jmx:rmi:///jndi/rmi://localhost:1090/jmxconnector";
    private static final String DEFAULT_JMX_INIT_SERVER_OPERATION = "jboss.system:type=Server";
    private static final String DEFAULT_JMX_INIT_SERVER_PARAMETER = "Started";
    private static final String DEFAULT_JMX_STATUS_APP_OPERATION = "jboss.system:service=MainDeployer";
    private static final String DEFAULT_JMX_STATUS_APP_PARAMETER = "isDeployed";
    private static final String DEFAULT_JBOSS_PRIROVAN_EAR_NAME = "PriroVan-ear-JBoss.ear";
    private static final String DEFAULT_JBOSS_PRIROVAN_DEPLOYMENT_PATH = "C:/<JBOSS_HOME>/server/default/deploy/";
    private static final String DEFAULT_JBOSS_WINDOWS_SERVICE_NAME = "JBAS70SVC";

    //Singleton instance
    private static ConfigurationProperties instance;

    /**
     * Static method implemented for preventing multiples instances of this class
     *
     * @return is the instance of ConfigurationProperties
     */
    public static ConfigurationProperties getInstance() {

        /**
         * Validate if the instance doesn't exists Creates the instance
         */
        if (ConfigurationProperties.instance == null) {          
            // The first call reads all three property files. Later calls reuse the loaded values.
            ConfigurationProperties.instance = new ConfigurationProperties();
        }       
        return ConfigurationProperties.instance;
    }

    /**
     * Constructor method declared as private for preventing multiples
     * instances
     */
    private ConfigurationProperties() {
        // setConfigurationProperties must run first, because it creates the defaults that
        // getConfProperty falls back on. The cluster loader builds them again with the same
        // values.
        setConfigurationProperties();
        setResponseCodesProperties();
        setClusterConfigurationProperties();
    }

    /**
     * This method is used to open Properties File An Set it to Configuration
     * Properties ConfProp
     */
    private void setConfigurationProperties() {

        try {
             //Obtenemos un properties
            ConfigurationProperties.configurationProp = new Properties();
            loadDefaultProperties();
             //Obtenemos el nombre del archivo de configuracion y el path de la consola.
            CodeSource src = ConfigurationProperties.class.getProtectionDomain().getCodeSource();
            // The config folder is found next to the jar. From
            // "/opt/console/lib/PriroVanConsoleManager.jar" the split keeps "/opt/console/lib/", and
            // decoding turns "%20" into a space. When the code does not run from that jar, nothing
            // is split and the whole location is used.
            String[] path = src.getLocation().getPath().split("PriroVanConsoleManager.jar");
            //Reemplazar caracteres conflictivos.
            path[0] = URLDecoder.decode(path[0], "UTF-8");
            
            FileInputStream file = new FileInputStream(path[0] + "config/console-configuration.properties");
            try (InputStream propsFile = new BufferedInputStream(file)) {
                //cargar el buffer en el objeto properties
                ConfigurationProperties.configurationProp.load(propsFile);
            }
            
        } catch (IOException ex) {
                // On failure the properties stay empty, so every getConfProperty call returns the
                // default, or null for keys without one.
                Logger.getLogger(ConfigurationProperties.class.getName()).log(Level.ERROR, null, ex);
        }
    }
   
    /**
     * This method is used to open the cluster Properties File and set it to
     * clusterConfigurationProp
     */
    private void setClusterConfigurationProperties() {

        try {
             //Obtenemos un properties
            ConfigurationProperties.clusterConfigurationProp = new Properties();
            loadDefaultProperties();
             //Obtenemos el nombre del archivo de configuracion y el path de la consola.
            CodeSource src = ConfigurationProperties.class.getProtectionDomain().getCodeSource();
            String[] path = src.getLocation().getPath().split("PriroVanConsoleManager.jar");
            //Reemplazar caracteres conflictivos.
            path[0] = URLDecoder.decode(path[0], "UTF-8");
            
            FileInputStream file = new FileInputStream(path[0] + "config/cluster-configuration.properties");
            try (InputStream propsFile = new BufferedInputStream(file)) {
                //cargar el buffer en el objeto properties
                ConfigurationProperties.clusterConfigurationProp.load(propsFile);
            }
            
        } catch (IOException ex) {
                // On failure getClusterConfProperty returns null for every key.
                Logger.getLogger(ConfigurationProperties.class.getName()).log(Level.ERROR, null, ex);
        }
    }
    

    /**
     * This method is used to load the response codes Properties File and set it
     * to responseCodeProp
     */
    private void setResponseCodesProperties() {
        responseCodeProp = new Properties();

        try {
            //The properties file is loaded relative to the command line view class
            try {
                // The resource name is relative, so ConsoleResponseCode.properties must sit in the
                // com/prirovan/console/view/cmdline package. If that class is missing, the codes
                // stay empty.
                try (InputStream codes = Class.forName("com.prirovan.console.view.cmdline.AbstractCommandLineView").getResourceAsStream("ConsoleResponseCode.properties")) {
                    responseCodeProp.load(codes);
                }
            } catch (ClassNotFoundException ex) {
                Logger.getLogger(ConfigurationProperties.class.getName()).log(Level.ERROR, null, ex);
            }

        } catch (IOException e) {
                Logger.getLogger(ConfigurationProperties.class.getName()).log(Level.ERROR, null, e);
        }
    }

    /**
     * Get the property specified according to the propertyName
     *
     * @param propertyName is the propertyName to look for
     * @return is the value of the property
     */
    @Override
    public String getConfProperty(String propertyName) {

        /**
         * Look into the configuration properties if the property is defined. If
         * not, the values are taken from the default values
         */
        if (ConfigurationProperties.configurationProp.getProperty(propertyName) != null
                && !ConfigurationProperties.configurationProp.getProperty(propertyName).equals("")) {
            // An empty value counts as unset and falls through to the default.
            return ConfigurationProperties.configurationProp.getProperty(propertyName);
        } else {
            return defaultValuesProperties.getProperty(propertyName);
        }
    }

    /**
     * Get the property specified according to the propertyName
     *
     * @param propertyName is the propertyName to look for
     *
     * @return is the value of the property
     */
    @Override
    public String getResponseCodeProperty(String propertyName) {
        // There are no defaults here. Unknown codes return null.
        return ConfigurationProperties.responseCodeProp.getProperty(propertyName);
    }
    
   
    /**
     * Get the property specified according to the propertyName
     *
     * @param propertyName is the propertyName to look for
     *
     * @return is the value of the property
     */
    @Override
    public String getClusterConfProperty(String propertyName) {
        // There are no defaults here either. Unknown keys, or a file that failed to load, return
        // null.
        return ConfigurationProperties.clusterConfigurationProp.getProperty(propertyName);
    }

    /**
     * Load the default values for properties
     */
    private void loadDefaultProperties() {

        // Only these eleven keys have defaults.
        defaultValuesProperties = new Properties();

        defaultValuesProperties.setProperty("init_server_max_wait_time", DEFAULT_INIT_SERVER_MAX_WAIT_TIME);
        defaultValuesProperties.setProperty("stop_server_max_wait_time", DEFAULT_STOP_SERVER_MAX_WAIT_TIME);
        defaultValuesProperties.setProperty("max_deployment_wait_time", DEFAULT_MAX_DEPLOYMENT_WAIT_TIME);
        defaultValuesProperties.setProperty("jmx_service_url", DEFAULT_JMX_SERVICE_URL);
        defaultValuesProperties.setProperty("jmx_init_server_operation", DEFAULT_JMX_INIT_SERVER_OPERATION);
        defaultValuesProperties.setProperty("jmx_init_server_parameter", DEFAULT_JMX_INIT_SERVER_PARAMETER);
        defaultValuesProperties.setProperty("jmx_status_app_operation", DEFAULT_JMX_STATUS_APP_OPERATION);
        defaultValuesProperties.setProperty("jmx_status_app_parameter", DEFAULT_JMX_STATUS_APP_PARAMETER);
        defaultValuesProperties.setProperty("jboss_prirovan_ear_name", DEFAULT_JBOSS_PRIROVAN_EAR_NAME);
        defaultValuesProperties.setProperty("jboss_prirovan_deployment_path", DEFAULT_JBOSS_PRIROVAN_DEPLOYMENT_PATH);
        defaultValuesProperties.setProperty("jboss_windows_service_name", DEFAULT_JBOSS_WINDOWS_SERVICE_NAME);
    }
}

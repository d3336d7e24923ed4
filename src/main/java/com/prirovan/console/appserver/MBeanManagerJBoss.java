/*
 * Answers the IAppServerMBeanManager checks for JBoss over JMX. The constructor builds the service
 * URL from the "jmx_service_url" property. Each method opens a connector to that URL, reads an
 * MBean attribute or invokes an operation whose names come from configuration properties, and
 * closes the connector again. All three methods share the connector field, and on both normal and
 * error paths they try to close it and set it to null before returning. Any failure is logged and
 * reported as false rather than thrown.
 */
package com.prirovan.console.appserver;

import com.prirovan.console.project.IProject;
import com.prirovan.console.util.IConfigurationProperties;

import java.io.IOException;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class implements IAppServerMBeanManager
 */
public class MBeanManagerJBoss extends AbstractAppServerMBeanManager {
    /**
     * Holds the open connection between connect and close; because the methods share it, calls
     * must not overlap.
     */
    JMXConnector connector = null;
    /**
     * Stays null when the URL cannot be built; each method then fails inside its try block and
     * returns false.
     */
    JMXServiceURL target = null;

    public MBeanManagerJBoss(IProject project, 
                             IConfigurationProperties configurationProperties){
        super(project, configurationProperties);
        
        try {
            // service:jmx:<protocol>://<host>:<port>/jndi/<name-service>
            target = new JMXServiceURL(configurationProperties.getConfProperty("jmx_service_url"));
        } catch (Exception ex) {
            // The failure is only logged, so the object is still constructed.
            Logger.getLogger(
                MBeanManagerJBoss.class.getName())
                    .log(Level.ERROR, null, ex);
        }

    }

    public Boolean isServerStarted() {
        // False unless the attribute reads RUNNING; any exception leaves it false.
        Boolean status = false;
        
        try {
            // Builds an unconnected connector; the connect() call below opens it.
            if (connector == null) {
                connector = JMXConnectorFactory.newJMXConnector(target, null);
            }
            
            connector.connect();

            MBeanServerConnection remote = connector.getMBeanServerConnection();
            // Both the MBean name and the attribute name come from configuration, so this checks
            // whatever attribute those properties name.
            ObjectName name = new ObjectName(configurationProperties.getConfProperty("jmx_init_server_operation"));
            Object result = remote.getAttribute(name, 
                            configurationProperties.getConfProperty("jmx_init_server_parameter"));
            
            Logger.getLogger(MBeanManagerJBoss.class.getName()).log(Level.INFO,
                    "Result isServerStarted: " + result.toString());
            
            connector.close();
            // Set to null so the finally block does not close it a second time.
            connector = null;

            // Case is ignored: "running" or "Running" give true, while "STARTING" gives false.
            if (result != null && !result.equals("") && result.toString().toUpperCase().equals("RUNNING")) {
                status = true;
            } else {
                status =  false;
            }

        } catch (Exception ex) {
            Logger.getLogger(MBeanManagerJBoss.class.getName()).log(Level.ERROR, null, ex);
        } finally {
            // Closes a connector that a failed lookup left connected.
            try {
                if (connector != null) {
                    connector.close();
                    connector = null;
                }
            } catch (IOException ex) {
                Logger.getLogger(MBeanManagerJBoss.class.getName()).log(Level.ERROR, null, ex);
            }
        }

        return status;
    }

    public Boolean isAppDeployed() {
        Boolean status = false;
        // Any leftover connector is dropped, not reused, because connect(target) below both builds
        // and opens a new one.
        connector = null;
        try {
            connector = JMXConnectorFactory.connect(target);
            MBeanServerConnection remote = connector.getMBeanServerConnection();
            ObjectName name = new ObjectName(configurationProperties.getConfProperty("jmx_status_app_operation"));
            Object result = remote.getAttribute(name,
                    configurationProperties.getConfProperty("jmx_status_app_parameter"));

            Logger.getLogger(MBeanManagerJBoss.class.getName()).
                    log(Level.INFO, "Result isAppDeployed: " + result.toString());

            // Closed here and again in finally; closing a connector that is already closed has no
            // effect.
            connector.close();

            // Example: "ok" gives true, and any other value, such as "FAILED", gives false.
            if (result != null && !result.equals("") && result.toString().toUpperCase().equals("OK")) {
                Logger.getLogger(MBeanManagerJBoss.class.getName()).log(Level.INFO, "Deploy Success");
                status = true;
            } else {
                Logger.getLogger(MBeanManagerJBoss.class.getName()).log(Level.INFO, "Deploy Unsuccess");
                status =  false;
            }
        } catch (Exception ex) {
            Logger.getLogger(MBeanManagerJBoss.class.getName()).log(Level.ERROR, null, ex);
        } finally {
            try {
                if (connector != null) {
                    connector.close();
                    connector = null;
                }
            } catch (IOException ex) {
                Logger.getLogger(MBeanManagerJBoss.class.getName()).log(Level.ERROR, null, ex);
            }
        }
        return status;
    }

    @Override
    public Boolean stopJboss() {
        // Set to true only when invoke returns normally.
        boolean response = false;
        try {

            if (connector == null) {
                connector = JMXConnectorFactory.newJMXConnector(target, null);
            }
            
            connector.connect();
            MBeanServerConnection remote = connector.getMBeanServerConnection();
            // The operation name "shutdown" is fixed; only the MBean name comes from
            // configuration.
            ObjectName name = new ObjectName(configurationProperties.getConfProperty("jmx_stop_server_operation"));

            // Passes one Boolean argument, false, with signature java.lang.Boolean, so the server
            // matches an operation that takes a single Boolean.
            Object[] args = new Object[1];
            args[0] = false;
            String[] sigs = new String[1];
            sigs[0] = "java.lang.Boolean";
            try {
                remote.invoke(name, "shutdown", args, sigs);
                response = true;
            } catch (IOException ex) {
                response = false;
            }
            connector.close();
            // The finally block still runs after this return, closing the connector and setting it
            // to null.
            return response;
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(MBeanManagerJBoss.class.getName())
                    .log(java.util.logging.Level.SEVERE, null, ex);
        } finally{
            try {
                if (connector != null) connector.close();
            } catch (IOException ex) {
                Logger.getLogger(MBeanManagerJBoss.class.getName()).log(Level.ERROR, null, ex);
            }
            // A closed connector cannot connect again, so the next call makes a new one.
            connector = null;
        }
        return response;
    }
}

/*
 * Stand-in for the JBoss application server (see README.md), run by bin/standalone.sh. It runs no
 * application: it answers over JMX, at the console's default jmx_service_url, the JBoss 7
 * management attributes that the console reads, and scans standalone/deployments/ as JBoss's
 * deployment scanner does. The server state is "running" while it is up; an EAR there that can be
 * read (an archive, with a well-formed META-INF/application.xml if it has one) gets the deployment
 * status "OK", and one that cannot gets an <ear>.failed marker beside it. An EAR taken out of the
 * folder loses its status and its marker.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.rmi.registry.LocateRegistry;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.SAXException;

public class StandInServer {

    private static final MBeanServer MBEANS = ManagementFactory.getPlatformMBeanServer();

    public static void main(String[] args) throws Exception {
        File deployments = new File(args[0], "standalone/deployments");
        MBEANS.registerMBean(new ReadOnlyAttribute("serverState", "running"),
                new ObjectName("jboss.as:management-root=server"));
        LocateRegistry.createRegistry(1090);
        JMXConnectorServerFactory.newJMXConnectorServer(
                new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:1090/jmxconnector"), null, MBEANS).start();
        System.out.println("Stand-in JBoss started, deployments in " + deployments);

        // An EAR is looked at once it is the same in two scans in a row, so that one still being
        // copied is not taken for a broken archive.
        Map<String, String> seen = new HashMap<String, String>();
        Map<String, String> handled = new HashMap<String, String>();
        while (true) {
            Map<String, String> now = new HashMap<String, String>();
            // Only .ear files are scanned here, while JBoss's deployment scanner also deploys
            // other archives, such as .war and .jar.
            for (File ear : deployments.listFiles((dir, name) -> name.endsWith(".ear"))) {
                String stamp = ear.length() + "@" + ear.lastModified();
                now.put(ear.getName(), stamp);
                if (stamp.equals(seen.get(ear.getName())) && !stamp.equals(handled.get(ear.getName()))) {
                    handled.put(ear.getName(), stamp);
                    deploy(ear);
                }
            }
            for (String name : seen.keySet()) {
                if (!now.containsKey(name)) {
                    handled.remove(name);
                    undeploy(name);
                    new File(deployments, name + ".failed").delete();
                }
            }
            seen = now;
            Thread.sleep(1000);
        }
    }

    private static void deploy(File ear) throws Exception {
        undeploy(ear.getName());
        File failed = new File(ear.getParentFile(), ear.getName() + ".failed");
        try (ZipFile archive = new ZipFile(ear)) {
            ZipEntry descriptor = archive.getEntry("META-INF/application.xml");
            if (descriptor != null) {
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(archive.getInputStream(descriptor));
            }
            MBEANS.registerMBean(new ReadOnlyAttribute("status", "OK"), deployment(ear.getName()));
            // A successful deploy leaves no marker here, unlike JBoss, whose scanner writes
            // <ear>.deployed beside the archive.
            failed.delete();
            System.out.println("Deployed " + ear.getName());
        } catch (IOException | SAXException ex) {
            try (FileWriter marker = new FileWriter(failed)) {
                marker.write("Cannot read " + ear.getName() + ": " + ex.getMessage() + "\n");
            }
            System.out.println("Failed to deploy " + ear.getName() + ": " + ex.getMessage());
        }
    }

    private static void undeploy(String name) throws Exception {
        if (MBEANS.isRegistered(deployment(name))) {
            MBEANS.unregisterMBean(deployment(name));
            System.out.println("Undeployed " + name);
        }
    }

    private static ObjectName deployment(String name) throws Exception {
        return new ObjectName("jboss.as:deployment=" + name);
    }

    /** An MBean with one read-only text attribute. */
    static class ReadOnlyAttribute implements DynamicMBean {
        private final String name;
        private final String value;

        ReadOnlyAttribute(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public Object getAttribute(String attribute) throws AttributeNotFoundException {
            if (!name.equals(attribute)) {
                throw new AttributeNotFoundException(attribute);
            }
            return value;
        }

        public AttributeList getAttributes(String[] attributes) {
            AttributeList list = new AttributeList();
            for (String attribute : attributes) {
                if (name.equals(attribute)) {
                    list.add(new Attribute(name, value));
                }
            }
            return list;
        }

        public void setAttribute(Attribute attribute) {
            throw new UnsupportedOperationException("read-only");
        }

        public AttributeList setAttributes(AttributeList attributes) {
            return new AttributeList();
        }

        public Object invoke(String action, Object[] params, String[] signature) {
            throw new UnsupportedOperationException(action);
        }

        public MBeanInfo getMBeanInfo() {
            return new MBeanInfo(getClass().getName(), "", new MBeanAttributeInfo[] {
                    new MBeanAttributeInfo(name, String.class.getName(), name, true, false, false) }, null, null, null);
        }
    }
}

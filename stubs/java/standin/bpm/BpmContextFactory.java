/*
 * Stand-in for the BPM server's naming service, which cannot be had here (see README.md): a JNDI
 * initial context that serves the facades of BpmServer under the names that the timer's
 * custom_jndi.properties and JAASServiceLocator look up. Only lookup and close are served.
 */
package standin.bpm;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class BpmContextFactory implements InitialContextFactory {

    private static final String JBOSS = "ejb:PriroVan-ear-JBoss/PriroVan-ejb/";
    private static final Object AUTHENTICATION = new BpmServer.AuthenticationFacade();
    private static final Object LDAP = new BpmServer.LDAPFacade();

    private static final Map<String, Object> NAMES = Map.of(
            JBOSS + "PriroVanSchedulerBean!com.vision.prirovan.scheduler.PriroVanSchedulerRemote",
            new BpmServer.SchedulerFacade(),
            JBOSS + "AuthenticationFacadeBean!PriroVan.bpm.baas.AuthenticationFacadeRemote", AUTHENTICATION,
            "AuthenticationFacadeBean#PriroVan.bpm.baas.AuthenticationFacadeRemote", AUTHENTICATION,
            JBOSS + "LDAPFacadeBean!PriroVan.bpm.baas.ldap.LDAPFacadeRemote", LDAP,
            "LDAPFacadeBean#PriroVan.bpm.baas.ldap.LDAPFacadeRemote", LDAP);

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(BpmContextFactory.class.getClassLoader(),
                new Class<?>[] { Context.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "lookup":
                        Object facade = NAMES.get(String.valueOf(args[0]));
                        if (facade == null) {
                            throw new NameNotFoundException(args[0] + " is not bound");
                        }
                        return facade;
                    case "close":
                        return null;
                    default:
                        // Every other Context method, such as bind, list or getEnvironment, throws
                        // here, whereas a full JNDI naming context serves them; the environment
                        // passed to getInitialContext is also ignored.
                        throw new OperationNotSupportedException(method.getName());
                    }
                });
    }
}

/*
 * Lazily created singleton that finds the remote authentication and LDAP facades over JNDI and
 * calls their methods by name through reflection. Each call picks the JNDI name from the APP_SERV
 * system property and looks it up in the one shared InitialContext. It narrows the reference if
 * needed, then invokes the named method. Naming and class-loading errors are rethrown as
 * RuntimeException.
 */
package com.prirovan.security.configuration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class JAASServiceLocator {
	
	private InitialContext initialContext = null;

	private static JAASServiceLocator instance = null;
	
	/**
	 * Synchronized so concurrent first calls build only one instance. A NamingException in the
	 * constructor surfaces here as RuntimeException and leaves instance null, so the next call
	 * tries again.
	 */
	public static synchronized JAASServiceLocator getInstance() {

		if (instance == null)
			instance = new JAASServiceLocator();

		return instance;
	}

	private JAASServiceLocator() {
		try {
			initialContext = new InitialContext();
		} catch (NamingException ex) {
			throw new RuntimeException("Unable to Create initial Context", ex);
		}
	}

	public Object getAuthenticationFacadeBean(String methodName, Object[] params) {

		try {

			String jndi = getAuthenticationFacadeJNDI();
			// The lookup is repeated on every call; nothing caches the facade reference.
			Object authenticationFacade = initialContext.lookup(jndi);
			if (!isTypeOf(authenticationFacade, "PriroVan.bpm.baas.AuthenticationFacadeRemote")) {
				authenticationFacade = PortableRemoteObject.narrow(authenticationFacade, Class
						.forName("PriroVan.bpm.baas.AuthenticationFacadeRemote"));
			}

			return invoke(authenticationFacade.getClass(), authenticationFacade, methodName, params);
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException("Unable to look up the authentication facade", ex);
		} catch (NamingException ex) {
			throw new RuntimeException("Unable to look up the authentication facade", ex);
		}
	}

	public Object getLDAPFacadeBean(String methodName, Object[] params) {

		try {

			String jndi = getLDAPFacadeJNDI();
			Object ldapFacade = initialContext.lookup(jndi);
			if (!isTypeOf(ldapFacade, "PriroVan.bpm.baas.ldap.LDAPFacadeRemote")) {
				ldapFacade = PortableRemoteObject.narrow(ldapFacade,
						Class.forName("PriroVan.bpm.baas.ldap.LDAPFacadeRemote"));
			}

			return invoke(ldapFacade.getClass(), ldapFacade, methodName, params);
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException("Unable to look up the LDAP facade", ex);
		} catch (NamingException ex) {
			throw new RuntimeException("Unable to look up the LDAP facade", ex);
		}
	}

	/**
	 * Checks only the interfaces declared directly by the object's runtime class, not inherited
	 * ones; when none matches, the callers narrow the reference.
	 */
	public boolean isTypeOf(Object remoteObject, String type) {

		if (remoteObject == null || type == null) {
			return false;
		}

		Class[] interfaces = remoteObject.getClass().getInterfaces();
		for (Class clazz : interfaces) {
			if (clazz.getName().equals(type)) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Calls every public method whose name begins with methodName, so "validateUser" would also
	 * match a name such as "validateUserX". The result of the last match in getMethods order is
	 * returned, and null when none matches.
	 */
	public static Object invoke( Class c, Object obj, String methodName, Object[] params )
	{
	    Method[] methods = c.getMethods();
	    Object result = null;

	    try
	    {
	        for( int i = 0; i < methods.length; i++)
	        {
	            String name = methods[i].getName();
	            if( name.startsWith( methodName )   )
	                result = methods[i].invoke(obj, params);
	        }
	    }
	    catch( Exception e )
	    {
	       // A failure of the facade method itself comes as its cause.
	       throw new RuntimeException(e instanceof InvocationTargetException ? e.getCause() : e);
	    }
	    return( result );
	}
	
	private String getAuthenticationFacadeJNDI() {

		String jndi = null;

		// Server names compare case-insensitively, so "jboss" selects the first branch. An unset
		// or unknown value throws IllegalStateException, which the facade methods do not catch.
		String server = System.getProperty("APP_SERV");
		if ("JBOSS".equalsIgnoreCase(server)) {
			jndi = "ejb:PriroVan-ear-JBoss/PriroVan-ejb/AuthenticationFacadeBean!PriroVan.bpm.baas.AuthenticationFacadeRemote";
		} else if ("WEBLOGIC".equalsIgnoreCase(server)) {
			jndi = "AuthenticationFacadeBean#PriroVan.bpm.baas.AuthenticationFacadeRemote";
		} else if ("WEBSPHERE".equalsIgnoreCase(server)) {
			jndi = "AuthenticationFacadeBean#PriroVan.bpm.baas.AuthenticationFacadeRemote";
		}else
			throw new IllegalStateException("No server security configuration found");
		
		return jndi;
	}
	
	private String getLDAPFacadeJNDI() {

		String jndi = null;

		// Same server selection as the authentication facade, with the LDAP bean names.
		String server = System.getProperty("APP_SERV");
		if ("JBOSS".equalsIgnoreCase(server)) {
			jndi = "ejb:PriroVan-ear-JBoss/PriroVan-ejb/LDAPFacadeBean!PriroVan.bpm.baas.ldap.LDAPFacadeRemote";
		} else if ("WEBLOGIC".equalsIgnoreCase(server)) {
			jndi = "LDAPFacadeBean#PriroVan.bpm.baas.ldap.LDAPFacadeRemote"; 
		} else if ("WEBSPHERE".equalsIgnoreCase(server)) {
			jndi = "LDAPFacadeBean#PriroVan.bpm.baas.ldap.LDAPFacadeRemote";
		}else
			throw new IllegalStateException("No server security configuration found");
		
		return jndi;
	}

}

/*
 * Stand-in for the BPM server's LDAP facade interface, which cannot be had here (see README.md);
 * standin.bpm serves an implementation.
 */
package PriroVan.bpm.baas.ldap;

public interface LDAPFacadeRemote {

    boolean authenticateUser(String user, String domain, String password);
}

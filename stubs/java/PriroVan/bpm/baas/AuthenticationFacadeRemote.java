/*
 * Stand-in for the BPM server's authentication facade interface, which cannot be had here (see
 * README.md); standin.bpm serves an implementation.
 */
package PriroVan.bpm.baas;

public interface AuthenticationFacadeRemote {

    String getDefaultUser();

    String getAuthenticationDBOption(String option);

    boolean authenticateUser(String domain, String user, String encryptedPassword);

    boolean validateUser(String user);
}

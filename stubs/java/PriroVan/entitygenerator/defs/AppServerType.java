/*
 * Stand-in for the entity generator library, which cannot be had here (see README.md).
 */
package PriroVan.entitygenerator.defs;

public enum AppServerType {
    GLASSFISH,
    WEBLOGIC,
    WEBSPHERE,
    JBOSS
}

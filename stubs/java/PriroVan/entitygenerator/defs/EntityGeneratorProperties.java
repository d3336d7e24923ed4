/*
 * Stand-in for the entity generator library, which cannot be had here (see README.md).
 */
package PriroVan.entitygenerator.defs;

import PriroVan.entitygenerator.persistence.defs.DBProperties;

public class EntityGeneratorProperties {

    private AppServerType appServerType;
    private String generatedOutputPath;
    private DBProperties dbProperties;

    public AppServerType getAppServerType() {
        return appServerType;
    }

    public void setAppServerType(AppServerType appServerType) {
        this.appServerType = appServerType;
    }

    /**
     * The folder the generated jar goes to; it ends with a separator.
     */
    public String getGeneratedOutputPath() {
        return generatedOutputPath;
    }

    public void setGeneratedOutputPath(String generatedOutputPath) {
        this.generatedOutputPath = generatedOutputPath;
    }

    public DBProperties getDbProperties() {
        return dbProperties;
    }

    public void setDbProperties(DBProperties dbProperties) {
        this.dbProperties = dbProperties;
    }
}

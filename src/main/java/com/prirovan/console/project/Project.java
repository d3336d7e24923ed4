/*
 * Holds one project's settings as ProjectManager and the persistence layer set them. Apart from
 * getPrirovanEARPath, every accessor reads or writes a field directly, so the map and the
 * properties objects are shared, not copied. getPrirovanEARPath may change state. When no EAR name
 * is set, it lists the distribution folder for one. It also rewrites backslashes in prirovanHome,
 * so later getPrirovanHome calls return the normalized path.
 */
package com.prirovan.console.project;

import com.prirovan.console.util.FileOperationsManager;
import com.prirovan.console.util.IFileOperationsManager;

import java.util.HashMap;

public class Project implements IProject {

    private String name;
    private DBParameters dbProperties;
    private AppServerProperties serverProperties;
    private String prirovanHome;
    private int numBackup;
    private String earName;
    /**
     * Null until setOperations is called; the getter then returns that same map.
     */
    private HashMap<String, String> operations;
    /**
     * Filled in by ProjectManager.loadProject, not derived from prirovanHome.
     */
    private String repositoryPath;

    @Override
    public String getPrirovanHome() {
        return prirovanHome;
    }

    @Override
    public void setPrirovanHome(String configurationFilePath) {
        this.prirovanHome = configurationFilePath;
    }

    @Override
    public DBParameters getDbProperties() {
        return dbProperties;
    }

    @Override
    public void setDbProperties(DBParameters dbProperties) {
        this.dbProperties = dbProperties;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getNumBackup() {
        return numBackup;
    }

    @Override
    public void setNumBackup(int numBackup) {
        this.numBackup = numBackup;
    }

    @Override
    public AppServerProperties getServerProperties() {
        return serverProperties;
    }

    @Override
    public void setServerProperties(AppServerProperties serverProperties) {
        this.serverProperties = serverProperties;
    }

    @Override
    public HashMap<String, String> getOperations() {
        return operations;
    }

    @Override
    public void setOperations(HashMap<String, String> operations) {
        this.operations = operations;
    }

    /**
     * Full path of the EAR inside prirovanHome; both fields may be rewritten here.
     */
    @Override
    public String getPrirovanEARPath() {

        // With no EAR name set, the first .ear in prirovanHome is taken and kept; an empty listing
        // throws ArrayIndexOutOfBoundsException.
        if (earName == null || earName.isEmpty()) {
            // A new FileOperationsManager is built on each such call instead of being taken from a
            // field.
            IFileOperationsManager operManager = new FileOperationsManager();
            String[] file = operManager.getDirectoryFileNames(prirovanHome, ".ear");
            // The name is set only when missing, so later calls skip the listing and keep this
            // choice.
            earName = file[0];
        }
        // Normalization is stored back into prirovanHome. "C:\prirovan" with "app.ear" yields
        // "C:/prirovan/app.ear".
        if (prirovanHome.contains("\\")) {
            // prirovanHome must be non-null here, or contains throws NullPointerException.
            prirovanHome = prirovanHome.replace("\\", "/");
        }
        // The slash is added only when missing: "/opt/p/" with "a.ear" gives "/opt/p/a.ear", and
        // "/opt/p" gives the same.
        return (!prirovanHome.endsWith("/") && !prirovanHome.endsWith("\\") ? this.prirovanHome + "/" + earName : this.prirovanHome + earName);
    }

    @Override
    public String getEarName() {
        return earName;
    }

    @Override
    public void setEarName(String earName) {
        this.earName = earName;
    }

    @Override
    public String getRepositoryPath() {
        return repositoryPath;
    }

    @Override
    public void setRepositoryPath(String repositoryPath) {
        this.repositoryPath = repositoryPath;
    }
}

package com.prirovan.console.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class to manage the distributions
 *
 */
public class DistManager implements IDistManager {

    private String distDir;
    private String generatedDir;
    private String componentsDir;
    private IFileOperationsManager fileOperationsManager;
    private IZipUtilManager zipUtilManager;
    private String deploymentDescriptorPath;

    /**
     * Constructor for this class Initializes the dist, generated and patchset
     * directories path based on the repository directory
     *
     * @param repositoryPath is the repository directory
     * @param fileOperationsManager is an instance of {@link IFileOperationsManager}
     * @param zipUtilManager is an instance of {@link IZipUtilManager}
     */
    public DistManager(String repositoryPath, IFileOperationsManager fileOperationsManager, IZipUtilManager zipUtilManager) {
        // Adds a trailing separator so "/repo" gives "/repo/dist/", "/repo/generated/" and
        // "/repo/patchset/".
        if (!repositoryPath.endsWith(File.separator)) {
            repositoryPath += File.separator;
        }
        this.distDir = repositoryPath + "dist" + File.separator;
        this.generatedDir = repositoryPath + "generated" + File.separator;
        this.componentsDir = repositoryPath + "patchset" + File.separator;
        this.fileOperationsManager = fileOperationsManager;
        this.zipUtilManager = zipUtilManager;
    }

    /**
     * Builds the ear file in the dist dir, adding the generated jar and,
     * optionally, the patchset files
     */
    @Override
    public boolean buildDistribution(String filePath, boolean includePatchSet)
            throws UtilException {
        // Unpacks the EAR into dist/tmp, adds the generated jar, persistence.xml, patchset files
        // and descriptor, then zips back over the EAR in dist. A given file is copied and unpacked
        // into a new tmp dir; without one, an existing tmp dir is reused as it is.
        try {
            Hashtable<String, String> newFiles;
            String fileName = "";
            String[] files;
            String tempPath = this.distDir + "tmp" + File.separator;
            // A given path is copied into dist. Otherwise the first EAR already in dist is used.
            if (filePath != null && !filePath.isEmpty()) {
                fileName = this.fileOperationsManager.getFileName(filePath);
                // What an earlier extract or failed build left in tmp is not part of this archive.
                this.fileOperationsManager.deleteDir(tempPath);
                this.fileOperationsManager.copyFile(filePath, this.distDir + fileName);
                this.zipUtilManager.unzipFileToDisk(this.distDir + fileName, tempPath);
            } else {
                fileName = this.getDistEARName();
                
                if (fileName == null) {
                    Logger.getLogger(DistManager.class.getName()).log(Level.ERROR, "There is not an available Prirovan version.");
                    throw new UtilException("There is not an available Prirovan version.");
                }                
                if (!this.fileOperationsManager.exists(tempPath)) {
                    this.zipUtilManager.unzipFileToDisk(this.distDir + fileName, tempPath);
                }
            }

            // Search for the generated jar file
            files = this.fileOperationsManager.getDirectoryFileNames(this.generatedDir, "jar");
            // If the file exists, copy it to the temporary dir
            if (files.length > 0) {
                // Only the first jar listed in the generated dir is added, under its own name.
                this.fileOperationsManager.copyFile(this.generatedDir + files[0],
                        tempPath + files[0]);
            } else {
                Logger.getLogger(DistManager.class.getName()).log(Level.ERROR, "File Generated.jar not found.");
                throw new UtilException("File Generated.jar not found.");
            }

            // PriroVan-ejb.jar must already be at the tmp root. The descriptor goes in as
            // META-INF/persistence.xml inside that jar.
            if (this.fileOperationsManager.exists(this.generatedDir + "persistence.xml")) {

                newFiles = new Hashtable<String, String>();
                newFiles.put("META-INF/persistence.xml",
                        generatedDir + "persistence.xml");
                this.zipUtilManager.addFilesToExistingZip(
                        new File(tempPath + "PriroVan-ejb.jar"), newFiles);
            }

            // Patchset files land flat at the EAR root, not in subfolders.
            if (includePatchSet) {
                //Add patchset files to dist package
                files = this.fileOperationsManager.getDirectoryFileNames(componentsDir);

                for (int i = 0; i < files.length; i++) {
                    //Just copy the files
                    this.fileOperationsManager.copyFile(componentsDir + files[i],
                            tempPath + files[i]);
                }
            }

            // Copied after the patchset, so it replaces a same-named file a patchset put in
            // META-INF.
            if (deploymentDescriptorPath != null) {
                FileUtils.copyFileToDirectory(new File(deploymentDescriptorPath), new File(tempPath + "META-INF"));
            }

            // Zip the ear file
            this.zipUtilManager.zipFiles(this.distDir + fileName, tempPath);
            // Cleanup
            this.fileOperationsManager.deleteDir(tempPath);

            // Reaching here means the EAR was rewritten and tmp removed. If any step threw, tmp
            // stays, and the next build without a file reuses it without unzipping.
            return true;
        } catch (FileNotFoundException ex) {
            Logger.getLogger(DistManager.class.getName()).log(Level.ERROR, "", ex);
            // Only file-not-found messages get the directory suffix.
            throw new UtilException(ex.getMessage() + " in the specified directory.");
        } catch (IOException e) {
            Logger.getLogger(DistManager.class.getName()).log(Level.ERROR, "", e);
            throw new UtilException(e.getMessage());
        }
    }

    /**
     * @return is the dist dir
     */
    @Override
    public String getDistDir() {
        return distDir;
    }

    /**
     * @return is the generated dir
     */
    @Override
    public String getGeneratedDir() {
        return generatedDir;
    }

    /**
     * Extracts the ejb lib from the ear file into the lib dir
     */
    @Override
    public void extractEjbLib(String filePath) throws UtilException {

        // Always unzips into dist/tmp and never deletes it. A later buildDistribution without a
        // file will find tmp and skip its own unzip. The jar goes to ../lib relative to the
        // current directory.
        try {
            String fileName = "";
            String ejbLibName = "PriroVan-ejb.jar";

            if (filePath != null && !filePath.isEmpty()) {
                fileName = this.fileOperationsManager.getFileName(filePath);
                // Copy ear file to the dist dir
                this.fileOperationsManager.copyFile(filePath, this.distDir + fileName);
            } else {
                fileName = this.getDistEARName();
                
                if (fileName == null) {
                    Logger.getLogger(DistManager.class.getName()).log(Level.ERROR, "There is not an available Prirovan version.");
                    throw new UtilException("There is not an available Prirovan version.");
                }                
            }

            //Unzip the ear file into the tmp dir            
            this.zipUtilManager.unzipFileToDisk(this.distDir + fileName, this.distDir + "tmp" + File.separator);

            //Copy the ejb lib to the lib dir         
            this.fileOperationsManager.copyFile(this.distDir + "tmp" + File.separator + ejbLibName,
                    fileOperationsManager.getCurrentDirectory() + "../lib/" + ejbLibName);

        } catch (IOException ex) {
            Logger.getLogger(DistManager.class.getName()).log(Level.ERROR, ex.getMessage() + " in the specified directory.", ex);
            throw new UtilException(ex.getMessage() + " in the specified directory.");
        }
    }
    
    /**
     * @return the name of the first ear file in the dist dir, or null if there is none
     */
    @Override
    public String getDistEARName(){
        // Returns the first EAR listed in dist, or null when there is none. Callers must check for
        // null.
        String[] files = this.fileOperationsManager.getDirectoryFileNames(this.distDir, "ear");
        
        if(files.length > 0){
            return files[0];
        }
        
        return null;
    }

    /**
     * Configurar el path del descriptor de depliegue
     * @param deploymentDescriptorPath 
     */
    @Override
    public void setDeploymentDescriptorPath(String deploymentDescriptorPath) {
        // When null, buildDistribution adds no descriptor.
        this.deploymentDescriptorPath = deploymentDescriptorPath;
    }
    
    
}

package com.prirovan.console.project;

import com.prirovan.console.util.IFileOperationsManager;
import com.prirovan.console.util.MiscellaneousUtilManager;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Manages project folders under the console root: each project gets projects/<name> with dist,
 * generated, lib, patchset, profile and scripts subfolders, plus stored settings.
 */
public class ProjectManager {

    private IProjectPersistence persist;
    private IFileOperationsManager fileOperationsManager;
    private String projectHome;

    public ProjectManager(IFileOperationsManager fileOperationsManager) {

        this.persist = new ProjectPersistence(fileOperationsManager, new MiscellaneousUtilManager());
        this.fileOperationsManager = fileOperationsManager;
        // Plain concatenation: getRootDirectory must end with a separator.
        this.projectHome = this.fileOperationsManager.getRootDirectory() + "projects/";

        if (!this.fileOperationsManager.exists(projectHome)) {
            this.fileOperationsManager.createDirectory(projectHome);
        }
    }

    /**
     * Crear un nuevo proyecto.
     *
     * @param project Objeto con las propiedades del proyecto.
     * @throws @see{ProjectManagerException}
     */
    public void createProject(Project project) throws ProjectManagerException {

        // Fails when the project folder already exists, so a name is never created twice.
        this.createRepository(project);
        try {
            // On a save failure the stored project is deleted, and the error logged and rethrown.
            this.persist.saveProject(project);
        } catch (ProjectManagerException pme) {
            Logger.getLogger(ProjectManager.class.getName()).log(Level.ERROR, "", pme);
            this.deleteProject(project.getName());
            throw pme;
        }
    }

    /**
     * Crear un nuevo proyecto.
     *
     * @param filePath Ruta del archivo con las propiedades del proyecto a
     * crear.
     * @throws @see{ProjectManagerException}
     */
    public void createProject(String filePath) throws ProjectManagerException {
        // Unlike the overload above, a save failure here keeps the new folders.
        Project project = this.persist.getProjectByFile(filePath);
        this.createRepository(project);
        this.persist.saveProject(project);
    }

    /**
     * Editar un proyecto existente o crear uno nuevo si no existe.
     *
     * @param filePath Ruta del archivo con las propiedades del proyecto a
     * crear.
     * @throws @see{ProjectManagerException}
     */
    public void editProject(String filePath) throws ProjectManagerException {
        Project project = this.persist.getProjectByFile(filePath);
        // An existing project keeps its folders; only scripts is emptied and the EAR recopied
        // before saving. Otherwise it is created from scratch.
        if (this.fileOperationsManager.exists(this.projectHome + project.getName())) {
            this.fileOperationsManager.deleteDir(this.projectHome + project.getName() + "/scripts");
            this.fileOperationsManager.createSubDirectory(this.projectHome + project.getName(), "scripts");
            try {
                this.copyPriroVanVersion(project.getPrirovanHome(), this.projectHome + project.getName());
            } catch (IOException ex) {
                Logger.getLogger(ProjectManager.class.getName()).log(Level.ERROR, "", ex);
                throw new ProjectManagerException(ex.getMessage());
            }
            this.persist.saveProject(project);
        } else {
            this.createProject(project);
        }
    }

    /**
     * Editar un proyecto existente.
     *
     * @param project Objeto con las propiedades del proyecto.
     * @throws @see{ProjectManagerException}
     */
    public void editProject(Project project) throws ProjectManagerException {

        try {
            // No existence check: the project folder must exist, or createSubDirectory and the
            // copy into dist have no parent.
            this.fileOperationsManager.deleteDir(this.projectHome + project.getName() + "/scripts");
            this.fileOperationsManager.createSubDirectory(this.projectHome + project.getName(), "scripts");
            this.copyPriroVanVersion(project.getPrirovanHome(), this.projectHome + project.getName());
            this.persist.saveProject(project);
        } catch (IOException ex) {
            Logger.getLogger(ProjectManager.class.getName()).log(Level.ERROR, "", ex);
            throw new ProjectManagerException(ex.getMessage());
        }
    }

    /**
     * Cargar las propiedades de un proyecto.
     *
     * @param name Nombre del proyecto a cargar.
     * @throws @see{ProjectManagerException}
     */
    public Project loadProject(String name) throws ProjectManagerException {
        Project project = this.persist.getProjectByName(name);
        // The repository path is always recomputed from projectHome, overriding any stored value.
        project.setRepositoryPath(getRepositoryPath(name));
        return project;
    }

    /**
     * Eliminar un proyecto existente.
     *
     * @param name Nombre del proyecto a eliminar.
     * @throws @see{ProjectManagerException}
     */
    public void deleteProject(String name) throws ProjectManagerException {
        this.persist.deleteProject(name);
    }

    /**
     * Crear repositorio del proyecto en el sistema de archivos donde se
     * ejecuta la consola.
     *
     * @param project Objeto con las propiedades del proyecto.
     * @throws ProjectManagerException Excepción generada al crear el
     * repositorio.
     */
    private void createRepository(Project project) throws ProjectManagerException {
        try {

            String directoryPath = this.projectHome + project.getName();

            // Throwing here before anything is created leaves an existing project untouched.
            if (this.fileOperationsManager.exists(directoryPath)) {
                String errorMsg = "There is already a JEE project named \"" + project.getName() + "\" in the path \"" + this.projectHome + "\"";
                Logger.getLogger(ProjectManager.class).log(Level.ERROR, errorMsg);
                throw new ProjectManagerException(errorMsg);
            }

            this.fileOperationsManager.createDirectory(directoryPath);
            // dist must exist before copyPriroVanVersion, which copies the EAR into it.
            this.fileOperationsManager.createSubDirectory(directoryPath, "dist");
            this.fileOperationsManager.createSubDirectory(directoryPath, "generated");
            this.fileOperationsManager.createSubDirectory(directoryPath, "lib");
            this.fileOperationsManager.createSubDirectory(directoryPath, "patchset");
            this.fileOperationsManager.createSubDirectory(directoryPath, "profile");
            this.fileOperationsManager.createSubDirectory(directoryPath, "scripts");
            this.copyPriroVanVersion(project.getPrirovanHome(), directoryPath);
        } catch (Exception ex) {
            Logger.getLogger(ProjectManager.class.getName()).log(Level.ERROR, "", ex);
            throw new ProjectManagerException(ex.getMessage());
        }
    }

    /**
     * Obtener ruta del repositorio del proyecto.
     *
     * @param projectName Nombre del proyecto.
     * @return Ruta del repositorio del proyecto.
     */
    private String getRepositoryPath(String projectName) {
        // projectHome "/opt/console/projects/" and "demo" give "/opt/console/projects/demo/" on
        // Unix.
        return this.projectHome + projectName + File.separator;
    }

    /**
     * Obtener nombre del dist.
     *
     * @param path Ruta de los distribuidos de PriroVan.
     * @return Nombre del archivo distribuido.
     */
    public String getPrirovanDistName(String path) {
        // Takes the first .ear listed; an empty listing throws ArrayIndexOutOfBoundsException.
        String[] file = fileOperationsManager.getDirectoryFileNames(path, ".ear");
        return file[0];
    }

    /**
     * Copiar archivo ear de Prirovan desde el repositorio de Prirovan al
     * repositorio del proyecto creado por la consola.
     *
     * @param prirovanHome Ruta del repositorio de archivos distribuidos por
     * Prirovan.
     * @param projectHome Ruta del repositorio del proyecto.
     * @throws IOException Excepción generada al copiar el archivo ear.
     */
    private void copyPriroVanVersion(String prirovanHome, String projectHome) throws IOException {

        // Source and target use File.separator; the target is <project>/dist/<ear>.
        String earName = this.getPrirovanDistName(prirovanHome);
        String srcPathFile = prirovanHome + File.separator + earName;
        String distPathFile = projectHome + File.separator + "dist" + File.separator + earName;
        fileOperationsManager.copyFile(srcPathFile, distPathFile);
    }
}

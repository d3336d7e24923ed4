/*
 * Stores each project as XStream XML at projects/<name>/profile/<name>.xml under the file
 * manager's root directory, and reads it back. saveProject writes with a plain XStream. Both
 * readers parse with the restricted XStream from createProjectXStream, and getProjectByFile first
 * checks the file against the bundled project.xsd. getProjectByName also fills the project's
 * operation scripts from a bundled operations XML that is chosen by operating system and keyed by
 * the server type read from the file. deleteProject removes the whole project directory.
 */
package com.prirovan.console.project;

import com.prirovan.console.operation.old.AppServerCommand;
import com.prirovan.console.util.IFileOperationsManager;
import com.prirovan.console.util.IMiscellaneousUtilManager;
import com.prirovan.console.util.MiscellaneousUtilManager;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ProjectPersistence implements IProjectPersistence {

    /**
     * Every read, write, delete and the root directory come from fileOperationsManager, and paths
     * are built by plain string concatenation on that root.
     */
    private IFileOperationsManager fileOperationsManager;
    private IMiscellaneousUtilManager miscUtilManager;

    public ProjectPersistence(IFileOperationsManager fileOperationsManager, IMiscellaneousUtilManager miscUtilManager) {

        this.fileOperationsManager = fileOperationsManager;
        this.miscUtilManager = miscUtilManager;
    }    

    /**
     * Reading starts from NoTypePermission.NONE and then allows nulls, primitives, arrays, String,
     * the Collection, Map and Date hierarchies, and every class under com.prirovan.console. A
     * project field of any other type makes fromXML fail. The "project" alias must match the one
     * used in saveProject.
     */
    private static XStream createProjectXStream() {
        XStream xstream = new XStream(new DomDriver("UTF-8"));
        // NONE is added first because adding it clears earlier permissions, so the allow rules
        // below are the only types accepted.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.addPermission(ArrayTypePermission.ARRAYS);
        xstream.allowTypes(new Class[]{String.class});
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypeHierarchy(Date.class);
        // The double star matches subpackages at any depth, so every project, operation and util
        // class can be read.
        xstream.allowTypesByWildcard(new String[]{"com.prirovan.console.**"});
        xstream.alias("project", Project.class);
        return xstream;
    }

    @Override
    public boolean saveProject(Project project) throws ProjectManagerException {

        // Writing needs no type permissions, so a plain XStream is enough, but the alias must
        // equal the reader's so the root element stays <project>.
        XStream xstream = new XStream(new DomDriver("UTF-8"));
        xstream.alias("project", Project.class);
        String xml = xstream.toXML(project);
        
        String fileName = project.getName() + ".xml";
        // The root is concatenated directly, so it must end with a separator; with root "/opt/pv/"
        // and name "demo" on Unix the path is "/opt/pv/projects/demo/profile/demo.xml".
        String projectDir = this.fileOperationsManager.getRootDirectory() + "projects/" + project.getName() + File.separator;
        String profileDir = "profile" + File.separator;
        String filePath = projectDir + profileDir + fileName;
        
        try {
            
            //Writes the project file
            this.fileOperationsManager.create(filePath, xml);

            // Success is reported as true and failure always arrives as ProjectManagerException,
            // so false is never returned.
            return true;
        } catch (IOException ex) {
            Logger.getLogger(ProjectPersistence.class.getName()).log(Level.ERROR, null, ex);
            throw new ProjectManagerException("Exception trying to save source file for : " + filePath);
        }
    }

    @Override
    public Project getProjectByName(String projectName) throws ProjectManagerException {

        Project project = null;

        try {

            XStream xstream = createProjectXStream();

            String fileName = projectName + ".xml";
            // This must build the same path as saveProject, or a saved project cannot be found by
            // name.
            String filePath = this.fileOperationsManager.getRootDirectory() + "projects/" + projectName + File.separator + "profile" + File.separator + fileName;
                        
            // Parsing fails for any field type outside the permissions set in
            // createProjectXStream.
            project = (Project) xstream.fromXML(this.fileOperationsManager.getFileContent(filePath));
            // Operations are not read from the file but rebuilt on each load, so serverProperties
            // and its type must be present in the saved XML.
            project.setOperations(this.getOperations(project.getServerProperties().type));

            return project;
        } catch (IOException ex) {
            Logger.getLogger(ProjectPersistence.class.getName()).log(Level.ERROR, null, ex);
            throw new ProjectManagerException("Project '" + projectName + "' does not exist.\nException Description: " + ex.getMessage());
        }

    }

    @Override
    public Project getProjectByFile(String filePath) throws ProjectManagerException {

        Project project = null;

        try {
            //Validates the console project file
            this.validateProjectFile(filePath);

            XStream xstream = createProjectXStream();
            // Unlike getProjectByName, operations are not filled in here.
            project = (Project) xstream.fromXML(this.fileOperationsManager.getFileContent(filePath));
            
        } catch (Exception ex) {
            
            // An IOException from a missing file gets the "does not exist" message, and any other
            // exception, including a schema failure, is rewrapped with the parsing prefix.
            if(ex instanceof IOException){
                Logger.getLogger(ProjectPersistence.class.getName()).log(Level.ERROR, null, ex);
                throw new ProjectManagerException("Project File '" + filePath + "' does not exist.\nException Description: " + ex.getMessage());
            }
            else{
                Logger.getLogger(ProjectPersistence.class.getName()).log(Level.ERROR, null, ex);
                throw new ProjectManagerException("ERROR parsing project File: " + ex.getMessage());
            }
        }

        return project;
    }
    
    private void validateProjectFile(String projectFile) throws ProjectManagerException, IOException{
        try {
                        
            SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");            
            // The schema is loaded from the classpath on every call.
            Schema schema = factory.newSchema(ProjectPersistence.class.getResource("/config/project.xsd"));
            Validator validator = schema.newValidator();
            // Do not resolve external DTDs or schemas referenced by the project file
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");

            // StreamSource takes the path as a system ID, so the validator opens the file itself,
            // apart from the getFileContent read used for parsing.
            Source source = new StreamSource(projectFile);
            
            // Check against schema
            validator.validate(source);

            
        } catch (SAXException ex) {
            // Only schema and parse errors become ProjectManagerException here, and an IOException
            // goes up to getProjectByFile.
            Logger.getLogger(ProjectPersistence.class.getName()).log(Level.ERROR, null, ex);
            throw new ProjectManagerException("The Project File '" + projectFile + "' is not valid because: " + ex.getMessage());
        }
    }
    
    
    /**
     * Builds a map from each AppServerCommand name to the script path found for the given server
     * type in the operations file for the current operating system.
     */
    private HashMap<String, String> getOperations(AppServerType type) throws IOException{        
    
        HashMap<String, String> operations = new HashMap<String, String>();
        InputStream is = null;
        
        try
        {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            
            // Only the exact string "windows" selects the Windows file, and any other OS name uses
            // the Unix one.
            if(MiscellaneousUtilManager.getOsName().equals("windows")){
                is = ProjectPersistence.class.getResourceAsStream("/config/operations_win.xml");
            }else{
                is = ProjectPersistence.class.getResourceAsStream("/config/operations_unx.xml");
            }
            
            Document doc = builder.parse(is);
            
            JXPathContext context = JXPathContext.newContext(doc);
            
            for(AppServerCommand oper : AppServerCommand.values()){
                // For type GLASSFISH and a command constant START the query is
                // "/PriroVanJEEConsole/appServer[@name='GLASSFISH']/operations/start/script".
                String value = (String) context.getValue("/PriroVanJEEConsole/appServer[@name='" + type.name() + "']/operations/" + oper.name().toLowerCase() + "/script");
                // Keys keep the enum name's original case, while the XPath uses it in lower case.
                operations.put(oper.name(), value);
            }
        }
        catch(SAXException ex){
            Logger.getLogger(ProjectPersistence.class.getName()).log(Level.ERROR, null, ex);
            // Parser errors are wrapped unchecked, so callers that only catch IOException do not
            // handle them.
            throw new RuntimeException(ex);
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(ProjectPersistence.class.getName()).log(Level.ERROR, null, ex);
            throw new RuntimeException(ex);
        } finally{
            is.close();
        }
        
        
        return operations;  
    }

    @Override
    public boolean deleteProject(String projectName) throws ProjectManagerException {
            
        // The whole project directory, profile included, is removed, and the result is whatever
        // deleteDir reports.
        return this.fileOperationsManager.deleteDir(this.fileOperationsManager.getRootDirectory() + "projects/" + projectName);
    }         

}

package com.prirovan.console.view.cmdline;

import com.prirovan.console.controller.AppServerManagerController;
import com.prirovan.console.controller.ProjectManagerController;
import com.prirovan.console.view.IAppServerManagerView;
import com.prirovan.console.view.IConsoleManagerView;
import com.prirovan.console.view.IProjectManagerView;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Parses command-line arguments into a view and creates the matching controller. The settings
 * parser and all tokens are static and shared, and every initialize method adds its tokens to the
 * same sm_main. Tokens therefore accumulate across calls within one process.
 */
public abstract class AbstractCommandLineView {
	protected static ApplicationSettings sm_main = new ApplicationSettings();

	protected static BooleanToken sm_generateEntity = new BooleanToken("e",
			"Generate Entities", "", ApplicationSettingsOptions.optDoNotIgnoreUnknown,
			false);

	protected static BooleanToken sm_patchSet = new BooleanToken("u",
			"Include Patch Set", "", ApplicationSettingsOptions.optDoNotIgnoreUnknown,
			false);

	protected static BooleanToken sm_includeClusterConf = new BooleanToken("c",
			"Include Cluster Configuration", "", ApplicationSettingsOptions.optDoNotIgnoreUnknown,
			false);

	protected static StringToken sm_fileEAR = new StringToken("f",
			"EAR Path (Default: <BIZAGIBPMJEE_HOME>)", "", ApplicationSettingsOptions.optDoNotIgnoreUnknown, "");

	protected static StringToken sm_project = new StringToken("p",
			"Project Name", "", ApplicationSettingsOptions.optIgnoreUnknown, "");

	/**
	 * Switchless tokens take their option from optIgnoreUnknown plus an offset of 1 or 2. Several
	 * tokens share the same offset.
	 */
	protected static StringToken sm_earName = new StringToken("",
			"EAR Name", "", ApplicationSettingsOptions.optIgnoreUnknown+1, "");

	protected static StringToken sm_projectFile = new StringToken("",
			"Project File Path", "", ApplicationSettingsOptions.optIgnoreUnknown+2, "");
	
	/**
	 * This token is separate from sm_project ("p"). Delete reads this one, not sm_project.
	 */
	protected static StringToken sm_projectName = new StringToken("",
			"Project Name", "", ApplicationSettingsOptions.optIgnoreUnknown+2, "");
	
	protected static StringToken sm_port = new StringToken("",
			"Port", "", ApplicationSettingsOptions.optIgnoreUnknown+1, "5680");
	

	/**
	 * The default is empty, and the view then reports an empty target path because getTargetPath
	 * appends a separator only to a non-empty path.
	 */
	protected static StringToken sm_outputPath = new StringToken("o",
			"Output Path (Default: <CONSOLEJEE_HOME>/projects/<PROJECT_NAME>/dist/)", "",
			ApplicationSettingsOptions.optDoNotIgnoreUnknown, "");

	protected static StringToken sm_refreshFileEAR = new StringToken("",
			"EAR Path", "", ApplicationSettingsOptions.optIgnoreUnknown+1, "");
	
	protected static BooleanToken sm_consoleMode = new BooleanToken("m",
			"Execution Mode (Command line for users / Comman line for applications)", "",
			ApplicationSettingsOptions.optDoNotIgnoreUnknown, false);
	
	protected static StringToken sm_componentPath = new StringToken("",
			"EAR/JAR Path", "", ApplicationSettingsOptions.optIgnoreUnknown+1, "");

	
	protected ProjectManagerController pManagerController;
	protected AppServerManagerController serverManagerController;
	protected ConsoleOperation oper;
	protected ResourceBundle messages;
	
	/**
	 * Registers the mode flag for every operation, before any operation-specific tokens are added.
	 */
	public AbstractCommandLineView() {
		
		sm_main.addToken(sm_consoleMode);
		
		//Load the messages string according to the locale 
		messages = ResourceBundle.getBundle("com.prirovan.console.view.cmdline.MessagesBundle", Locale.getDefault());
	}

	public abstract void processRequest(String[] args);

	/**
	 * Method that initializes a project manager view with command lines arguments
	 * @param view 
	 * @param args command lines arguments
	 * @throws Exception
	 */
	protected void initializeCreateProjectArgs(IConsoleManagerView view, String[] args) throws Exception
	{
		// Throws ClassCastException if the view passed in is not a project view.
		IProjectManagerView pView = (IProjectManagerView) view;
		pView.setOperation(this.oper);
		sm_main.addToken(sm_projectFile);
		sm_main.parseArgs(args);

		pView.setConfigurationFilePath(sm_projectFile.getValue());
		// Built only after the view holds the parsed values.
		this.pManagerController = new ProjectManagerController(pView);
	}	
	
	/**
	 * Method that initializes a project manager view with command lines arguments
	 * @param view 
	 * @param args command lines arguments
	 * @throws Exception
	 */
	protected void initializeDeleteProjectArgs(IConsoleManagerView view, String[] args) throws Exception
	{
		IProjectManagerView pView = (IProjectManagerView) view;
		pView.setOperation(this.oper);
		sm_main.addToken(sm_projectName);
		sm_main.parseArgs(args);

		pView.setProjectName(sm_projectName.getValue());
		this.pManagerController = new ProjectManagerController(pView);
	}	
	
	/**
	 * Method that sets the application settings to perform the preDeploy action of the controller
	 * @param view server manager view 
	 * @param args command lines arguments
	 * @throws Exception
	 */
	protected void initializePreDeployArgs(IConsoleManagerView view, String[] args) throws Exception {
		IAppServerManagerView serverView = (IAppServerManagerView)view;
		serverView.setOperation(this.oper);

		sm_main.addToken(sm_patchSet);
		sm_main.addToken(sm_includeClusterConf);
		sm_main.addToken(sm_outputPath);
		sm_main.addToken(sm_fileEAR);
		sm_main.addToken(sm_project);
		sm_main.parseArgs(args);


		// Predeploy always generates entities. The -e token is not registered on this path.
		serverView.setGenerateEntities(true);
		serverView.setIncludePatchSet(sm_patchSet.getValue());
		serverView.setIncludeClusterConf(sm_includeClusterConf.getValue());
		serverView.setTargetPath(sm_outputPath.getValue());
		serverView.setProjectName(sm_project.getValue());
		serverView.setEARFullPath(sm_fileEAR.getValue());
		
		this.serverManagerController = new AppServerManagerController(serverView);
	}

	/**
	 * Method that sets the application settings to perform the deploy action of the controller
	 * @param view 
	 * @param args
	 */
	protected void initializeDeployArgs(IConsoleManagerView view, String[] args) throws Exception {
		IAppServerManagerView serverView = (IAppServerManagerView)view;
		serverView.setOperation(this.oper);

		sm_main.addToken(sm_generateEntity);
		sm_main.addToken(sm_patchSet);
		sm_main.addToken(sm_project);
		sm_main.addToken(sm_fileEAR);

		sm_main.parseArgs(args);

		
		serverView.setGenerateEntities(sm_generateEntity.getValue());
		serverView.setIncludePatchSet(sm_patchSet.getValue());		
		serverView.setProjectName(sm_project.getValue());
		serverView.setEARFullPath(sm_fileEAR.getValue());
		
		this.serverManagerController = new AppServerManagerController(serverView);
	}

	/**
	 * Method that sets the application settings to perform the refreshAppServer action of the controller
	 * @param view 
	 * @param args
	 */
	protected void initializeRefreshAppServerArgs(IConsoleManagerView view, String[] args) throws Exception {
		IAppServerManagerView serverView = (IAppServerManagerView)view;
		serverView.setOperation(this.oper);

		sm_main.addToken(sm_patchSet);
		sm_main.addToken(sm_project);
		sm_main.addToken(sm_refreshFileEAR);

		sm_main.parseArgs(args);

		// Always generates entities, like predeploy.
		serverView.setGenerateEntities(true);
		serverView.setIncludePatchSet(sm_patchSet.getValue());		
		serverView.setProjectName(sm_project.getValue());
		serverView.setEARFullPath(sm_refreshFileEAR.getValue());
		
		this.serverManagerController = new AppServerManagerController(serverView);
	}
	
	/**
	 * Method that sets the application settings to perform the unPublish action of the controller
	 * @param view 
	 * @param args
	 */
	protected void initializeUnPublishArgs(IConsoleManagerView view, String[] args) throws Exception {
		IAppServerManagerView serverView = (IAppServerManagerView)view;
		serverView.setOperation(this.oper);

		sm_main.addToken(sm_project);
		sm_main.parseArgs(args);
		serverView.setProjectName(sm_project.getValue());
		
		this.serverManagerController = new AppServerManagerController(serverView);
	}	
	
	/**
	 * Method that sets the application settings to perform the unDeploy action of the controller
	 * @param view 
	 * @param args
	 */
	protected void initializeUnDeployArgs(IConsoleManagerView view, String[] args) throws Exception {
		IAppServerManagerView serverView = (IAppServerManagerView)view;
		serverView.setOperation(this.oper);

		sm_main.addToken(sm_project);
		sm_main.addToken(sm_earName);
		sm_main.parseArgs(args);
		serverView.setProjectName(sm_project.getValue());
		serverView.setEarName(sm_earName.getValue());
		this.serverManagerController = new AppServerManagerController(serverView);
	}		
	/**
	 * Method that sets the application settings to perform
	 * common application server actions of the controller
	 * @param view 
	 * @param args
	 */
	protected void initializeAppServerCommonArgs(IConsoleManagerView view, String[] args) throws Exception {
		IAppServerManagerView serverView = (IAppServerManagerView)view;
		serverView.setOperation(this.oper);

		sm_main.addToken(sm_project);
		sm_main.parseArgs(args);
		serverView.setProjectName(sm_project.getValue());
		this.serverManagerController = new AppServerManagerController(serverView);
	}		
	
	/**
	 * Returns the Version of the Console
	 * @return
	 */
	protected String getVersion() throws Exception {		
		// Reads whichever META-INF/MANIFEST.MF the context class loader resolves first.
		try (InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("META-INF/MANIFEST.MF")) {
			Manifest manifest = new Manifest(inputStream);
			Attributes mattr = manifest.getMainAttributes();
			// Reads the attribute named exactly "Version". Returns null when that attribute is absent.
			return mattr.getValue("Version");
		}
	}
	
	/**
	 * Returns the Version of the Console file archive
	 * @param filePath File archive path
	 * @return
	 * @throws Exception
	 */
	protected String getVersion(String filePath) throws Exception {
		// Logs under CommandLineView's logger name.
		Logger.getLogger(CommandLineView.class.getName()).log(
                Level.INFO, "FilePath: " + filePath);
		File f = new File(filePath);
		try (JarFile jar = new JarFile(f)) {
			Manifest manifest = jar.getManifest();
			Attributes mattr = manifest.getMainAttributes();
			return mattr.getValue("Version");
		}
	}
	
}

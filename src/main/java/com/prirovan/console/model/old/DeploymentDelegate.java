/*
 * Drives a project's build-and-deploy flow. preDeploy and deploy point a new DistManager at the
 * project's repository folder, extract the EJB library, optionally generate entities from the
 * project's database settings, and then build the distribution. preDeploy stops there and reports
 * where the EAR is. deploy also uploads the EAR and a generated deploy script to the remote server
 * and runs that script. executeCommand only generates and runs one server script remotely. Each
 * stage is bracketed by startOperation and endOperation on one shared ProgressEvent, and each
 * change goes to the listener list passed in, which may be null.
 */
package com.prirovan.console.model.old;

import PriroVan.entitygenerator.EntityGeneratorException;
import PriroVan.entitygenerator.EntityGeneratorImpl;
import PriroVan.entitygenerator.IEntityGenerator;
import PriroVan.entitygenerator.defs.AppServerType;
import PriroVan.entitygenerator.defs.EntityGeneratorProperties;
import PriroVan.entitygenerator.persistence.defs.DBProperties;

import com.prirovan.console.appserver.AbstractScriptManager;
import com.prirovan.console.appserver.ScriptManagerException;
import com.prirovan.console.appserver.ScriptManagerFactory;
import com.prirovan.console.model.GenericEvent;
import com.prirovan.console.model.IntermediateOperationType;
import com.prirovan.console.model.ProgressEvent;
import com.prirovan.console.operation.old.AppServerCommand;
import com.prirovan.console.operation.old.PriroVanAdmin;
import com.prirovan.console.operation.old.IOperationManagerScript;
import com.prirovan.console.operation.old.OperationManagerException;
import com.prirovan.console.project.Project;
import com.prirovan.console.util.ConsoleManagerException;
import com.prirovan.console.util.DistManager;
import com.prirovan.console.util.IDistManager;
import com.prirovan.console.util.IFileOperationsManager;
import com.prirovan.console.util.IZipUtilManager;
import com.prirovan.console.util.UtilException;

import java.io.File;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DeploymentDelegate
{
	/**
	 * Reset by every public method to the file root, plus "projects", plus the project name.
	 * preDeploy and deploy give it to their new DistManager.
	 */
	private String repositoryPath;

	/**
	 * One object serves every notification, so listeners get the same instance each time, with its
	 * state changed between calls.
	 */
	private ProgressEvent pEvent = new ProgressEvent();
	private IFileOperationsManager fileOperationsManager;
	private IZipUtilManager zipUtilManager;
	/**
	 * preDeploy and deploy overwrite this with a DistManager bound to the repository path, so
	 * neither of them uses the instance from the constructor.
	 */
	private IDistManager distManager;

	public DeploymentDelegate(IFileOperationsManager fileOperationsManager, IDistManager distManager,
							  IZipUtilManager zipUtilManager)
	{
		this.fileOperationsManager = fileOperationsManager;
		this.distManager = distManager;
		this.zipUtilManager = zipUtilManager;
	}

	/**
	 * Returns a message naming where the EAR is: the output path plus distPath's file name when
	 * outputPath is non-empty, otherwise the dist directory plus that name.
	 */
	public Object preDeploy(Project project, String distPath, String outputPath, boolean generateEntities,
							boolean includePatchSet, List<IModelListener> listeners)
		throws ScriptManagerException, OperationManagerException, UtilException
	{
		Object result = null;
		this.pEvent.setStepsTotal(4);

		// No separator is added after the root: a root of "/home/u/" and a project named "demo"
		// give "/home/u/projects/demo".
		this.repositoryPath = this.fileOperationsManager.getRootDirectory() + "projects" + File.separator + project.getName();

		// The EJB library must be extracted from distPath before entity generation and the build,
		// because both run against this DistManager.
		this.distManager = new DistManager(this.repositoryPath, this.fileOperationsManager, this.zipUtilManager);
		this.distManager.extractEjbLib(distPath);
		IEntityGenerator generator;
		if (generateEntities)
		{
			try
			{
				this.pEvent.startOperation(IntermediateOperationType.GENERATE_ENTITIES);

				notifyModelListeners(listeners, this.pEvent);

				generator = new EntityGeneratorImpl(getProperties(this.distManager, project));
				generator.generateAllEntities();

				this.pEvent.endOperation();
				notifyModelListeners(listeners, this.pEvent);
			}
			catch (Exception ege)
			{
				// Every exception from building the properties or generating entities ends up
				// here. It is logged and rethrown as ConsoleManagerException, so the build never
				// starts.
				Logger.getLogger(DeploymentDelegate.class.getName()).log(Level.ERROR, "", ege);
				throw new ConsoleManagerException("Error generating entities: " + ege.getMessage());
			}
		}
		else
		{
			this.pEvent.setStepsTotal(-1);
		}
		this.pEvent.startOperation(IntermediateOperationType.BUILD_EAR);

		notifyModelListeners(listeners, this.pEvent);

		this.distManager.buildDistribution(distPath, includePatchSet);

		this.pEvent.endOperation();
		notifyModelListeners(listeners, this.pEvent);

		String fileName = this.fileOperationsManager.getFileName(distPath);

		// A null or empty outputPath leaves the EAR in the dist directory. Otherwise the local
		// script operation manager copies it. Path and name are joined directly, so "/tmp/out/"
		// and "app.ear" read "/tmp/out/app.ear".
		if ((outputPath != null) && (!outputPath.isEmpty()))
		{
			IOperationManagerScript oper = PriroVanAdmin.getInstance().getOperationManagerByScriptLocal();
			oper.transferFile(this.distManager.getDistDir(), outputPath, fileName);
			result = "Prirovan EAR generated sucessfully in the path: " + outputPath + fileName;
		}
		else
		{
			result = "Prirovan EAR generated sucessfully in the path: " + this.distManager.getDistDir() + fileName;
		}
		return result;
	}

	/**
	 * Builds as preDeploy does, copies the EAR to <prirovanHome>/prirovan/ on the remote server, then
	 * runs the generated deploy script from <prirovanHome>/scripts/. Returns that command's result.
	 */
	public Object deploy(Project project, String distPath, boolean generateEntities, boolean includePatchSet,
						 List<IModelListener> listeners)
		throws ScriptManagerException, OperationManagerException, UtilException
	{
		// With entity generation there are four tracked operations: GENERATE_ENTITIES, BUILD_EAR,
		// TRANFER_EAR and EXECUTE_SCRIPT.
		this.pEvent.setStepsTotal(4);

		Object result = null;
		String remotePath = "";

		IOperationManagerScript oper = null;
		this.repositoryPath = this.fileOperationsManager.getRootDirectory() + "projects/" + project.getName();

		String fileName = this.fileOperationsManager.getFileName(distPath);
		this.distManager = new DistManager(this.repositoryPath, this.fileOperationsManager, this.zipUtilManager);

		this.distManager.extractEjbLib(distPath);

		IEntityGenerator generator;
		if (generateEntities)
		{
			try
			{
				this.pEvent.startOperation(IntermediateOperationType.GENERATE_ENTITIES);

				notifyModelListeners(listeners, this.pEvent);

				generator = new EntityGeneratorImpl(getProperties(this.distManager, project));
				generator.generateAllEntities();

				this.pEvent.endOperation();
				notifyModelListeners(listeners, this.pEvent);
			}
			catch (EntityGeneratorException ege)
			{
				// Only EntityGeneratorException becomes ConsoleManagerException here. Other
				// exceptions from this block propagate as they are.
				Logger.getLogger(DeploymentDelegate.class.getName()).log(Level.ERROR, "", ege);
				throw new ConsoleManagerException("Error generating entities: " + ege.getMessage());
			}
		}
		else
		{
			this.pEvent.setStepsTotal( -1);
		}
		this.pEvent.startOperation(IntermediateOperationType.BUILD_EAR);
		notifyModelListeners(listeners, this.pEvent);

		this.distManager.buildDistribution(distPath, includePatchSet);

		this.pEvent.endOperation();
		notifyModelListeners(listeners, this.pEvent);

		this.pEvent.startOperation(IntermediateOperationType.TRANFER_EAR);
		notifyModelListeners(listeners, this.pEvent);
		
		// One remote operation manager, bound to the project's server properties, handles both the
		// EAR upload and the script run.
		oper =
				PriroVanAdmin.getInstance().getOperationManagerByScriptRemote(project.getServerProperties());
		
		// For example, a prirovanHome of "/opt/bz" gives "/opt/bz/prirovan/".
		remotePath = project.getPrirovanHome() + "/" + "prirovan/";
		
		oper.transferFile(this.distManager.getDistDir(), remotePath, fileName);
        this.pEvent.endOperation();
        notifyModelListeners(listeners, this.pEvent);

        this.pEvent.startOperation(IntermediateOperationType.EXECUTE_SCRIPT);
        notifyModelListeners(listeners, this.pEvent);
        
        AbstractScriptManager scriptManager = 
            ScriptManagerFactory.getScriptManager(project,
            									  fileOperationsManager,    
                                                  null);
        
		// The returned value serves as a file name: it is read from the script manager's scriptDir
		// locally and under prirovanHome/scripts/ remotely.
		String script = scriptManager.generateScript(AppServerCommand.DEPLOY);
		remotePath = project.getPrirovanHome() + "/" + "scripts/";
		
		// The script is uploaded when its name contains "LAUNCHER" or when it is not yet loaded
		// remotely; otherwise the copy already there runs. Example: a prirovanHome of "/srv/app"
		// and a script "deploy.sh" check "/srv/app/scripts/deploy.sh".
		if (script.contains("LAUNCHER") || (!oper.isScriptLoaded(remotePath + script)))
            {
            oper.transferFile(scriptManager.getScriptDir(), remotePath, script);
            }
        
		result = oper.executeCommand(remotePath + script);
        this.pEvent.endOperation();
        notifyModelListeners(listeners, this.pEvent);
        oper.finalizeOperationManager();
		return result;
	}
	
	/**
	 * Runs one command as a single EXECUTE_SCRIPT operation without setting a step total. The
	 * script is never uploaded, so the generated file must already be under prirovanHome/scripts/
	 * on the server.
	 */
	public Object executeCommand(AppServerCommand command, Project project, List<IModelListener> listeners)		 
        throws ScriptManagerException, OperationManagerException                                     
    {
		this.pEvent.startOperation(IntermediateOperationType.EXECUTE_SCRIPT);
        notifyModelListeners(listeners, this.pEvent);

		Object result = null;
		IOperationManagerScript oper = null;
		String remotePath = "";

		this.repositoryPath = this.fileOperationsManager.getRootDirectory() + "projects/" 
			+ project.getName();
		
		oper = PriroVanAdmin.getInstance().getOperationManagerByScriptRemote(project.getServerProperties());

		AbstractScriptManager scriptManager = ScriptManagerFactory.getScriptManager(project,
																					this.fileOperationsManager,
																					null);
		String script = scriptManager.generateScript(command);

		remotePath = project.getPrirovanHome() + "/" + "scripts/";

		result = oper.executeCommand(remotePath + script);

		this.pEvent.endOperation();
		notifyModelListeners(listeners, this.pEvent);

		oper.finalizeOperationManager();
		return result;
	}

	private void notifyModelListeners(List<IModelListener> listeners, GenericEvent evt)
	{
		// callers may pass null when nobody is listening
		if (listeners == null)
		{
			return;
		}
		for (IModelListener listener : listeners)
		{
			listener.setStatus(evt);
		}
	}

	/**
	 * Enum.valueOf matches the server type to AppServerType by constant name and throws
	 * IllegalArgumentException when no constant matches. Generated output goes to the dist
	 * manager's generated directory. The DB connection fields are copied one by one.
	 */
	private EntityGeneratorProperties getProperties(IDistManager distManager, Project project)
	{
		EntityGeneratorProperties props = new EntityGeneratorProperties();

		props.setAppServerType(AppServerType.valueOf(project.getServerProperties().getType().name()));
		props.setGeneratedOutputPath(distManager.getGeneratedDir());

		DBProperties dbProps = new DBProperties();
		dbProps.setDbName(project.getDbProperties().getDbName());
		dbProps.setEngine(project.getDbProperties().getEngine());
		dbProps.setHostName(project.getDbProperties().getHostName());
		dbProps.setPassword(project.getDbProperties().getPassword());
		dbProps.setUserName(project.getDbProperties().getUserName());
		dbProps.setPortNumber(project.getDbProperties().getPortNumber());

		props.setDbProperties(dbProps);

		return props;
	}

}

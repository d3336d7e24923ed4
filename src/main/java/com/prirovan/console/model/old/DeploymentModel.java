/*
 * Collects the settings of a deployment request through setters: dist path, output path, entity
 * and patch-set flags, and the project. Each action builds a new DeploymentDelegate from them and
 * stores the returned text in result. Listeners are passed as null, so no progress events reach
 * anyone. An empty result is replaced by a fixed message for that action.
 */
package com.prirovan.console.model.old;

import com.prirovan.console.appserver.ScriptManagerException;
import com.prirovan.console.operation.old.AppServerCommand;
import com.prirovan.console.operation.old.OperationManagerException;
import com.prirovan.console.project.Project;
import com.prirovan.console.util.FileOperationsManager;
import com.prirovan.console.util.IDistManager;
import com.prirovan.console.util.IFileOperationsManager;
import com.prirovan.console.util.IZipUtilManager;
import com.prirovan.console.util.UtilException;
import com.prirovan.console.util.ZipUtilManager;

public class DeploymentModel
{
	private String outputPath;
	private String distPath;
	private boolean generateEntities;
	private boolean includePatchSet;
	/**
	 * Every action overwrites this; callers read it through getResult once the action returns.
	 */
	private String result;
	private Project project;

	private IFileOperationsManager fileOperationsManager = new FileOperationsManager();
	private IZipUtilManager zipUtilManager = new ZipUtilManager();
	/**
	 * Passed to each delegate as it is. The delegate's preDeploy and deploy build their own
	 * DistManager instead.
	 */
	private IDistManager distManager;

	public String getDistPath()
	{
		return this.distPath;
	}

	public void setDistPath(String distPath)
	{
		this.distPath = distPath;
	}

	public boolean isGenerateEntities()
	{
		return this.generateEntities;
	}

	public void setGenerateEntities(boolean generateEntities)
	{
		this.generateEntities = generateEntities;
	}

	public boolean isIncludePatchSet()
	{
		return this.includePatchSet;
	}

	public void setIncludePatchSet(boolean includePatchSet)
	{
		this.includePatchSet = includePatchSet;
	}

	public String getResult()
	{
		return this.result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	public void setProject(Project project)
	{
		this.project = project;
	}

	/**
	 * setProject and setDistPath must be called first, since the delegate reads the project's
	 * name, server settings and DB settings and extracts from distPath.
	 */
	public void preDeploy()
		throws ScriptManagerException, OperationManagerException, UtilException
	{
		// A new delegate per call gives every action a fresh ProgressEvent.
		DeploymentDelegate delegate = new DeploymentDelegate(this.fileOperationsManager, this.distManager,
															 this.zipUtilManager);

		this.result =
					(String) delegate.preDeploy(this.project, this.distPath, this.outputPath, this.generateEntities,
												this.includePatchSet, null);

		if (this.result.isEmpty())
		{
			this.result = ("Deploy operation executing in background. Check server log for details.");
		}
	}

	public void deploy()
		throws ScriptManagerException, OperationManagerException, UtilException
	{
		DeploymentDelegate delegate = new DeploymentDelegate(this.fileOperationsManager, this.distManager,
															 this.zipUtilManager);
		this.result = (String) delegate.deploy(this.project, this.distPath, this.generateEntities,
											   this.includePatchSet, null);

		if (this.result.isEmpty())
		{
			this.result = "Deploy operation executing in background. Check server log for details.";
		}
	}

	public void unDeploy(String earName)
		throws ScriptManagerException, OperationManagerException
	{
		DeploymentDelegate delegate = new DeploymentDelegate(this.fileOperationsManager, this.distManager,
															 this.zipUtilManager);
		// The EAR name is written onto the shared Project before the undeploy script is generated,
		// and it stays set there after the call.
		this.project.setEarName(earName);
		this.result = (String) delegate.executeCommand(AppServerCommand.UNDEPLOY, this.project, null);

		if (this.result.isEmpty())
		{
			this.result = "Undeploy operation executing in background. Check server log for details.";
		}
	}

	public void startServer()
		throws ScriptManagerException, OperationManagerException
	{
		DeploymentDelegate delegate = new DeploymentDelegate(this.fileOperationsManager, this.distManager,
															 this.zipUtilManager);
		this.result = (String) delegate.executeCommand(AppServerCommand.STARTAPPSERVER, this.project, null);

		// Only an exactly empty result becomes the fixed message; any text the server script
		// returned is kept.
		if (this.result.equals(""))
		{
			this.result = "Server Started.";
		}
	}

	public void stopServer()
		throws ScriptManagerException, OperationManagerException
	{
		DeploymentDelegate delegate = new DeploymentDelegate(this.fileOperationsManager, this.distManager,
															 this.zipUtilManager);
		this.result = (String) delegate.executeCommand(AppServerCommand.STOPAPPSERVER, this.project, null);

		if (this.result.equals(""))
		{
			this.result = "Server Stopped.";
		}
	}

	public void restartServer()
		throws ScriptManagerException, OperationManagerException
	{}

	public String getOutputPath()
	{
		return this.outputPath;
	}

	public void setOutputPath(String outputPath)
	{
		this.outputPath = outputPath;
	}
}

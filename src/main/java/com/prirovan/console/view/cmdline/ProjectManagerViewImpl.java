/*
 * Holds the project name and configuration file path for a project operation, and prints its
 * outcome when the view is refreshed. refreshView looks up a message key built as
 * "<OPERATION>_<RESPONSETYPE>" in the locale's MessagesBundle. An ERROR response prints that
 * summary plus the response message and also logs the message. Every other response type prints
 * only the keyed text.
 */
package com.prirovan.console.view.cmdline;

import com.prirovan.console.view.ConsoleResponseType;
import com.prirovan.console.view.IProjectManagerResponse;
import com.prirovan.console.view.IProjectManagerView;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ProjectManagerViewImpl implements IProjectManagerView 
{
	private String projectName;
	private String configurationFilePath; 
	/**
	 * A default response exists from the start, but its type must be set before refreshView.
	 */
	protected IProjectManagerResponse response = new ProjectManagerResponseImpl();
	protected ConsoleOperation oper;//Operación a realizar
	protected ResourceBundle messages = ResourceBundle.getBundle("com.prirovan.console.view.cmdline.MessagesBundle", Locale.getDefault());
	
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getConfigurationFilePath() {
		return configurationFilePath;
	}
	public void setConfigurationFilePath(String filePath) {
		this.configurationFilePath = filePath;
	}
	public IProjectManagerResponse getResponse() {
		return response;
	}
	public void setResponse(IProjectManagerResponse response) {
		this.response = response;
	}
	
	/* (non-Javadoc)
	 * @see com.prirovan.console.view.IConsoleManagerView#refreshView()
	 */
	public void refreshView() 
	{

	    // For example, DELETEPROJECT with an ERROR response gives "DELETEPROJECT_ERROR".
	    String resourceName = this.oper.name()+"_"+this.response.getResponseType().name();
	    
	    // Only ERROR shows the response message; WARNING, OK and PROGRESS all take the else
	    // branch, which prints only the keyed text.
	    if(this.response.getResponseType().equals(ConsoleResponseType.ERROR)){
	    	
	    	System.out.println("\n[PrirovanJEEConsole:"+this.oper.name()+"] "+this.response.getResponseType().name()+": "+messages.getString(resourceName) );
			System.out.println("\n["+"PrirovanJEEConsole:" + this.oper.name() + "] "+messages.getString("ERROR_DETAIL")+": "+ this.response.getMessage() );
			// The detail also goes to the log4j log at ERROR level, in addition to the console.
			Logger.getLogger(ProjectManagerViewImpl.class.getName()).log(Level.ERROR,
					messages.getString("ERROR_DETAIL") + ": " + this.response.getMessage() );
						
	    }
	    else{
	       System.out.println("\n[PrirovanJEEConsole:"+this.oper.name()+"]: "+messages.getString(resourceName));
	    }
	}
	public ConsoleOperation getOperation() {
		return oper;
	}
	public void setOperation(ConsoleOperation oper) {
		this.oper = oper;
	}
	
	
}

/*
 * Holds the options for one application server operation, which the command line layer fills in,
 * and the response that is read back when the view is refreshed. refreshView builds a message key
 * from the operation name and the response type, then looks it up in the locale's MessagesBundle.
 * Pre-deploy and the common server operations print the keyed text on OK. PROGRESS responses print
 * timestamps and a completion percentage from the event. Any other response type prints the keyed
 * text followed by the raw message.
 */
package com.prirovan.console.view.cmdline;

import com.prirovan.console.model.ProgressEvent;
import com.prirovan.console.view.ConsoleResponseType;
import com.prirovan.console.view.IAppServerManagerResponse;
import com.prirovan.console.view.IAppServerManagerView;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

public class AppServerManagerViewImpl implements IAppServerManagerView {

	private boolean generateEntities;
	private boolean includePatchSet;
	private boolean includeClusterConf;
	protected String targetPath;
	private String projectName;
	private String earFullPath;
	/**
	 * Starts as a fresh response object, so refreshView never needs setResponse first, but the
	 * response type must be set before refreshView runs.
	 */
	protected IAppServerManagerResponse response = new AppServerManagerResponseImpl();
	protected ConsoleOperation oper; // Operación a realizar
	/**
	 * Loaded for the default locale when the object is built, so a missing bundle makes
	 * construction fail with MissingResourceException.
	 */
	protected ResourceBundle messages = ResourceBundle.getBundle("com.prirovan.console.view.cmdline.MessagesBundle", Locale.getDefault());
	private String earName;

	public boolean getIncludePatchSet() {
		return includePatchSet;
	}

	public void setIncludePatchSet(boolean includePatchSetOnEAR) {
		this.includePatchSet = includePatchSetOnEAR;
	}

	public String getTargetPath() {
		// Appends the separator once, and only to non-empty paths, storing it back in the field:
		// "/out" becomes "/out/" on Unix, and later calls return the same value unchanged.
		if (targetPath != null && !targetPath.isEmpty() && !targetPath.endsWith(File.separator)) {
			targetPath += File.separator;
		}
		return targetPath;
	}

	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getEARFullPath() {
		return earFullPath;
	}

	public void setEARFullPath(String fullPath) {
		this.earFullPath = fullPath;
	}

	public IAppServerManagerResponse getResponse() {
		return response;
	}

	public void setResponse(IAppServerManagerResponse response) {
		this.response = response;
	}

	public ConsoleOperation getOperation() {
		return oper;
	}

	public void setOperation(ConsoleOperation oper) {
		this.oper = oper;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.prirovan.console.view.IConsoleManagerView#refreshView()
	 */
	public void refreshView() {

		// Key example: PREDEPLOY with an OK response gives "PREDEPLOY_OK"; a key missing from the
		// bundle throws MissingResourceException when it is looked up.
		String resourceName = this.oper.name()+"_"+this.response.getResponseType().name();

		// Any operation not listed, such as VERSION or the project operations, prints nothing
		// here.
		switch (oper) {
			case PREDEPLOY:
				this.renderPreDeployResponse(resourceName);
				break;
			
			case STARTAPPSERVER:				
			case STOPAPPSERVER:				
			case DEPLOY:
			case UNDEPLOY:
			case PUBLISH:
			case UNPUBLISH:
				this.renderCommonResponse(resourceName);
				break;
		}

	}

	private void renderPreDeployResponse(String resourceName){
		
		String message = null;
		if(this.response.getResponseType().equals(ConsoleResponseType.OK)){
			// The keyed text is a String.format pattern taking the raw targetPath field, which has
			// a trailing separator only if getTargetPath ran earlier; a null path prints "null".
			message = String.format(messages.getString(resourceName), this.targetPath);
			System.out.println("\n[PrirovanJEEConsole:"+this.oper.name()+"] "+this.response.getResponseType().name()+": "+ message );
		}
		else if(this.response.getResponseType().equals(ConsoleResponseType.PROGRESS) ){
			
			// Progress output comes from the event, so resourceName goes unused on this path.
			renderProgress();
		}
		else{
			// ERROR and WARNING both end up here.
			renderError(resourceName);
		}
	}
	
	private void renderCommonResponse(String resourceName){
		
		if(this.response.getResponseType().equals(ConsoleResponseType.OK)){
			 // Unlike pre-deploy, the keyed text is printed as is, with no format arguments.
			 System.out.println("\n[PrirovanJEEConsole:"+this.oper.name()+"]: "+messages.getString(resourceName));
		}
		else if(this.response.getResponseType().equals(ConsoleResponseType.PROGRESS) ){
			
			renderProgress();
		}
		else{
			renderError(resourceName);
		}
			
	}
	
	/**
	 * Prints the keyed summary, given the target path as PREDEPLOY's takes it, then the raw
	 * response message under the ERROR_DETAIL label. A null message prints as "null".
	 */
	private void renderError(String resourceName){
		
		System.out.println("\n[PrirovanJEEConsole:"+this.oper.name()+"] "+this.response.getResponseType().name()+": "+String.format(messages.getString(resourceName), this.targetPath) );
		System.out.println("\n"+messages.getString("ERROR_DETAIL")+": "+ this.response.getMessage() );
	}

	private void renderProgress(){
		

        // Day/month/year with a 24-hour clock; a new formatter is made on each call.
        Format formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// Throws ClassCastException if the event is not a ProgressEvent.
		ProgressEvent evt = (ProgressEvent)this.response.getEvent();
		
		// The timestamps are taken when this method runs, not read from the event; a count of 100
		// at the end prints "100%".
		if (!evt.isEndOperation()) {
			// The status enum's name is itself the bundle key for the status label.
			System.out.println("\n[PrirovanJEEConsole:"+this.oper+"] " + messages.getString(evt.getStatus().name()));
			System.out.println("[PrirovanJEEConsole:"+this.oper+"] " + messages.getString("BEGIN_TIME")+": " + formatter.format(new Date()));
		} else {
			System.out.println("[PrirovanJEEConsole:"+this.oper+"] " + messages.getString("END_TIME")+": " + formatter.format(new Date()));				
			System.out.println("[PrirovanJEEConsole:"+this.oper+"] " + messages.getString("TOTAL_COMPLETED")+": " + evt.getProgressCount()+"%");
		}		
	}

	public boolean getGenerateEntities() {
		return generateEntities;
	}

	public void setGenerateEntities(boolean entities) {
		this.generateEntities = entities;
	}

	public String getEarName() {
		return earName;
	}

	public void setEarName(String earName) {
		this.earName = earName;
	}

	public boolean getIncludeClusterConf() {
		return includeClusterConf;
	}

	public void setIncludeClusterConf(boolean includeClusterConf) {
		this.includeClusterConf = includeClusterConf;
	}

}

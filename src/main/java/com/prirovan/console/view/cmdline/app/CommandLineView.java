/*
 * Dispatches one command-line invocation in which the first argument names the operation and the
 * rest are its parameters. processRequest maps that name onto ConsoleOperation, creates a fresh
 * project or app-server view, sets up the arguments with that view and the remaining parameters,
 * then calls the matching controller method. VERSION is handled inline. Every exception is caught
 * and printed as a code||message line, and an unknown operation name also gets a list of the valid
 * names.
 */
package com.prirovan.console.view.cmdline.app;

import com.prirovan.console.util.ConfigurationProperties;
import com.prirovan.console.view.cmdline.AbstractCommandLineView;
import com.prirovan.console.view.cmdline.ConsoleOperation;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Entry point method for command line operation
 *
 *
 */
public class CommandLineView extends AbstractCommandLineView{


    @Override
    public void processRequest(String[] args){

        try {

            /*
             * Remove operation from args input parameter
             */
            String[] params = new String[args.length-1];
            // Copies args shifted down by one, e.g. {"deploy","-a","b"} becomes {"-a","b"}.
            for(int i=1, j=0; i<args.length; i++, j++){
                params[j] = args[i];
            }

            /*
             * Check the operation.
             * If the operation does not match any of the defined operations,
             * then valueOf() will throw an IllegalArgumentException.
             */
            oper = ConsoleOperation.valueOf(args[0].toUpperCase());

            // Each case pairs a newly created view with an initialize call before calling the
            // controller, so the controller works on the arguments parsed for this request;
            // CREATEPROJECT and UPDATEPROJECT share the same argument setup.
            switch (oper) {
                case CREATEPROJECT:{
                    initializeCreateProjectArgs(new ProjectManagerViewImpl(), params);
                    pManagerController.createProject();
                    break;
                } case UPDATEPROJECT:{
                    initializeCreateProjectArgs(new ProjectManagerViewImpl(), params);
                    pManagerController.editProject();
                    break;
                } case DELETEPROJECT:{
                    initializeDeleteProjectArgs(new ProjectManagerViewImpl(), params);
                    pManagerController.deleteProject();
                    break;
                } case PREDEPLOY:{
                    initializePreDeployArgs(new AppServerManagerViewImpl(), params);
                    serverManagerController.preDeploy();
                    break;
                } case DEPLOY:{
                    initializeDeployArgs(new AppServerManagerViewImpl(), params);
                    serverManagerController.deploy();
                    break;
                } case UNDEPLOY:{
                    initializeUnDeployArgs(new AppServerManagerViewImpl(), params);
                    serverManagerController.unDeploy();
                    break;
                } case PUBLISH:{
                    initializeRefreshAppServerArgs(new AppServerManagerViewImpl(), params);
                    serverManagerController.refreshAppServer();
                    break;
                } case UNPUBLISH:{
                    initializeUnPublishArgs(new AppServerManagerViewImpl(), params);
                    serverManagerController.unPublish();
                    break;
                } case STARTAPPSERVER:{
                    initializeAppServerCommonArgs(new AppServerManagerViewImpl(), params);
                    serverManagerController.startAppServer();
                    break;
                }case STOPAPPSERVER:{
                    initializeAppServerCommonArgs(new AppServerManagerViewImpl(), params);
                    serverManagerController.stopAppServer();
                    break;
                }case VERSION:{
                    // The component-path token is registered before parsing, so that parseArgs can
                    // fill sm_componentPath from params.
                    sm_main.addToken(sm_componentPath);
                    sm_main.parseArgs(params);
                    String version = null;
                    // A non-empty component path has its version looked up by path, and a failure
                    // reports BPMJEE_VERSION_ERROR; otherwise getVersion() is called with no
                    // argument, and a failure reports CONSOLE_VERSION_ERROR.
                    if (sm_componentPath.getValue() != null
                            && !sm_componentPath.getValue().isEmpty()) {
                        version = getVersion(sm_componentPath.getValue());
                        if (version != null) {
                            // print is used, not println, so the version or error is written with
                            // no trailing newline, unlike the other outputs.
                            System.out.print(version);
                        } else {
                            System.out.print(ConfigurationProperties
                                    .getInstance().getResponseCodeProperty(
                                            "BPMJEE_VERSION_ERROR")
                                    + "||" + messages.getString("BPMJEE_VERSION_ERROR"));
                        }

                    } else {

                        version = getVersion();
                        if (version != null) {
                            System.out.print(version);
                        } else {
                            System.out.print(ConfigurationProperties
                                    .getInstance().getResponseCodeProperty(
                                            "CONSOLE_VERSION_ERROR")
                                    + "||" + messages.getString("CONSOLE_VERSION_ERROR"));
                        }

                    }

                    break;
                }
            }
        }catch(Exception ex){
            // Only an unknown operation name takes this branch: valueOf then leaves oper unset.
            if(ex instanceof IllegalArgumentException && oper == null){
                // Builds a comma-separated list of every operation name with no trailing comma,
                // e.g. three values A, B, C give A,B,C, because count blocks the comma after the
                // last entry.
                StringBuilder opers = new StringBuilder();
                int count = 0;
                for (ConsoleOperation c : ConsoleOperation.values()){
                    opers.append(c.name());
                    if(count<(ConsoleOperation.values().length-1))
                    {
                        opers.append(",");
                    }
                    count++;
                }

                // The INVALID_OPERATION text is formatted with the rejected name and that list,
                // and the exception message follows as the third field.
                String errorMsg = String.format(messages.getString("INVALID_OPERATION"),
                        args[0], opers);

                StringBuilder message = new StringBuilder();
                message.append(ConfigurationProperties.getInstance()
                        .getResponseCodeProperty("INVALID_OPERATION"));
                message.append("||");
                message.append(errorMsg);
                message.append("||");
                message.append(ex.getMessage());

                System.out.println(message.toString());

                Logger.getLogger(CommandLineView.class.getName()).log(Level.ERROR,
                        message.toString(), ex);
            }else{

                // Any other failure, including one thrown during argument setup or by a controller
                // call, is logged with its stack trace and printed under the GLOBAL_EXCEPTION
                // code.
                Logger.getLogger(CommandLineView.class.getName()).log(Level.ERROR, ex.getMessage(), ex);

                System.out.println(ConfigurationProperties.getInstance().getResponseCodeProperty("GLOBAL_EXCEPTION")+"||"+
                ex.getMessage());
            }
        }

    }

}

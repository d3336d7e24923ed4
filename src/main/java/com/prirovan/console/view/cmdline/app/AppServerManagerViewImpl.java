/*
 * Formats the result of an application-server operation as one console line, code||message, with
 * ||detail added for errors, then logs it and writes it to standard output. refreshView builds a
 * resource key from the current operation and response type and passes it to one of two renderers.
 * Progress responses print nothing, and operations outside the listed ones reach default without
 * output.
 */
package com.prirovan.console.view.cmdline.app;

import com.prirovan.console.util.ConfigurationProperties;
import com.prirovan.console.view.ConsoleResponseType;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Command Line view implementation to display data related to App Server operations
 * on the command line.
 *
 *
 */
public class AppServerManagerViewImpl extends com.prirovan.console.view.cmdline.AppServerManagerViewImpl
{

    @Override
    public void refreshView()
    {
        if(!response.getResponseType().equals(ConsoleResponseType.PROGRESS)){
            // The key joins the operation and response type names, e.g. DEPLOY with ERROR gives
            // DEPLOY_ERROR; that one key looks up both the response code and the message text.
            String resourceName = oper.name()+"_"+response.getResponseType().name();
            switch (oper) {
                case PREDEPLOY:
                    renderPreDeployResponse(resourceName);
                    break;
                case STARTAPPSERVER:
                case STOPAPPSERVER:
                case DEPLOY:
                case UNDEPLOY:
                case PUBLISH:
                case UNPUBLISH:
                    renderCommonResponse(resourceName);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Renders PreDeploy response
     * @param resourceName
     */
    private void renderPreDeployResponse(String resourceName)
    {

        StringBuilder message = new StringBuilder();
        message.append(ConfigurationProperties.getInstance()
                .getResponseCodeProperty(resourceName)+"||");

        // The predeploy text is a format pattern whose placeholder is filled with targetPath, the
        // only difference from renderCommonResponse.
        message.append(String.format(messages.getString(resourceName),
                targetPath));

        // Only errors append the response's own message, as a third ||-separated field.
        if(response.getResponseType().equals(ConsoleResponseType.ERROR)){
            message.append("||"+response.getMessage());
        }
        Logger.getLogger(AppServerManagerViewImpl.class.getName()).log(Level.INFO,
                "renderPreDeployResponse: " + message.toString());
        System.out.println(message.toString());
    }

    /**
     * Renders App Server common response
     * @param resourceName
     */
    private void renderCommonResponse(String resourceName)
    {
        StringBuilder message = new StringBuilder();
        message.append(ConfigurationProperties.getInstance()
                .getResponseCodeProperty(resourceName)+"||"+
                messages.getString(resourceName));

        if(response.getResponseType().equals(ConsoleResponseType.ERROR)){
            message.append("||"+response.getMessage());
        }

        Logger.getLogger(AppServerManagerViewImpl.class.getName()).log(Level.INFO,
                    "renderCommonResponse: " + message.toString());

        System.out.println(message.toString());
    }

}

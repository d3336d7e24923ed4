/*
 * Prints a project operation's result as code||message, adding ||detail for errors, with both
 * looked up by a key such as DELETEPROJECT_ERROR.
 */
package com.prirovan.console.view.cmdline.app;

import com.prirovan.console.util.ConfigurationProperties;
import com.prirovan.console.view.ConsoleResponseType;

/**
 * Command Line View Implementation to display information related to projects
 * on the command line.
 *
 *
 */
public class ProjectManagerViewImpl extends com.prirovan.console.view.cmdline.ProjectManagerViewImpl
{

    @Override
    public void refreshView()
    {
        // Unlike the app-server view, progress responses are not filtered out, so every refresh
        // prints a line.
        String resourceName = oper.name()+"_"+response.getResponseType().name();

        StringBuilder message = new StringBuilder();
        message.append(ConfigurationProperties.getInstance().getResponseCodeProperty(resourceName)+"||"+
        messages.getString(resourceName));

        if(response.getResponseType().equals(ConsoleResponseType.ERROR)){
            message.append("||"+response.getMessage());
        }

        System.out.println(message.toString());
    }

}

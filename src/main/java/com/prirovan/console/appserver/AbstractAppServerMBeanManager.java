/*
 * Holds the project and the configuration properties that subclasses such as MBeanManagerJBoss
 * read to answer the IAppServerMBeanManager checks; it implements none of those methods itself.
 */
package com.prirovan.console.appserver;

import com.prirovan.console.project.IProject;
import com.prirovan.console.util.IConfigurationProperties;

public abstract class AbstractAppServerMBeanManager implements IAppServerMBeanManager {

    protected IProject projectConf;
    protected IConfigurationProperties configurationProperties;

    public AbstractAppServerMBeanManager(IProject project,
                                            IConfigurationProperties configurationProperties) {
        this.projectConf = project;
        this.configurationProperties = configurationProperties;
    }
}

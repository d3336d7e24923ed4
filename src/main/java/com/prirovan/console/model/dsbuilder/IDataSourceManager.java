package com.prirovan.console.model.dsbuilder;

/**
 * Creates the data source xml
 * file
 */
public interface IDataSourceManager
{
    /**
     * Returns the data source XML built from the current project and its providers.
     */
    public String getDataSourceXml();
}

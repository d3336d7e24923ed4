package com.prirovan.console.util;

/**
 * Read-only lookups of string values by name in three separate property sets.
 */
public interface IConfigurationProperties
{
    /**
     * Get a conf property with the given name.
     * 
     * @param propName
     *            Name of the property to be loaded
     * @return The property value
     */
    public String getConfProperty(String propName);

    /**
     * Get a response code property with the given name.
     * 
     * @param propName
     *            Name of the property to be loaded
     * @return The property value
     */
    public String getResponseCodeProperty(String propName);

    /**
     * Looks up a value by code in the cluster configuration properties.
     */
    public String getClusterConfProperty(String code);
}

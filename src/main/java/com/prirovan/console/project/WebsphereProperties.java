/*
 * Adds no settings to AppServerProperties, and the factory never creates it.
 */
package com.prirovan.console.project;

public class WebsphereProperties extends AppServerProperties {
  
}

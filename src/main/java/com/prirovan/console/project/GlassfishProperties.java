/*
 * Server settings subclass that adds nothing to the fields or accessors of AppServerProperties.
 */
package com.prirovan.console.project;

public class GlassfishProperties extends AppServerProperties{
}

/*
 * Names the steps that can be reported, as plain constants with no data or behaviour;
 * ProgressEvent holds one of them as its current status.
 */
package com.prirovan.console.model;

/**
 * The steps that operations report through ProgressEvent. Each name is also a MessagesBundle key.
 */
public enum IntermediateOperationType {
    GENERATE_ENTITIES,
    BUILD_EAR,
    TRANFER_EAR,
    EXECUTE_SCRIPT,
    INSTALLING_EAR,
    UNINSTALLING_EAR,
    STARTING_SERVER,
    STOPPING_SERVER
}

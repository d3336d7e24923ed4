package com.prirovan.console.operation.old;

public class OperationOC4J extends AOperationManagerMBean {

    @Override
    public Object getMBeanConnection(String url) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}

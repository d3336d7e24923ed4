package com.prirovan.console.util;

/**
 * Class the extends the java exception and holds a reference to the original exception
 *
 */
@SuppressWarnings("serial")
public class ConsoleManagerException extends RuntimeException {        

        /**
        * Constructor of this class
        * @param message is the exception message
        * @param cause is the original exception
        */
        public ConsoleManagerException(String message, Throwable cause) {
            // Unchecked, so callers need not declare it.
            super(message, cause);
        }

        /**
        * Constructor of this class
        * @param cause is the original exception
        */	
        public ConsoleManagerException(Throwable cause) {
            // The message becomes cause.toString(), as Throwable(Throwable) does.
            super(cause);
        }
        
        /**
         * With this form the cause is null.
         */
        public ConsoleManagerException(String message) {
            super(message);
        }
}

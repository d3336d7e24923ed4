package com.prirovan.console.main;

import com.prirovan.console.controller.old.CmdLineController;
import com.prirovan.console.view.cmdline.AbstractCommandLineView;

public class ConsoleMain {

    /**
     * Main method to start the console application
     */
    public static void main(String[] args) {

    	
        // The first argument, if any, is upper-cased so that the service check below ignores case.
        // Without arguments the view lists the operations.
        String command = args.length > 0 ? args[0].toUpperCase() : "";


        String service = "CONSOLESERVICE";
        // This is a substring test, so any first argument that contains CONSOLESERVICE goes to the
        // controller instead of a view.
        if(command.contains(service)) {
            CmdLineController controller = new CmdLineController();
            controller.processRequest(args);
        }
        else {

            AbstractCommandLineView commandLineView = null;


            boolean appView = false;

            //Create a view for the specified flag
            for(String arg : args) {

                // A "-m" in any position and in any case selects the app view. Without it, the
                // default command-line view is used.
                if (arg.toLowerCase().equals("-m")){
                    appView = true;
                }
            }

            if (appView) {
                commandLineView = new com.prirovan.console.view.cmdline.app.CommandLineView();
            } else {
                commandLineView = new com.prirovan.console.view.cmdline.CommandLineView();
            }

            commandLineView.processRequest(args);

        }

        



    }

    
}

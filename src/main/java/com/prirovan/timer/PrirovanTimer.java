/*
 * Runs a Quartz job on a fixed interval and stops it on request over a local socket. The
 * startservice path loads extra jars, reads scheduler_configuration, binds a loopback
 * ServerSocket, starts the scheduler and then blocks accepting connections, reading each one on
 * its own thread. The stopservice path runs as a second process, connects to the same port and
 * writes a zero byte. That byte makes a handler set isStopped, shut the scheduler down and close
 * the socket, which breaks the accept loop. The socket must be bound before handleConnection runs.
 */
package com.prirovan.timer;

import com.prirovan.timer.job.PrirovanJob;
import com.prirovan.timer.util.ConfigurationProperties;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

public class PrirovanTimer {

    /**
     * Created in executeTimer and shut down by stopTimer; it stays null until the timer starts.
     */
    private Scheduler sch;
    private Properties globalProperties;
    /**
     * Bound in connect; closing it from a handler thread is what ends the accept loop.
     */
    private ServerSocket server;

    /**
     * Written by a handler thread and read by the accept loop; it is set before the socket closes
     * so the resulting accept error reads as a normal stop.
     */
    private boolean isStopped = false;

    /**
     * Constructs a PrirovanTimer.
     *
     * @param props
     * 		The properties used by the Timer.
     */
    public PrirovanTimer(Properties props) {
        this.globalProperties = props;
    }

    /**
     * Main method to start or stop the Services.
     */
    public static void main(String[] args) {
        // Runs first so that jars in ../lib/ext, resolved against the working directory, are on
        // the class path before the configuration is read.
        loadExternalLib();
        Properties props = ConfigurationProperties.getConfigurationProperties("scheduler_configuration");
        // Without arguments no operation is named, and the usage error is logged.
        String operation = args.length > 0 ? args[0] : "";
        
        if (operation.equalsIgnoreCase("startservice")) {
            PrirovanTimer timer = new PrirovanTimer(props);
            timer.connect();
        } else if (operation.equalsIgnoreCase("stopservice")) {
            // The port comes from the same configuration the running service read, so both
            // processes meet on one loopback port.
            stopSchedulerService(props.getProperty("prirovan.scheduler.connection.port"));
        } else {
            Logger.getLogger(PrirovanTimer.class.getName()).log(Level.ERROR, "Invalid operation '" + operation + "'. The operations allowed are: startservice / stopservice.");
        }
    }

    /**
     * Adds every jar in ../lib/ext to the system class loader.
     */
    private static void loadExternalLib() {
	try {
            File libs = new File("../lib/ext");
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.endsWith(".jar")) {
                        return true;
                    }
                    return false;
                }
            };
            File[] files = libs.listFiles(filter);
            for (File extLib : files) {
                // Calls the protected addURL of URLClassLoader by reflection, which needs the
                // system class loader to be a URLClassLoader; any failure is logged and aborts
                // startup with an unchecked exception.
                Method method =  URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
                method.setAccessible(true);
                method.invoke(ClassLoader.getSystemClassLoader(), extLib.toURI().toURL());
            }
	} catch (Exception ex) {
		Logger.getLogger(PrirovanTimer.class.getName()).log(Level.ERROR, "", ex);
		throw new RuntimeException();
		
	}

    }
    
    /**
     * Sets up a connection to accept new petitions.
     */
    private void connect() {
        // A missing or non-numeric port property makes parseInt throw NumberFormatException before
        // any socket is opened.
        int port = Integer.parseInt(globalProperties.getProperty("prirovan.scheduler.connection.port"));

        try {
            // Allows a backlog of 50 pending connections and binds to the loopback address, so
            // only processes on the same host can send the stop byte.
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
        	Logger.getLogger(PrirovanTimer.class.getName()).log(Level.ERROR, "", e);
            throw new RuntimeException(e);
        }

        // Does not return until the stop byte arrives or accepting fails.
        handleConnection();
    }
    
    /**
     * Sends the code to stop the Service.
     *
     * @param port
     * 		Port used to communicate with the Timer service.
     */
    private static void stopSchedulerService(String port) {
        try {
            InetAddress addr = InetAddress.getLoopbackAddress();
            int socketPort = Integer.parseInt(port);

            Socket socket = new Socket(addr, socketPort);

            OutputStream output = socket.getOutputStream();
            // A single zero byte is the only value ConnectionHandler treats as a stop request.
            output.write(0);
            output.flush();
            output.close();
            socket.close();
            Logger.getLogger(PrirovanTimer.class.getName()).log(Level.INFO, "Prirovan Timer Service Stopped.");
            System.out.println("The Prirovan Timer Service has stopped successfully.");
        } catch (Exception e) {
            String message = "Could not establish a connection on port " + port + ". See the timer service log for more details.";
            Logger.getLogger(PrirovanTimer.class.getName()).log(Level.ERROR, message, e);
            System.out.println(message);
        }

    }
    
    /**
     * Executes the timer.
     */
    private void executeTimer() {
        try {
        	
            JobDetail job = JobBuilder.newJob(PrirovanJob.class).withIdentity("prirovanJob").build();

            JobDataMap dataMap = job.getJobDataMap();
            // Stored as the raw string; PrirovanJob parses it on every run.
            dataMap.put("connectionErrorRetries", globalProperties.getProperty("prirovan.scheduler.remote.connection.retries"));

            // The interval is in seconds; for example, 30 fires the job and then repeats it every
            // 30 seconds with no end.
            int timer = Integer.parseInt(globalProperties.getProperty("prirovan.scheduler.timer"));

            // The trigger has no start time set, so its first firing is due as soon as the job is
            // scheduled.
            Trigger trigger = TriggerBuilder.newTrigger().withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(timer).repeatForever()).build();

            SchedulerFactory schFactory = new StdSchedulerFactory();
            sch = schFactory.getScheduler();
            sch.start();
            sch.scheduleJob(job, trigger);
        } catch (Exception e) {
        	Logger.getLogger(PrirovanTimer.class.getName()).log(Level.ERROR, "", e);
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Stops the service.
     */
    private void stopServer() {
        this.isStopped = true;
        try {
            // The timer is stopped first so that a running job finishes before the port is
            // released.
            stopTimer();
            server.close();

        } catch (IOException e) {
        	Logger.getLogger(PrirovanTimer.class.getName()).log(Level.ERROR, "Error closing server.", e);
            throw new RuntimeException("Error closing server.", e);
        }
    }
    
    /**
     * Stops the Job and closes the Scheduler.
     */
    private void stopTimer() {
        if (sch != null) {
            try {
                // Passing true makes shutdown wait for executing jobs to complete before it
                // returns.
                sch.shutdown(true);
            } catch (SchedulerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Executes the Timer and waits for a signal to stop the server.
     */
    public void handleConnection() {
        executeTimer();

        Logger.getLogger(PrirovanTimer.class.getName()).log(Level.INFO, "Prirovan Timer Service Started.");
        System.out.println("The Prirovan Timer Service has started successfully.");

        while (!isStopped) {
            try {
                // Blocks until a client connects; closing server from stopServer makes this call
                // throw.
                final Socket socket = server.accept();
                // One thread per connection keeps the loop accepting while a client is being read.
                Thread thread = new Thread(new ConnectionHandler(socket));
                thread.start();

            } catch (IOException e) {
                // An exception after a stop request is the expected way out of the loop; any other
                // exception is fatal.
                if (isStopped) {
                    return;
                }
                Logger.getLogger(PrirovanTimer.class.getName()).log(Level.INFO, "Error accepting client connection.", e);
                throw new RuntimeException("Error accepting client connection. ", e);
            }

        }
        Logger.getLogger(PrirovanTimer.class.getName()).log(Level.INFO, "Prirovan Timer Service Stopped.");
    }
    
    /**
     * Handles the connections to the server to listen for a stop server signal.
     */
    class ConnectionHandler implements Runnable {
        private final Socket socket;

        public ConnectionHandler(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            // Try-with-resources closes the socket whatever byte arrives.
            try (socket) {
                InputStream is = socket.getInputStream();
                int firstByte = -1;
                // read returns -1 when the client closes without sending anything; nonzero bytes
                // are ignored, so only 0 stops the service.
                if ((firstByte = is.read()) > -1) {
                    if (firstByte == 0) {
                        stopServer();
                    }
                }
            } catch (IOException e) {
            	Logger.getLogger(PrirovanTimer.class.getName()).log(Level.ERROR, "", e);
                throw new RuntimeException(e);
            }
        }
    }
}

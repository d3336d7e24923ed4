package com.prirovan.console.appserver;

import com.prirovan.console.project.AppServerProperties;
import com.prirovan.console.util.FileOperationsManager;
import com.prirovan.console.util.IFileOperationsManager;
import com.prirovan.console.util.IMiscellaneousUtilManager;
import com.prirovan.console.util.MiscellaneousUtilManager;
import com.sshtools.j2ssh.SftpClient;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.AuthenticationProtocolState;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;
import com.sshtools.j2ssh.configuration.SshConnectionProperties;
import com.sshtools.j2ssh.session.SessionChannelClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Runs shell commands and transfers files on the application server over SSH. transferFile and
 * executeCommand each open a new connection first and close it when done.
 */
public class ScriptProcessorRemote implements IScriptProcessor {

    private AppServerProperties serverParams;
    private SshClient ssh;
    private IFileOperationsManager fileOperationsManager;
    private IMiscellaneousUtilManager miscellaneousUtilManager;

    /**
     * Creates a new instance of {@code ScriptProcessorRemote}.
     *
     * @param fileOperationsManager The file operations manager used to get file information
     * @param miscellaneousUtilManager The utilities manager used to manage util operations
     * @param appServer The app server project properties used to manage the connection
     */
    public ScriptProcessorRemote(IFileOperationsManager fileOperationsManager,
            IMiscellaneousUtilManager miscellaneousUtilManager, AppServerProperties appServer) {
        this.serverParams = appServer;
        this.fileOperationsManager = fileOperationsManager;
        this.miscellaneousUtilManager = miscellaneousUtilManager;
    }

    /**
     * Creates a new instance of {@code ScriptProcessorRemote}.
     *
     * @param appServer The app server project properties used to manage the connection
     */
    public ScriptProcessorRemote(AppServerProperties appServer) {
        this(new FileOperationsManager(), new MiscellaneousUtilManager(), appServer);
    }

    /**
     * Creates the SSH connection to the application server
     * @throws ScriptManagerException If an error occurs
     */
    private void createConnectionAppServer()
            throws ScriptManagerException {
        try {
            // Each call replaces the client held in ssh; the call that opened it closes it.
            ssh = new SshClient();
            // Socket timeout of 30000 ms, which is 30 seconds.
            ssh.setSocketTimeout(30000);
            SshConnectionProperties properties = new SshConnectionProperties();
            properties.setHost(serverParams.getHostName());
            // A port of 0 means none is configured, so the standard SSH port 22 is used.
            if (serverParams.getSshPort() != 0) {
                properties.setPort(serverParams.getSshPort());
            } else {
                properties.setPort(22);
            }
            ssh.connect(properties);
            PasswordAuthenticationClient pwd = new PasswordAuthenticationClient();
            pwd.setUsername(serverParams.getUserHost());
            pwd.setPassword(serverParams.getPswHost());
            int result = ssh.authenticate(pwd);
            // Any state other than COMPLETE, including partial success, is reported as a wrong
            // user or password.
            if (result != AuthenticationProtocolState.COMPLETE) {
                ssh.disconnect();
                Logger.getLogger(ScriptProcessorRemote.class.getName()).log(Level.ERROR, "Server Connection Error: Invalid User / Password");
                throw new ScriptManagerException("Server Connection Error: Invalid User / Password");
            }
        } catch (IOException ex) {
            Logger.getLogger(ScriptProcessorRemote.class.getName()).log(Level.ERROR, "Server Connection Error [" + serverParams.getHostName() + "]: ", ex);
            throw new ScriptManagerException("Server Connection Error [" + serverParams.getHostName() + "]: " + ex.getMessage());
        }
    }

    @Override
    public void transferFile(String localPath, String remotePath, String fileName) throws ScriptManagerException {
        // Open connection to server
        createConnectionAppServer();
        try {
            SftpClient sftp = ssh.openSftpClient();
            // Only the remote path is converted to Unix form; the local path is used as given.
            String rPath = miscellaneousUtilManager.convertPathToUnix(remotePath);
            sftp.cd(rPath);
            sftp.lcd(localPath);
            sftp.put(fileName);
            // The file name is resolved against the remote directory entered by cd above. Only
            // its owner may change it; everyone may run it.
            sftp.chmod(0755, fileName);
            sftp.quit();
        } catch (IOException ex) {
            Logger.getLogger(ScriptProcessorRemote.class.getName()).log(Level.ERROR, "FTP: ", ex);
            throw new ScriptManagerException("FTP: " + ex.getMessage());
        } finally {
            ssh.disconnect();
        }
    }

    @Override
    public ScriptManagerResponse executeCommand(String command) throws ScriptManagerException {
        // Open connection to server
        createConnectionAppServer();
        // Initialize response
        ScriptManagerResponse result = new ScriptManagerResponse();
        SessionChannelClient session = null;
        int read;
        // With exec the shell replaces itself with the command, so the channel closes when the
        // command exits and the read loop ends. The echoed "exec" also marks where getResponse
        // starts keeping output.
        command = "exec " + command;
        try {
            session = ssh.openSessionChannel();
            // The terminal echoes the typed command back along with the shell prompt, and
            // getResponse depends on that echo.
            if (session.requestPseudoTerminal("vt100", 150, 25, 0, 0, "")) {
                if (session.startShell()) {
                    // "\r" acts as the Enter key on the pseudo terminal.
                    session.getOutputStream().write((command + "\r").getBytes());
                    InputStream is = session.getInputStream();
                    byte[] buffer = new byte[255];
                    StringBuilder sb = new StringBuilder();
                    // read returns -1 once the channel closes, so prompt, echo and command output
                    // all accumulate in sb.
                    while ((read = is.read(buffer)) > 0) {
                        sb.append(new String(buffer, 0, read));
                        // The whole accumulated text is searched on each pass, so "nohup" split
                        // across two reads is still found. The echoed command counts too, so a
                        // command containing nohup returns at once with error level 0 and no
                        // output.
                        if (sb.toString().contains("nohup")) {//command in background
                            is.close();
                            result.setMessage("Command [" + command + "] execution in background.");
                            result.setErrorLevel(0);
                            return result;
                        }
                    }
                    is.close();
                    result.setMessage(getResponse(sb));
                } else {
                    Logger.getLogger(ScriptProcessorRemote.class.getName()).log(Level.ERROR, "Error executing command [" + command + "].");
                    throw new ScriptManagerException("Error executing command [" + command + "].");
                }
            } else {
                throw new ScriptManagerException("Remote Connection: Failed to allocate a pseudo terminal");
            }
        } catch (IOException ex) {
            Logger.getLogger(ScriptProcessorRemote.class.getName()).log(Level.ERROR, "Execute Command: ", ex);
            throw new ScriptManagerException("Execute Command: " + ex.getMessage());
        } finally {
            // Ends the session channel with the connection.
            ssh.disconnect();
        }
        return result;
    }

    /**
     * Verifies if a script is already loaded in the application server
     * @param filePath The script name to verify
     * @return True if the script is loaded false if not
     * @throws ScriptManagerException
     */
    @Override
    public boolean isScriptLoaded(String filePath) throws ScriptManagerException {
        // Get the file name from the path
        String fileName = fileOperationsManager.getFileName(filePath);
        // Get the directory from the path
        String remotePath = fileOperationsManager.getDirectory(filePath);
        // Each value is wrapped in single quotes, so a path with spaces or quotes reaches find as
        // one argument. find prints matching paths, and empty output means no match; its errors,
        // such as a missing directory, are discarded.
        ScriptManagerResponse result = executeCommand("find '" + quoteForShell(remotePath) + "' -name '" + quoteForShell(fileName) + "' 2>/dev/null");
        // Any non-empty output counts as loaded.
        if (result.getMessage() != null && !result.getMessage().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Escapes single quotes so the value can be placed inside a single-quoted shell argument
     */
    private static String quoteForShell(String value) {
        // For example, it's becomes it'\''s: the quote closes, an escaped quote follows, and the
        // quote reopens. null is returned as null.
        return value == null ? null : value.replace("'", "'\\''");
    }

    /**
     * Gets the results from remote console execution
     * @return The remote console results
     */
    private String getResponse(StringBuilder out) throws IOException {
        // Lines up to and including the echoed "$ exec" or "# exec" line are dropped. Everything
        // after that line is kept as the result.
        boolean startResult = false;
        String line = "";
        BufferedReader reader = new BufferedReader(new StringReader(out.toString()));
        // The caller's builder is cleared and reused to hold the result.
        out.delete(0, out.length());
        while ((line = reader.readLine()) != null) {
            if (line.contains("$ exec") || line.contains("# exec")) {//Discard shell output up to the echoed command
                startResult = true;
            } else if (startResult) {
                // Empty lines add nothing, so blank lines are dropped from the result.
                out.append(line.equals("") ? line : (line + "\n"));
            }
        }
        return out.toString();
    }

    /**
     * Closes connection to the application server
     */
    @Override
    public void finalizeOperationManager() {
        ssh.disconnect();
    }
}

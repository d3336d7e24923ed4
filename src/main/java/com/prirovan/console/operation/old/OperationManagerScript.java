package com.prirovan.console.operation.old;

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
import com.sshtools.j2ssh.connection.ChannelInputStream;
import com.sshtools.j2ssh.session.SessionChannelClient;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Runs commands and copies files on a remote host over SSH, authenticating with the host user and
 * password from AppServerProperties.
 */
public class OperationManagerScript implements IOperationManagerScript {

	private AppServerProperties serverParams;
	private SshClient ssh;
	private IFileOperationsManager fileOperationsManager;
	private IMiscellaneousUtilManager miscellaneousUtilManager;

	public OperationManagerScript(IFileOperationsManager fileOperationsManager, IMiscellaneousUtilManager miscellaneousUtilManager) {
		this.fileOperationsManager = fileOperationsManager;
		this.miscellaneousUtilManager = miscellaneousUtilManager;
	}

	public OperationManagerScript(AppServerProperties appServer) {
		this(new FileOperationsManager(), new MiscellaneousUtilManager());
		this.serverParams = appServer;
	}

	/**
	 * Opens a fresh SSH session and replaces ssh; every transfer and command goes through here
	 * first, and closes it when done.
	 */
	private void createConnectionAppServer() throws OperationManagerException {
		try {
			ssh = new SshClient();
			// 30000 ms gives a 30-second socket timeout.
			ssh.setSocketTimeout(30000);
			SshConnectionProperties properties = new SshConnectionProperties();
			properties.setHost(this.serverParams.getHostName());
			// A port of 0 means unset and falls back to the standard SSH port 22.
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
			// Any result other than COMPLETE, including partial or failed, is reported as bad
			// credentials.
			if (result != AuthenticationProtocolState.COMPLETE) {
				ssh.disconnect();
				throw new OperationManagerException("Server Connection Error: Invalid User / Password");
			}
		} catch (IOException ex) {
			Logger.getLogger(OperationManagerScript.class.getName()).log(Level.ERROR, null, ex);
			throw new OperationManagerException("Server Connection Error [" + serverParams.getHostName() + "]: " + ex.getMessage());
		}

	}

	/**
	 * Uploads localPath + fileName into remotePath, converted to Unix form, then closes the
	 * connection, also when the upload fails.
	 */
	@Override
	public void transferFile(String localPath, String remotePath, String fileName) throws OperationManagerException {

		this.createConnectionAppServer();

		try {
			SftpClient sftp = ssh.openSftpClient();
			sftp.cd(this.miscellaneousUtilManager.convertPathToUnix(remotePath));
			sftp.lcd(localPath);
			sftp.put(fileName);
			// 493 decimal is octal 0755: read and execute for owner, group and others, so
			// uploaded scripts can run, and write for the owner alone.
			sftp.chmod(493, fileName);
			sftp.quit();
		} catch (IOException ex) {
			Logger.getLogger(OperationManagerScript.class.getName()).log(Level.ERROR, null, ex);
			throw new OperationManagerException("FTP: " + ex.getMessage());
		} finally {
			ssh.disconnect();
		}
	}

	/**
	 * Sends the command to an interactive shell on a pseudo terminal and returns the text printed
	 * after the echoed command line.
	 */
	@Override
	public String executeCommand(String command) throws OperationManagerException {

		this.createConnectionAppServer();
		String result = "";
		SessionChannelClient session = null;
		// With exec the command replaces the shell, so the stream ends when the command ends and
		// the read loop below stops.
		command = "exec " + command;
		try {
			session = ssh.openSessionChannel();
			// A 150x25 vt100 terminal must be granted and the shell started; either refusal throws
			// OperationManagerException.
			if (session.requestPseudoTerminal("vt100", 150, 25, 0, 0, "")) {
				if (session.startShell()) {
					// The carriage return works as Enter on the terminal.
					session.getOutputStream().write((command + "\r").getBytes());

					ChannelInputStream inputStream = session.getInputStream();

					byte buffer[] = new byte[255];
					int read = 0;
					StringBuilder out = new StringBuilder();
					// Reads 255-byte chunks until the channel returns no more data.
					while ((read = inputStream.read(buffer)) > 0) {
						out.append(new String(buffer, 0, read));
						// The marker is searched in the whole accumulated text, so it is still
						// found when split across two chunks. Background commands return at once
						// with a fixed message instead of output.
						if (out.toString().contains("nohup")) {
							inputStream.close();
							return "Command [" + command + "] execution in background.";
						}
					}
					inputStream.close();
					result = getResponse(out);
				} else {
					Logger.getLogger(OperationManagerScript.class.getName()).log(Level.ERROR, "Error executing command [" + command + "].");
					throw new OperationManagerException("Error executing command [" + command + "].");
				}
			} else {
				throw new OperationManagerException("Remote Connection: Failed to allocate a pseudo terminal");
			}
		} catch (IOException ex) {
			Logger.getLogger(OperationManagerScript.class.getName()).log(Level.ERROR, null, ex);
			throw new OperationManagerException("Execute Command: " + ex.getMessage());
		} finally {
			// Ends the session channel with the connection.
			ssh.disconnect();
		}
		return result;
	}

	/**
	 * Verificar si el script del servidor de aplicaciones se ha generado
	 * exitosamente.
	 * 
	 * @param filePath
	 *            Ruta del script a verificar.
	 * @throws OperationManagerException
	 *             Excepción generada al ejecutar el comando.
	 */
	public boolean isScriptLoaded(String filePath) throws OperationManagerException {
		String fileName = fileOperationsManager.getFileName(filePath);
		String remotePath = fileOperationsManager.getDirectory(filePath);

		// Both parts are single-quoted so spaces and shell characters in the path are taken
		// literally. find prints one line per match, so empty output means no file; its errors,
		// such as a missing directory, are discarded.
		String result = executeCommand("find '" + escapeSingleQuotes(remotePath) + "' -name '" + escapeSingleQuotes(fileName) + "' 2>/dev/null");

		if (result == null || result.equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Escapar comillas simples para usar el valor dentro de comillas simples
	 * en el shell remoto.
	 */
	private static String escapeSingleQuotes(String value) {
		// Closes the quote, adds an escaped quote and reopens: O'Brien becomes O'\''Brien. null
		// stays null.
		return value == null ? null : value.replace("'", "'\\''");
	}

	/**
	 * Capturar respuesta del comando.
	 * 
	 * @param out
	 *            StringBuilder con la respuesta generada en la conexión remota.
	 * @return respuesta del comando.
	 */
	private String getResponse(StringBuilder out) throws IOException {
		// Output before the echoed prompt line (user "$" or root "#" followed by exec) is dropped.
		// For "host$ exec ls\na\n\nb" the result is "a\nb\n". Without such a line the result is
		// empty.
		boolean startResult = false;
		String line = "";
		BufferedReader reader = new BufferedReader(new StringReader(out.toString()));
		// The reader holds a copy, so the caller's builder is cleared and reused for the result.
		out.delete(0, out.length());
		while ((line = reader.readLine()) != null) {
			if (line.contains("$ exec") || line.contains("# exec")) {
				startResult = true;
				continue;
			}
			if (startResult) {
				// Empty lines add nothing, so blank lines are dropped from the result.
				out.append(line.equals("") ? line : line + "\n");
			}
		}

		return out.toString();
	}

	@Override
	public void finalizeOperationManager() {
		this.ssh.disconnect();
	}
}

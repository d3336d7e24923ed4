/*
 * Runs the script operations on the console's own machine. Files are copied through the injected
 * IFileOperationsManager. Commands run as child processes, and their merged output is read line by
 * line into the returned string. File checks ask the same manager whether the path exists. No
 * connection is held between calls, so no setup call is needed first.
 */
package com.prirovan.console.operation.old;

import com.prirovan.console.util.IFileOperationsManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class OperationManagerScriptLocal implements IOperationManagerScript {

	private IFileOperationsManager fileOperationsManager;

	public OperationManagerScriptLocal(IFileOperationsManager fileOperationsManager) {
		this.fileOperationsManager = fileOperationsManager;
	}

	@Override
	public void transferFile(String localPath, String remotePath, String fileName) throws OperationManagerException {
		try {
			// Paths are joined by plain concatenation, so folders need a trailing separator:
			// "/tmp/in/" and "run.sh" give "/tmp/in/run.sh", but "/tmp/in" gives "/tmp/inrun.sh".
			fileOperationsManager.copyFile(localPath + fileName, remotePath + fileName);
		} catch (IOException ex) {
			Logger.getLogger(OperationManagerScriptLocal.class.getName()).log(Level.ERROR, null, ex);
			throw new OperationManagerException("FTP: " + ex.getMessage());
		}
	}

	@Override
	public String executeCommand(String command) throws OperationManagerException {
		try {
			StringBuilder out = new StringBuilder();
			ProcessBuilder pBuilder = new ProcessBuilder();
			pBuilder.redirectErrorStream(true);
			// The program and its arguments, split at white space.
			Process process = pBuilder.command(command.trim().split("\\s+")).start();
			InputStream is;
			if (process.getErrorStream().available() == 0) {
				is = process.getInputStream();
			} else {
				is = process.getErrorStream();
			}
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				// A nohup or >start line stops reading, and the background notice is appended
				// after any lines already gathered.
				if (line.contains("nohup") || line.contains(">start")) {
					out.append("Command [" + command + "] execution in background.");
					break;
				} else {
					// Empty lines add nothing, so the lines "a", "" and "b" yield "a\nb\n".
					out.append(line.equals("") ? line : line + "\n");
				}
			}

			br.close();

			return out.toString();
		} catch (IOException ex) {
			Logger.getLogger(OperationManagerScriptLocal.class.getName()).log(Level.ERROR, null, ex);
			throw new OperationManagerException("Execute Command [" + command + "]: " + ex.getMessage());
		}
	}

	@Override
	public boolean isScriptLoaded(String filePath) {
		return fileOperationsManager.exists(filePath);
	}

	@Override
	public void finalizeOperationManager() {
		// Throws UnsupportedOperationException on every call.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}

package com.prirovan.console.util;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class that contains all file system operations required by the console
 * manager
 */
public class FileOperationsManager implements IFileOperationsManager {

    /**
     * Creates a new file in the provided path with the given content
     * 
     * @param filePath
     *            Complete path of the file to create (including name)
     * @param content
     *            Content of the file in string format
     * @throws IOException
     */
    public void create(String filePath, String content) throws IOException {
	// Truncates an existing file. saveOutputStream already closes fos through its writers; the
	// close here also covers a failed write.
	try (FileOutputStream fos = new FileOutputStream(filePath)) {
	    // The content is encoded with the platform default charset.
	    saveOutputStream(fos, content);
	}
    }

    /**
     * Check if the file path exists
     * 
     * @param path
     *            Path to check if it exists or not
     * @return <b>true</b> if the path exists
     */
    public boolean exists(String path) {
	return new File(path).exists();
    }

    /**
     * Deletes the given file or directory
     * 
     * @param path
     *            Base folder from where the file will be searched and eliminate
     * @param filePath
     *            Relative path of the file to be eliminated
     * @return <b>true</b> if the operation was succesful
     */
    public boolean delete(String path, String filePath) {
	// No separator is inserted, so path must end with one, e.g. "/data/" + "a.txt". A non-empty
	// directory is not deleted and gives false.
	return new File(path + filePath).delete();
    }

    /**
     * Creates the given directory and if necesary all the directories that
     * don't exist
     * 
     * @param path
     *            Relative path of the directory to be created
     * @return <b>true</b> if the operations was successful
     */
    public boolean createDirectory(String path) {
	// mkdirs also returns false when the directory already exists.
	return new File(path).mkdirs();
    }

    /**
     * Returns a list of the file names found in the given path
     * 
     * @param path
     *            Path from where the file names will be obtained
     * @return String array with all the file names in the given path
     */
    public String[] getDirectoryFileNames(String path) {
	// Returns null when path is not a directory or cannot be read.
	return new File(path).list();
    }

    /**
     * Gets the file names for the given path and file extension
     * 
     * @param path
     *            Complete path to stract the file names
     * @param ext
     *            Extension for the files to be searched
     * @return String array with all file names
     */
    public String[] getDirectoryFileNames(String path, final String ext) {
	return new File(path).list(new FilenameFilter() {
	    public boolean accept(File dir, String name) {
		// Case-sensitive suffix test; ext "xml" without the dot also matches "dataxml".
		return name.endsWith(ext);
	    }
	});
    }

    /**
     * Auxiliary method to create a new file with th egiven content
     * 
     * @param out
     *            Stream to be written
     * @param str
     *            Contents of the file to be written
     * @throws IOException
     */
    public void saveOutputStream(OutputStream out, String str) throws IOException {
	// Closing the BufferedWriter also closes osw and out, so the caller's stream is closed when
	// this returns.
	OutputStreamWriter osw = new OutputStreamWriter(out);
	BufferedWriter bos = new BufferedWriter(osw);
	bos.write(str);
	bos.close();
	osw.close();
    }

    /**
     * Gets the file content in byte array format
     * 
     * @param in
     *            Stream with the file data
     * @return Byte array with the file data
     * @throws IOException
     */
    public byte[] loadFile(InputStream in) throws IOException {
	// Unlike loadInputStream, this overload closes in after reading it to the end.
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	byte[] buffer = new byte[1024];
	int len = 0;

	while ((len = in.read(buffer, 0, buffer.length)) != -1) {
	    baos.write(buffer, 0, len);
	}

	baos.flush();
	byte[] ret = baos.toByteArray();
	baos.close();
	in.close();

	return ret;
    }

    /**
     * Copy a file from source to destination
     * 
     * @param srFile
     *            Source full path
     * @param dtFile
     *            Granted path
     * @throws IOException
     * @throws FileNotFoundException
     */
    public void copyFile(String srFile, String dtFile) throws IOException, FileNotFoundException {
	InputStream in = null;
	OutputStream out = null;

	try {
	    File f1 = new File(srFile);
	    File f2 = new File(dtFile);
	    in = new FileInputStream(f1);
	    out = new FileOutputStream(f2);

	    byte[] buf = new byte[1024];
	    int len;
	    // dtFile is created or truncated before copying.
	    while ((len = in.read(buf)) > 0) {
		out.write(buf, 0, len);
	    }
	} catch (FileNotFoundException ex) {
	    Logger.getLogger(FileOperationsManager.class.getName()).log(Level.ERROR, "", ex);
	    throw ex;
	} catch (IOException e) {
	    Logger.getLogger(FileOperationsManager.class.getName()).log(Level.ERROR, "", e);
	    throw e;
	} finally {
	    if (in != null) {
		in.close();
	    }
	    if (out != null) {
		out.close();
	    }
	}
    }

    /**
     * Gets all byte code from classes for loading them
     * 
     * @param dir
     *            Path where classes are located
     * @param packageName
     *            Specific package to be loaded from the given path
     * @return Map with the byte code for each class required by the rule
     */
    public Map<String, byte[]> getClassesToLoad(String dir, String packageName) {
	try {
	    File fdir = new File(dir);
	    // dir must name an existing directory: listFiles returns null for anything else, and the
	    // loop would then throw NullPointerException.
	    File[] files = fdir.listFiles();
	    Map<String, byte[]> classes = new HashMap<String, byte[]>();
	    for (File file : files) {
		if (file.isDirectory()) {
		    String newPackageName = file.getName();
		    if (packageName != null && packageName.length() > 0) {
			// Subdirectory names extend the package with dots, e.g. packageName "com" and
			// subdirectory "acme" give "com.acme". A null or empty packageName starts from the
			// default package.
			newPackageName = packageName + "." + newPackageName;
		    }

		    classes.putAll(getClassesToLoad(file.getAbsolutePath(), newPackageName));
		} else {
		    if (file.getName().endsWith(".class")) {
			byte[] data = loadFile(file);

			String className = file.getName();
			// Drops the extension: "Rule.class" becomes "Rule", then "com.acme.Rule" under package
			// "com.acme".
			className = className.substring(0, className.lastIndexOf("."));
			if (packageName != null && packageName.length() > 0) {
			    className = packageName + "." + className;
			}
			classes.put(className, data);
		    }
		}
	    }
	    return classes;
	} catch (FileNotFoundException e) {
	    Logger.getLogger(FileOperationsManager.class.getName()).log(Level.ERROR, "", e);
	    // Any read failure discards the classes gathered so far and returns null rather than a
	    // partial map.
	    return null;
	} catch (IOException e) {
	    Logger.getLogger(FileOperationsManager.class.getName()).log(Level.ERROR, "", e);
	    return null;
	}
    }

    /**
     * Deletes the given directory. It deletes all the files inside the directory
     * and the directory itself.
     * 
     * @param dirPath
     *            Path of the directory that will be deleted.
     */
    public boolean deleteDir(String dirPath) {
	File dir = new File(dirPath);
	if (dir.isDirectory()) {
	    String[] children = dir.list();
	    for (int i = 0; i < children.length; i++) {
		// Children go first because File.delete refuses a non-empty directory. The first failure
		// stops the walk and returns false; whatever was already removed stays deleted.
		boolean success = deleteDir(dir + File.separator + children[i]);
		if (!success) {
		    return false;
		}
	    }
	}

	// A plain file skips the loop and is deleted directly. A missing path gives false.
	return dir.delete();
    }

    /**
     * Returns the current directory path
     * 
     * @return Current path
     */
    public String getCurrentDirectory() {
	String path;
	try {
	    // Ends with a separator, e.g. "/opt/console/", so callers can append file names directly.
	    path = new File(".").getCanonicalPath() + File.separator;
	} catch (IOException ex) {
	    Logger.getLogger(FileOperationsManager.class.getName()).log(Level.ERROR,
		    "Error getting the current directory path.", ex);
	    throw new RuntimeException("Error getting the current directory path.", ex);
	}
	return path;
    }

    /**
     * Returns the root directory path
     * 
     * @return Root directory path
     */
    public String getRootDirectory() {
	String path;
	try {
	    File currentDir = new File(".");
	    // This is a substring test on the whole canonical path, so a directory such as
	    // "/opt/cabinet" also makes the parent directory the root.
	    if (currentDir.getCanonicalPath().contains("bin")) {
		path = new File("../").getCanonicalPath() + File.separator;
	    } else {
		path = currentDir.getCanonicalPath() + File.separator;
	    }
	} catch (IOException ex) {
	    Logger.getLogger(FileOperationsManager.class.getName()).log(Level.ERROR,
		    "Error getting the current directory path.", ex);
	    throw new RuntimeException("Error getting the current directory path.", ex);
	}
	return path;
    }

    /**
     * Gets the file name from the given path
     * 
     * @param filePath
     *            Path to extract the file name
     * @return File name
     */
    public String getFileName(String filePath) {
	// Forward slashes win when present. With neither separator, lastIndexOf gives -1 and the whole
	// string is returned: "a/b/c.txt" gives "c.txt", and "c.txt" stays "c.txt".
	if (filePath.lastIndexOf("/") > -1) {
	    return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
	} else {
	    return filePath.substring(filePath.lastIndexOf("\\") + 1, filePath.length());
	}
    }

    /**
     * Returns the path without the file name
     * 
     * @param filePath
     *            Path which contains the full path
     * @return Path without the file name
     */
    public String getDirectory(String filePath) {
	// filePath must contain "/" or "\\", otherwise substring(0, -1) throws. The result has no
	// trailing separator: "a/b/c.txt" gives "a/b".
	if (filePath.lastIndexOf("/") > -1) {
	    return filePath.substring(0, filePath.lastIndexOf("/"));
	} else {
	    return filePath.substring(0, filePath.lastIndexOf("\\"));
	}
    }

    /**
     * Returns the file contents
     * 
     * @param filePath
     *            Path where the file is located
     * @return Input stream for the file
     * @throws FileNotFoundException
     */
    public InputStream getFileContent(String filePath) throws FileNotFoundException {
	// The caller owns the returned stream and must close it.
	FileInputStream file = new FileInputStream(filePath);
	return new BufferedInputStream(file);
    }

    /**
     * Creates a directory inside a given base directory
     * 
     * @param baseDir
     *            Base directory
     * @param newDir
     *            Directory relative name
     * @return <b>TRUE</b> if the directory was created
     */
    public boolean createSubDirectory(String baseDir, String newDir) {
	// Joins with File.separator. As with createDirectory, an existing directory gives false.
	return createDirectory(baseDir + File.separator + newDir);
    }

    /**
     * Loads the content of an InpuStream into an array of bytes.
     * 
     * @param is
     *            InputStream from which the method will read the content.
     * @return array of bytes.
     * @throws java.io.IOException
     */
    public byte[] loadInputStream(InputStream is) throws IOException {
	// Reads until end of stream and leaves is open; closing it is the caller's job.
	byte[] buffer = new byte[1024];
	int len = 0;
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	while ((len = is.read(buffer)) != -1) {
	    baos.write(buffer, 0, len);
	}
	baos.flush();
	byte[] ret = baos.toByteArray();
	baos.close();
	return ret;
    }

    /**
     * Loads the content of a file into an array of bytes.
     * 
     * @param file
     *            File
     * @return array of bytes.
     * @throws java.io.IOException
     */
    public byte[] loadFile(File file) throws FileNotFoundException, IOException {
	try (InputStream in = new FileInputStream(file)) {
	    return loadInputStream(in);
	}
    }

    /**
     * Loads the content of an URL into an array of bytes.
     * 
     * @param url
     *            URL
     * @return array of bytes.
     * @throws java.io.IOException
     */
    public byte[] loadURL(URL url) throws IOException {
	try (InputStream in = url.openStream()) {
	    return loadInputStream(in);
	}
    }

    /**
     * Loads the content of a file into an array of bytes.
     * 
     * @param filename
     *            Path of the file
     * @return array of bytes.
     * @throws java.io.IOException
     */
    public byte[] loadFile(String filename) throws FileNotFoundException, IOException {
	return loadFile(new File(filename));
    }
}

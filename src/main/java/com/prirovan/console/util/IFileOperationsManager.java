package com.prirovan.console.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

/**
 * File system helpers used by the console. Paths are plain strings joined by concatenation, so
 * separators matter: delete adds none between its two arguments, while createSubDirectory inserts
 * File.separator. Failures are reported in three ways. Boolean results come from delete,
 * createDirectory, deleteDir and createSubDirectory. Null comes from getDirectoryFileNames for a
 * non-directory and from getClassesToLoad on a read error. Exceptions come from the create, copy
 * and load methods. Stream ownership differs by method: saveOutputStream and loadFile(InputStream)
 * close the stream they are given, loadInputStream leaves it open, and getFileContent hands a new
 * open stream to the caller.
 */
public interface IFileOperationsManager {

	/**
	 * Creates a new file in the provided path with the given content
	 * 
	 * @param filePath
	 *            Complete path of the file to create (including name)
	 * @param content
	 *            Content of the file in string format
	 * @throws IOException
	 */
	public void create(String filePath, String content) throws IOException;

	/**
	 * Check if the file path exists
	 * 
	 * @param path
	 *            Path to check if it exists or not
	 * @return <b>true</b> if the path exists
	 */
	public boolean exists(String path);

	/**
	 * Deletes the given file or directory
	 * 
	 * @param path
	 *            Base folder from where the file will be searched and eliminate
	 * @param filePath
	 *            Relative path of the file to be eliminated
	 * @return <b>true</b> if the operation was succesful
	 */
	public boolean delete(String path, String filePath);

	/**
	 * Creates the given directory and if necesary all the directories that
	 * don't exist
	 * 
	 * @param path
	 *            Relative path of the directory to be created
	 * @return <b>true</b> if the operations was successful
	 */
	public boolean createDirectory(String path);

	/**
	 * Returns a list of the file names found in the given path
	 * 
	 * @param path
	 *            Path from where the file names will be obtained
	 * @return String array with all the file names in the given path
	 */
	public String[] getDirectoryFileNames(String path);

	/**
	 * Gets the file names for the given path and file extension
	 * 
	 * @param path
	 *            Complete path to stract the file names
	 * @param ext
	 *            Extension for the files to be searched
	 * @return String array with all file names
	 */
	public String[] getDirectoryFileNames(String path, final String ext);

	/**
	 * Auxiliary method to create a new file with th egiven content
	 * 
	 * @param out
	 *            Stream to be written
	 * @param str
	 *            Contents of the file to be written
	 * @throws IOException
	 */
	public void saveOutputStream(OutputStream out, String str) throws IOException;

	/**
	 * Gets the file content in byte array format
	 * 
	 * @param in
	 *            Stream with the file data
	 * @return Byte array with the file data
	 * @throws IOException
	 */
	public byte[] loadFile(InputStream in) throws IOException;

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
	public void copyFile(String srFile, String dtFile) throws IOException, FileNotFoundException;

	/**
	 * Gets all byte code from classes for loading them
	 * 
	 * @param dir
	 *            Path where classes are located
	 * @param packageName
	 *            Specific package to be loaded from the given path
	 * @return Map with the byte code for each class required by the rule
	 */
	public Map<String, byte[]> getClassesToLoad(String dir, String packageName);

	/**
	 * Deletes the given directory. It deletes all the files inside the directory
	 * and the directory itself.
	 * 
	 * @param dirPath
	 *            Path of the directory that will be deleted.
	 */
	public boolean deleteDir(String dirPath);

	/**
	 * Returns the current directory path
	 * 
	 * @return Current path
	 */
	public String getCurrentDirectory();

	/**
	 * Returns the root directory path
	 * 
	 * @return Root directory path
	 */
	public String getRootDirectory();

	/**
	 * Gets the file name from the given path
	 * 
	 * @param filePath
	 *            Path to extract the file name
	 * @return File name
	 */
	public String getFileName(String filePath);

	/**
	 * Returns the path without the file name
	 * 
	 * @param filePath
	 *            Path which contains the full path
	 * @return Path without the file name
	 */
	public String getDirectory(String filePath);

	/**
	 * Returns the file contents
	 * 
	 * @param filePath
	 *            Path where the file is located
	 * @return Input stream for the file
	 * @throws FileNotFoundException
	 */
	public InputStream getFileContent(String filePath) throws FileNotFoundException;

	/**
	 * Creates a directory inside a given base directory
	 * 
	 * @param baseDir
	 *            Base directory
	 * @param newDir
	 *            Directory relative name
	 * @return <b>TRUE</b> if the directory was created
	 */
	public boolean createSubDirectory(String baseDir, String newDir);

	/**
	 * Loads the content of an InpuStream into an array of bytes.
	 * 
	 * @param is
	 *            InputStream from which the method will read the content.
	 * @return array of bytes.
	 * @throws java.io.IOException
	 */
	public byte[] loadInputStream(InputStream is) throws IOException;

	/**
	 * Loads the content of a file into an array of bytes.
	 * 
	 * @param file
	 *            File
	 * @return array of bytes.
	 * @throws java.io.IOException
	 */
	public byte[] loadFile(File file) throws FileNotFoundException, IOException;

	/**
	 * Loads the content of an URL into an array of bytes.
	 * 
	 * @param url
	 *            URL
	 * @return array of bytes.
	 * @throws java.io.IOException
	 */
	public byte[] loadURL(URL url) throws IOException;

	/**
	 * Loads the content of a file into an array of bytes.
	 * 
	 * @param filename
	 *            Path of the file
	 * @return array of bytes.
	 * @throws java.io.IOException
	 */
	public byte[] loadFile(String filename) throws FileNotFoundException, IOException;

}

package com.prirovan.console.util;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.zip.ZipException;

/**
 * Builds and reads zip and jar archives from files, directories and byte arrays. The raw Hashtable
 * results map entry names to byte arrays.
 */
public interface IZipUtilManager {
    /**
     * Convert all files to zip from the given file iterator
     * 
     * @param files
     *            Iterator with the files to be added to the zip file
     * @param rootDir
     *            Root path of the base directory (to remove the prefix from each file inside the zip)
     * @return Byte array of the zip file
     * @throws IOException
     */
    public byte[] zipFilesToByteArray(Iterator files, String rootDir) throws IOException;

    /**
     * Create a jar file using the JDK jar tool
     * 
     * @param fileName
     *            Path of the jar file to create
     * @param files
     *            Iterator with the files to be added
     * @param rootDir
     *            Root path of the base directory
     * @return The created jar file
     * @throws IOException
     */
    public File jarFilesToFile(String fileName, Iterator files, String rootDir) throws IOException;

    /**
     * Create a jar file from the java classes.
     * 
     * @param dir
     *            Directory path
     * @param destJarName
     *            Name of the jar file to create inside the directory
     * @param extension
     *            File extension that must be added to the jar file
     * @throws IOException
     */
    public void createJarFile(File dir, String destJarName, String extension) throws IOException;

    /**
     * Compress a byte array through a zip file
     * 
     * @param data
     *            Byte array to be compressed
     * @return Compresed byte array
     * @throws IOException
     */
    public byte[] zipBytes(byte[] data) throws IOException;

    /**
     * Create a zip file with the files in the iterator. Use java default zip.
     * 
     * @param filename
     *            Path of the zip file to create
     * @param files
     *            Iterator with the files to be added
     * @param rootDir
     *            Root path of the base directory
     * @return The created zip file
     * @throws IOException
     */
    public File zipFilesToFile(String filename, Iterator files, String rootDir) throws IOException;

    /**
     * Unzip the given byte array to a Hashtable. The key is the entry name and the value is a byte array.
     * 
     * @param zipped
     *            Byte array to unzip
     * @return Hashtable containing the byte arrays indexed by entry name
     * @throws IOException
     */
    public Hashtable unzip(byte[] zipped) throws IOException;

    /**
     * Unzips the contents of a file
     * 
     * @param file
     *            File to unzip
     * @return The unzipped contents
     * @throws IOException
     */
    public Hashtable unzip(File file) throws IOException;

    /**
     * Unzip the given byte array
     * 
     * @param zipped
     *            Byte array to unzip
     * @return An unzipped byte array
     * @throws IOException
     */
    public byte[] unzipBytes(byte[] zipped) throws IOException;

    /**
     * Extracts every file entry of the zip at filePath under targetDirName, creating missing
     * parent directories. An entry that resolves outside the target directory raises IOException.
     */
    public void unzipFileToDisk(String filePath, String targetDirName) throws IOException, ZipException;

    /**
     * Zips the contents of rootDir recursively into outFileName, with entry names relative to
     * rootDir and separated by "/".
     */
    public void zipFiles(String outFileName, String rootDir) throws IOException;

    /**
     * Keys are entry names and values are paths of replacement files. Only entries already in the
     * zip are replaced; other keys are ignored.
     */
    public void addFilesToExistingZip(File zipFile, Hashtable<String, String> files) throws IOException;

}

package com.prirovan.console.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Zip and jar helpers. Archives are read and written with java.util.zip, except jar creation,
 * which runs the JDK jar tool in-process.
 */
public class ZipUtilManager implements IZipUtilManager {
    /**
     * Read buffer size for the unzip loops.
     */
    final static int BUFFER = 2048;

    static Logger log = Logger.getLogger(ZipUtilManager.class);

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
    public byte[] zipFilesToByteArray(Iterator files, String rootDir) throws IOException {
	ByteArrayOutputStream bos = new ByteArrayOutputStream();

	ZipOutputStream zfile = new ZipOutputStream(bos);
	addZipEntries(rootDir, files, zfile);
	// close writes the central directory into bos, so it must come before toByteArray or the bytes
	// are not a complete archive.
	zfile.close();

	bos.flush();
	byte[] ret = bos.toByteArray();
	bos.close();

	return ret;
    }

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
    public File jarFilesToFile(String fileName, Iterator files, String rootDir) throws IOException {
	try {
	    ArrayList<String> args = new ArrayList<String>();
	    args.add("cvf");
	    args.add(fileName);
	    String filePath = "";
	    // With no File.separator in fileName, filePath stays empty, and the -C directory then
	    // becomes just File.separator.
	    int index = fileName.lastIndexOf(File.separator);
	    if (index != -1) {
		filePath = fileName.substring(0, index);
	    }
	    ArrayList<String> dir = new ArrayList<String>();
	    dir.add("-C");
	    filePath = filePath + (filePath.endsWith(File.separator) ? "" : File.separator);
	    // -C makes the jar tool resolve each following name from the jar's own directory, not from
	    // rootDir. The relative names built below only reach the right files when the jar is
	    // created directly inside rootDir, as createJarFile does.
	    dir.add(filePath);
	    File fRootDir = new File(rootDir);
	    while (files.hasNext()) {
		File file = (File) files.next();
		String classFile = file.toString();
		// Strips rootDir plus one separator: rootDir "/w/classes" and file "/w/classes/a/B.class"
		// give "a/B.class". rootDir must not end with a separator, and every file must lie under
		// it.
		classFile = classFile.substring(fRootDir.toString().length() + 1, classFile.length());
		// The jar tool needs "-C dir" repeated before each file name.
		args.addAll(dir);
		args.add(classFile);
	    }

	    if (log.isInfoEnabled()) {
		StringBuilder commandLine = new StringBuilder("jar ");
		for (String arg : args) {
		    commandLine.append(arg + " ");
		}
		log.info(String.format("Executing: \n%s", commandLine.toString()));
	    }

	    // The jar tool is reached by reflection, so this works only on a runtime that ships
	    // sun.tools.jar.Main; otherwise ClassNotFoundException is wrapped below. Its constructor
	    // takes output and error streams plus a program name, and both streams here are
	    // System.out.
	    Class mainClass = Class.forName("sun.tools.jar.Main");
	    Constructor constructor = mainClass.getConstructor(PrintStream.class, PrintStream.class,
		    String.class);
	    Object jarMain = constructor.newInstance(System.out, System.out, "");
	    Method runMethod = mainClass.getMethod("run", new String[0].getClass());
	    // Whatever run returns is discarded; the File for fileName is returned either way.
	    runMethod.invoke(jarMain, new Object[] { args.toArray(new String[args.size()]) });

	    return new File(fileName);
	} catch (InstantiationException ex) {
	    Logger.getLogger(ZipUtilManager.class.getName()).log(Level.ERROR, "", ex);
	    throw new ConsoleManagerException(ex);
	} catch (IllegalAccessException ex) {
	    Logger.getLogger(ZipUtilManager.class.getName()).log(Level.ERROR, "", ex);
	    throw new ConsoleManagerException(ex);
	} catch (IllegalArgumentException ex) {
	    Logger.getLogger(ZipUtilManager.class.getName()).log(Level.ERROR, "", ex);
	    throw new ConsoleManagerException(ex);
	} catch (InvocationTargetException ex) {
	    Logger.getLogger(ZipUtilManager.class.getName()).log(Level.ERROR, "", ex);
	    throw new ConsoleManagerException(ex);
	} catch (NoSuchMethodException ex) {
	    Logger.getLogger(ZipUtilManager.class.getName()).log(Level.ERROR, "", ex);
	    throw new ConsoleManagerException(ex);
	} catch (SecurityException ex) {
	    Logger.getLogger(ZipUtilManager.class.getName()).log(Level.ERROR, "", ex);
	    throw new ConsoleManagerException(ex);
	} catch (ClassNotFoundException ex) {
	    Logger.getLogger(ZipUtilManager.class.getName()).log(Level.ERROR, "", ex);
	    throw new ConsoleManagerException(ex);
	}
    }

    /**
     * Create a jar file from the java classes.
     * 
     * @param dir
     *            Directory path
     * @param destJarName
     *            Name of the jar file to create inside the directory
     * @param extension
     *            File extension that must be added to the jar file
     */
    public void createJarFile(File dir, String destJarName, final String extension) throws IOException {
	// The filter lists nested files by absolute path, so the root is taken absolute too.
	dir = dir.getAbsoluteFile();
	final ArrayList<File> fileList = new ArrayList<File>();
	FilenameFilter filtro = new FilenameFilter() {
	    public boolean accept(File dir, String name) {
		File file = new File(dir.getAbsolutePath() + File.separator + name);
		if (file.isDirectory()) {
		    // Directories are never accepted themselves. Instead the filter lists them with
		    // itself, which adds their matching files to fileList as a side effect and recurses
		    // into deeper directories.
		    Collections.addAll(fileList, file.listFiles(this));
		} else if (name != null && name.endsWith(extension)) {
		    return true;
		}
		return false;
	    }
	};

	// Nested matches enter fileList during this listing, before the top-level matches added here.
	Collections.addAll(fileList, dir.listFiles(filtro));
	// The jar is written inside dir, and dir is passed as rootDir, matching the -C directory that
	// jarFilesToFile uses.
	jarFilesToFile(dir.getPath() + File.separator + destJarName, fileList.iterator(), dir.getPath());
    }

    /**
     * Compress a byte array through a zip file
     * 
     * @param data
     *            Byte array to be compressed
     * @return Compresed byte array
     * @throws IOException
     */
    public byte[] zipBytes(byte[] data) throws IOException {
	ByteArrayOutputStream bos = new ByteArrayOutputStream();

	ZipOutputStream zfile = new ZipOutputStream(bos);
	byte[] buf = new byte[1024];
	ByteArrayInputStream in = new ByteArrayInputStream(data, 0, data.length);
	// The archive always holds exactly one entry, named "data".
	ZipEntry entry = new ZipEntry("data");
	zfile.putNextEntry(entry);

	int len;
	while ((len = in.read(buf)) > 0) {
	    zfile.write(buf, 0, len);
	}
	in.close();
	zfile.closeEntry();
	// closeEntry and then close write the entry trailer and central directory before bos is read.
	zfile.close();

	bos.flush();
	byte[] ret = bos.toByteArray();
	bos.close();

	return ret;
    }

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
    public File zipFilesToFile(String filename, Iterator files, String rootDir) throws IOException {
	FileOutputStream fos = new FileOutputStream(filename);

	ZipOutputStream zfile = new ZipOutputStream(fos);
	addZipEntries(rootDir, files, zfile);
	// Closing the zip stream also closes fos and writes the central directory.
	zfile.close();

	fos.flush();
	fos.close();

	return new File(filename);
    }

    /**
     * Unzip the given byte array to a Hashtable. The key is the entry name and the value is a byte array.
     * 
     * @param zipped
     *            Byte array to unzip
     * @return Hashtable containing the byte arrays indexed by entry name
     * @throws IOException
     */
    public Hashtable unzip(byte[] zipped) throws IOException {
	Hashtable resultado = new Hashtable();

	ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipped));
	byte[] buffer = new byte[BUFFER];

	ZipEntry entry;
	while ((entry = zis.getNextEntry()) != null) {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();

	    int cantidad = 0;
	    // read returns -1 at the end of the current entry, not of the archive, so each entry gets
	    // its own array.
	    while ((cantidad = zis.read(buffer, 0, BUFFER)) != -1) {
		bos.write(buffer, 0, cantidad);
	    }
	    bos.flush();
	    bos.close();

	    // Directory entries map to empty arrays; a repeated entry name keeps the last content.
	    resultado.put(entry.getName(), bos.toByteArray());
	}
	zis.close();
	return resultado;
    }

    /**
     * Unzips the contents of a file
     * 
     * @param file
     *            File to unzip
     * @return The unzipped contents
     * @throws IOException
     */
    public Hashtable unzip(File file) throws IOException {
	FileInputStream fis = null;
	ByteArrayOutputStream bos = null;
	try {
	    byte[] buffer = new byte[1024];
	    fis = new FileInputStream(file);
	    bos = new ByteArrayOutputStream();
	    int len = 0;
	    while ((len = fis.read(buffer)) != -1) {
		bos.write(buffer, 0, len);
	    }
	    bos.flush();
	    // The whole file is held in memory before unzipping.
	    return unzip(bos.toByteArray());
	} finally {
	    if (fis != null) {
		fis.close();
	    }
	    if (bos != null) {
		bos.close();
	    }
	}

    }

    public byte[] unzipBytes(byte[] zipped) throws IOException {

	ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipped));
	byte[] buffer = new byte[BUFFER];
	// Reads the single entry that zipBytes writes.
	zis.getNextEntry();

	ByteArrayOutputStream bos = new ByteArrayOutputStream();

	int cantidad = 0;
	while ((cantidad = zis.read(buffer, 0, BUFFER)) != -1) {
	    bos.write(buffer, 0, cantidad);
	}
	bos.flush();
	bos.close();

	byte[] resultado = bos.toByteArray();
	zis.close();
	return resultado;
    }

    private void addZipEntries(String rootDir, Iterator files, ZipOutputStream zfile) throws IOException,
	    FileNotFoundException {
	FileInputStream in = null;
	try {
	    byte[] buf = new byte[1024];
	    Iterator iter = files;

	    while (iter.hasNext()) {
		File file = (File) iter.next();
		in = new FileInputStream(file);
		String sfile = file.toString();
		// Cuts rootDir.length() - 1 characters, which expects rootDir to end with a separator.
		// rootDir "/w/src/" and file "/w/src/a/b.txt" give the entry "/a/b.txt", keeping the
		// leading separator. Entry names use the platform separator.
		sfile = sfile.substring(rootDir.length() - 1, sfile.length());

		ZipEntry entry = new ZipEntry(sfile); // make a record/entry on the zip file
		// putNextEntry closes the previous entry, so only the last one needs closeEntry in
		// finally.
		zfile.putNextEntry(entry); // put it in the zipfile

		// write the file contents to the zip file
		int len;
		while ((len = in.read(buf)) > 0) {
		    zfile.write(buf, 0, len);
		}
		in.close();
	    }
	} finally {
	    if (in != null) {
		in.close();
	    }
	    zfile.closeEntry();
	}

    }

    private void addJarEntries(String rootDir, Iterator files, JarOutputStream zfile) throws IOException,
	    FileNotFoundException {
	FileInputStream in = null;
	try {
	    zfile.setLevel(8);
	    byte[] buf = new byte[1024];
	    Iterator iter = files;

	    while (iter.hasNext()) {
		File file = (File) iter.next();
		in = new FileInputStream(file);
		String sfile = file.toString();
		if (rootDir.endsWith("/") || rootDir.endsWith("\\")) {
		    sfile = sfile.substring(rootDir.length(), sfile.length());
		} else {
		    sfile = sfile.substring(rootDir.length() + 1, sfile.length());
		}

		JarEntry entry = new JarEntry(sfile);
		entry.setTime(file.lastModified());
		zfile.putNextEntry(entry); // put it in the zipfile

		// write the file contents to the zip file
		int len;
		while ((len = in.read(buf)) > 0) {
		    zfile.write(buf, 0, len);
		}
	    }
	} finally {
	    in.close();
	    zfile.closeEntry();
	}

    }

    /**
     * Uncompress the content of the given zip file into the target directory. Missing sub-directories are created.
     * 
     * @param filePath
     *            Path of the zip file
     * @param targetDirName
     *            Directory where the content will be extracted
     * @throws IOException
     * @throws ZipException
     */
    public void unzipFileToDisk(String filePath, String targetDirName) throws IOException, ZipException {

	ZipFile zip = null;
	zip = new ZipFile(filePath);

	try {
	    Enumeration en = zip.entries();
	    while (en.hasMoreElements()) {
		ZipEntry entry = (ZipEntry) en.nextElement();

		// Directory entries are skipped; their directories are created from the file paths below.
		if (entry.isDirectory()) {
		    continue;
		}

		// "/" joins the name on every platform; java.io.File accepts it on Windows as well.
		String targetFilename = targetDirName + "/" + entry.toString();
		// Canonical resolution rejects names such as "../x" before anything is written for that
		// entry. Entries extracted earlier stay on disk.
		if (!isInsideDirectory(targetDirName + "/", targetFilename)) {
		    throw new IOException("The entry '" + entry.getName() + "' is outside of the target directory.");
		}

		InputStream stm = zip.getInputStream(entry);

		String dirName;

		// Make sure all sub-directories exists
		int lastSlash = targetFilename.lastIndexOf("/");
		if (lastSlash > 0) {
		    dirName = targetFilename.substring(0, lastSlash);
		    // mkdirs returns false for an existing directory, hence the exists check before treating
		    // false as failure.
		    if (!(new File(dirName)).exists()) {
			File file = new File(dirName);
			boolean res = file.mkdirs();
			if (!res) {
			    throw new IOException("The directory '" + dirName + "' could not be created.");
			}
		    }
		}
		// copyInputStream closes stm; an existing target file is overwritten.
		copyInputStream(stm, targetFilename);
	    }
	} finally {
	    zip.close();
	}
    }

    private boolean isInsideDirectory(String baseDir, String filePath) throws IOException {
	String base = new File(baseDir).getCanonicalPath();
	String target = new File(filePath).getCanonicalPath();
	// The trailing separator keeps a sibling such as "/tmp/out2/x" from passing for base
	// "/tmp/out". The base directory itself does not count as inside.
	String prefix = base.endsWith(File.separator) ? base : base + File.separator;
	return target.startsWith(prefix);
    }

    private void copyInputStream(InputStream in, String targetFilename) throws IOException {
	FileOutputStream stmOut = null;
	try {
	    byte[] buffer = new byte[1024];
	    stmOut = new FileOutputStream(new File(targetFilename));
	    int len;
	    while ((len = in.read(buffer)) >= 0) {
		stmOut.write(buffer, 0, len);
	    }
	} finally {
	    in.close();
	    stmOut.close();
	}

    }

    public void zipFiles(String outFileName, String rootDir) throws IOException {
	ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(outFileName));
	// Only files become entries, so empty directories are not stored.
	zipDir(rootDir, zos, "");
	zos.close();
    }

    /**
     * dir2zip must be an existing directory, since list returns null otherwise. internalDir is the
     * entry-name prefix and is "" at the top level.
     */
    private void zipDir(String dir2zip, ZipOutputStream zos, String internalDir) throws IOException {
	FileInputStream fis = null;
	// create a new File object based on the directory to zip
	File zipDir = new File(dir2zip);
	// get a listing of the directory content
	String[] dirList = zipDir.list();
	byte[] readBuffer = new byte[2156];
	int bytesIn = 0;
	// loop through dirList, and zip the files
	for (int i = 0; i < dirList.length; i++) {
	    File f = new File(zipDir, dirList[i]);
	    if (f.isDirectory()) {
		// if the File object is a directory, call this
		// function again to add its content recursively
		String filePath = f.getPath();
		// internalDir accumulates the relative path with "/", so rootDir/a/b/c.txt becomes the
		// entry "a/b/c.txt".
		zipDir(filePath, zos, internalDir + f.getName() + "/");
		// loop again
		continue;
	    }
	    // if we reached here, the File object f was not
	    // a directory

	    // create a FileInputStream on top of f
	    fis = new FileInputStream(f);
	    // create a new zip entry
	    ZipEntry anEntry = new ZipEntry(internalDir + f.getName());
	    // place the zip entry in the ZipOutputStream object
	    zos.putNextEntry(anEntry);
	    // now write the content of the file to the ZipOutputStream
	    while ((bytesIn = fis.read(readBuffer)) != -1) {
		zos.write(readBuffer, 0, bytesIn);
	    }
	    // close the Stream
	    fis.close();
	}
    }

    /**
     * Update a zip file with extra files.
     * 
     * @param zipFile
     *            Zip file to update
     * @param files
     *            Entry names mapped to the paths of the files that replace them
     * @throws IOException
     */
    public void addFilesToExistingZip(File zipFile, Hashtable<String, String> files) throws IOException {
	// get a temp file
	File tempFile = File.createTempFile(zipFile.getName(), null);
	// delete it, otherwise we cannot rename your existing zip to it.
	tempFile.delete();

	// The original is moved to the temp name and then rewritten under its own name. renameTo can
	// fail when the temp directory is on another file system; the zip is then left untouched.
	boolean renameOk = zipFile.renameTo(tempFile);
	if (!renameOk) {
	    throw new RuntimeException("could not rename the file " + zipFile.getAbsolutePath() + " to "
		    + tempFile.getAbsolutePath());
	}
	byte[] buf = new byte[1024];

	// From here until the final close, the original content exists only at tempFile.
	ZipInputStream zin = new ZipInputStream(new FileInputStream(tempFile));
	ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));

	ZipEntry entry = zin.getNextEntry();
	while (entry != null) {
	    String name = entry.getName();
	    boolean notInFiles = true;
	    for (String fileRelativePath : files.keySet()) {
		// Exact, case-sensitive match on the entry name. Keys that match no entry are never added.
		if (fileRelativePath.equals(name)) {
		    notInFiles = false;
		    // Add ZIP entry to output stream.
		    InputStream in = new FileInputStream(new File(files.get(fileRelativePath)));
		    // Both branches create a fresh entry carrying only the name, so times and comments of
		    // the original entries are not kept.
		    out.putNextEntry(new ZipEntry(name));
		    // Transfer bytes from the file to the ZIP file
		    int len;
		    while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		    }
		    // Close the source file
		    in.close();
		    break;
		}
	    }
	    if (notInFiles) {
		// Add ZIP entry to output stream.
		out.putNextEntry(new ZipEntry(name));
		// Transfer bytes from the ZIP file to the output file
		int len;
		while ((len = zin.read(buf)) > 0) {
		    out.write(buf, 0, len);
		}
	    }
	    // getNextEntry skips any unread data, which drops the original bytes of a replaced entry.
	    entry = zin.getNextEntry();
	}
	// Close the streams
	zin.close();
	// close writes the central directory; the temp copy is deleted only after that.
	out.close();

	// delete the temp file.
	tempFile.delete();
    }

}

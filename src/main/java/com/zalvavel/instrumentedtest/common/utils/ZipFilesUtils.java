package com.zalvavel.instrumentedtest.common.utils;

import com.zalvavel.instrumentedtest.common.utils.exception.UtilsException;

import java.io.File;
import java.nio.file.Path;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class that helps in working with Zip files.
 *
 */
public final class ZipFilesUtils {

	private static final Logger logger = LoggerFactory.getLogger(ZipFilesUtils.class);
	
	/***********************************************************
	 *                       C-TOR
	 **********************************************************/
	
	private ZipFilesUtils() {
		// private constructor to prevent this class instances
	}

	/***********************************************************
	 *                       PUBLIC INTERFACE
	 **********************************************************/	

	/**
	 * Zips the files in the given list into the given zip file.
	 * 
	 * @param zipFile the zip file into which to zip the given files
	 * @param files the list of files to zip into the given zip file
	 * 
	 * @throws UtilsException thrown in case of any error during zip operation
	 */
	public static void zipFiles(File zipFile, File... files) throws UtilsException {
		if (logger.isTraceEnabled()) {
			logger.trace("Zipping files " + files + " into zip file " + zipFile);
		}
		
		// Only a null array is rejected. An empty array passes, and the loop below then adds
		// nothing to the zip file.
		if (files == null) {
			throw new UtilsException("Files list should not be empty");
		}
		
		try {
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

            ZipFile designatedZipFile = new ZipFile(zipFile);
            for (File file : files) {
            	// Null entries are skipped silently rather than failing the whole operation.
            	if (file != null) {
            		// Directories go through addFolder so their contents are added as a folder.
            		// Plain files go through addFile.
            		if (file.isDirectory()) {
            			designatedZipFile.addFolder(file, parameters);
            		}
            		else {
            			designatedZipFile.addFile(file, parameters);
            		}
            	}
            }            
		} 
		catch (ZipException e) {
			// Only ZipException is translated. Entries added before the failure are not removed.
			throw new UtilsException("Error zipping the zip file " + zipFile + " from " + files, e);
		}
	}

	/**
	 * Checks whether the given zip file is a valid one.
	 * 
	 * @param zipFile the file to check its validity
	 * 
	 * @return true if the given zip file is valid one, false otherwise
	 */
	public static boolean isValidZipFile(File zipFile) {
		// A ZipException is reported as false rather than thrown, so this can be used as a plain
		// yes/no check.
		try {
			ZipFile designatedZipFile = new ZipFile(zipFile);
			return designatedZipFile.isValidZipFile();
		}
		catch (ZipException e) {
			return false;
		}			
	}

	/**
	 * Unzips the given zip file into the given folder.
	 * 
	 * @param zipFile the file to unzip
	 * @param folderPath the folder into which to extract the content of the zip file
	 * 
	 * @throws UtilsException thrown in case of any error during unzip operation
	 */
	public static void unzipFile(File zipFile, Path folderPath) throws UtilsException {
		if (logger.isTraceEnabled()) {
			logger.trace("Unzipping zip file " + zipFile + " into folder " + folderPath);
		}
		
		try {
			ZipFile designatedZipFile = new ZipFile(zipFile);
			// extractAll takes a string path, hence the conversion from Path.
			designatedZipFile.extractAll(folderPath.toString());
		}
		catch (ZipException e) {
			throw new UtilsException("Error unzipping the zip file " + zipFile + " into " + folderPath, e);
		}
	}
	
}

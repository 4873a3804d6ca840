package com.zalvavel.instrumentedtest.common.utils;

import com.zalvavel.instrumentedtest.common.utils.exception.UtilsException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.util.FileCopyUtils;

/**
 * Utility class that helps in resource management operations, such as loading resources as byte arrays,
 * strings or temporary files.
 *
 */
public final class ResourceManagementUtils {

	private static final Logger logger = LoggerFactory.getLogger(ResourceManagementUtils.class);
	
	/***********************************************************
	 *                       C-TOR
	 **********************************************************/
	
	private ResourceManagementUtils() {
		// private constructor to prevent this class instances
	}
	
	/***********************************************************
	 *                       PUBLIC INTERFACE
	 **********************************************************/

	/**
	 * Loads the given resource as a byte array.
	 *
	 * @param resourceLoader the resource loader to use
	 * @param resourcePath the path to the resource to load
	 * 
	 * @return the resource as a byte array
	 * 
	 * @throws UtilsException thrown in case of any error to load the resource
	 */	
	public static byte[] loadResourceAsByteArray(ResourceLoader resourceLoader, String resourcePath) throws UtilsException {
		// The guard skips building the concatenated message when trace logging is off.
		if (logger.isTraceEnabled()) {
			logger.trace("Loading resource " + resourcePath + " as byte array");
		}

		try {
			Resource resource = resourceLoader.getResource(resourcePath);
			// A resource that cannot be opened fails here with an IOException, which callers only
			// ever see as a UtilsException.
			InputStream inputStream = resource.getInputStream();
			// Spring's FileCopyUtils closes the input stream once the bytes are copied.
			return FileCopyUtils.copyToByteArray(inputStream);
		}
		catch (IOException e) {
			throw new UtilsException("Failed to load resource " + resourcePath + " as byte array", e);
		}
	}
	
	/**
	 * Loads the given resource as a string.
	 *
	 * @param resourceLoader the resource loader to use
	 * @param resourcePath the path to the resource to load
	 * 
	 * @return the resource as a string
	 * 
	 * @throws UtilsException thrown in case of any error to load the resource
	 */		
	public static String loadResourceAsString(ResourceLoader resourceLoader, String resourcePath) throws UtilsException {
		if (logger.isTraceEnabled()) {
			logger.trace("Loading resource " + resourcePath + " as string");
		}
		
		try {
			Resource resource = resourceLoader.getResource(resourcePath);
			InputStream inputStream = resource.getInputStream();
			// The reader is handed to FileCopyUtils, which reads it fully and closes it, and with
			// it the underlying stream.
			return FileCopyUtils.copyToString(new InputStreamReader(inputStream));
		}
		catch (IOException e) {
			throw new UtilsException("Failed to load resource " + resourcePath + " as string", e);
		}				
	}
	
  /**
   * Loads the given resource as a temporary file.
   * 
   * @param resourceLoader the resource loader to use
   * @param resourcePath the path to the resource to load
   * 
   * @return the resource as a temporary file
   * 
   * @throws UtilsException thrown in case of any error to load the resource
   */  
  public static File loadResourceAsTemporaryFile(ResourceLoader resourceLoader, String resourcePath) throws UtilsException {
		// The extension comes from the resource path, so the temporary file keeps the resource's
		// type. The three-argument overload expects it without the leading dot.
		String fileExtension = FileManagementUtils.extractFileExtension(resourcePath);
    return loadResourceAsTemporaryFile(resourceLoader, resourcePath, fileExtension);
	}  
	
	/**
	 * Loads the given resource as a temporary file having the given extension.
	 *
	 * @param resourceLoader the resource loader to use
     * @param resourcePath the path to the resource to load
     * @param fileExtension the extension, without the leading dot (e.g. jar), to use for the designated temporary file
	 * 
	 * @return the resource as a temporary file
	 * 
	 * @throws UtilsException thrown in case of any error to load the resource
	 */	
	public static File loadResourceAsTemporaryFile(ResourceLoader resourceLoader, String resourcePath, String fileExtension) throws UtilsException {
		if (logger.isTraceEnabled()) {
			logger.trace("Loading resource " + resourcePath + " as temporary file");
		}

		Resource resource = resourceLoader.getResource(resourcePath);
		try (InputStream inputStream = resource.getInputStream()) {
			// The file name is generated rather than taken from the resource path. Only the
			// extension links it to the resource.
			Path filePath = FileManagementUtils.acquireTemporaryFilePath(FileManagementUtils.generateRandomFileName(fileExtension));
			File tempFile = FileManagementUtils.createFile(filePath.toFile());
			// This copy closes both the input and the file output stream, so the file is complete
			// and closed before it is returned.
			FileCopyUtils.copy(inputStream, new FileOutputStream(tempFile));
			return tempFile;
		}
		catch (IOException e) {
			// Failures while resolving the resource and while creating or writing the temporary
			// file all end up here.
			throw new UtilsException("Failed to load resource " + resourcePath + " as temporary file", e);
		}
	}
	
}

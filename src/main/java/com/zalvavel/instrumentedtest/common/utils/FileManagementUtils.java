/*
 * Static file system helpers: create and delete files and folders, build paths under the temporary
 * folder and the user home, make random names, find a file in a folder by a filter, and write
 * lines to a new file. Checked failures mostly become UtilsException, while the quiet remove
 * methods log a warning and return.
 */
package com.zalvavel.instrumentedtest.common.utils;

import com.zalvavel.instrumentedtest.common.utils.exception.UtilsException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.FileSystemUtils;

public final class FileManagementUtils {
    
    private static final Logger logger = LoggerFactory.getLogger(FileManagementUtils.class);

    /**
     * System property keys read on every call, so a change to the property at run time changes the
     * paths built after it.
     */
    private static final String JAVA_IO_TMPDIR = "java.io.tmpdir";
    private static final String USER_HOME = "user.home";

    public static final String PNG_SUFFIX = ".png";
    public static final String JPEG_SUFFIX = ".jpeg";
    public static final String LOG_SUFFIX = ".log";
    public static final String HAR_SUFFIX = ".har";
    public static final String JAR_SUFFIX = ".jar";
    public static final String JSON_SUFFIX = ".json";
    public static final String APK_SUFFIX = ".apk";
    public static final String ZIP_SUFFIX = ".zip";
    public static final String TXT_SUFFIX = ".txt";
    public static final String IPA_SUFFIX = ".ipa";
    public static final String CSV_SUFFIX = ".csv";

    private FileManagementUtils() {
    }

    public static File createFile(File fileToCreate) throws UtilsException {
        try {
            // Parent folders are made first; Files.createFile then fails if the file already
            // exists, and that failure is rethrown as UtilsException.
            Files.createDirectories(fileToCreate.getParentFile().toPath());
            Path createdFile = Files.createFile(fileToCreate.toPath());
            if (logger.isTraceEnabled()) logger.trace("Created file " + createdFile);
            return createdFile.toFile();
        } catch (IOException ex) {
            throw new UtilsException("Failed to create file " + fileToCreate, ex);
        }
    }

    public static File createFile(Path relativePath, String fileName) throws UtilsException {
        // Joins the two parts, e.g. reports and a.txt give reports/a.txt, which resolves against
        // the working folder when relative.
        Path filePath = Paths.get(relativePath.toString(), fileName);
        return createFile(filePath.toFile());
    }

    /**
     * Never throws for a failure that removeFile reports; the failure is logged at warn level with
     * its stack trace.
     */
    public static void removeFileQuietly(File fileToRemove) {
        try {
            removeFile(fileToRemove);
        } catch (UtilsException ex) {
            logger.warn("Failed to remove file " + fileToRemove, ex);
        }
    }

    public static void removeFile(File fileToRemove) throws UtilsException {
        try {
            // A missing file is not an error here; a non-empty folder makes deleteIfExists throw,
            // and that becomes a UtilsException.
            Files.deleteIfExists(fileToRemove.toPath());
        } catch (IOException ex) {
            throw new UtilsException("Failed to remove file " + fileToRemove, ex);
        }
    }

    public static Path createFolder(Path pathToCreate) throws UtilsException {
        try {
            // An existing folder is accepted, so a second call succeeds; a regular file at the
            // path makes it fail.
            Path createdFolder = Files.createDirectories(pathToCreate);
            if (logger.isTraceEnabled()) logger.trace("Created folder " + createdFolder);
            return createdFolder;
        } catch (IOException ex) {
            throw new UtilsException("Failed to create folder " + pathToCreate, ex);
        }
    }

    public static void removeFolderQuietly(Path pathToRemove) {
        try {
            removeFolder(pathToRemove);
        } catch (UtilsException ex) {
            logger.warn("Failed to remove folder " + pathToRemove, ex);
        }
    }

    public static void removeFolder(Path pathToRemove) throws UtilsException {
        // Deletes the contents and then the folder; Spring returns false when nothing was deleted,
        // for instance when the folder does not exist, so that case throws too.
        boolean wasDeleted = FileSystemUtils.deleteRecursively(pathToRemove.toFile());
        if (!wasDeleted) {
            throw new UtilsException("Failed to remove folder " + pathToRemove);
        }
    }

    public static Path acquireTemporaryFilePath(String... filePathSegment) {
        // With tmpdir /tmp, the segments logs and a.log give /tmp/logs/a.log; with no segments the
        // result is the temporary folder itself.
        return Paths.get(System.getProperty(JAVA_IO_TMPDIR), filePathSegment);
    }

    public static Path acquireTemporaryFolderPath(String... folderPathSegments) {
        return Paths.get(System.getProperty(JAVA_IO_TMPDIR), folderPathSegments);
    }

    public static File acquireTemporaryFolderFile(String... folderPathSegments) {
        return acquireTemporaryFolderPath(folderPathSegments).toFile();
    }

    public static Path acquireUserFilePath(String... filePathSegment) {
        return Paths.get(System.getProperty(USER_HOME), filePathSegment);
    }

    public static Path acquireUserFolderPath(String... folderPathSegments) {
        return Paths.get(System.getProperty(USER_HOME), folderPathSegments);
    }

    public static File acquireUserFolderFile(String... folderPathSegments) {
        return acquireUserFolderPath(folderPathSegments).toFile();
    }

    public static String generateRandomFileName(String fileNameSuffix) {
        // The suffix is added as is, so it must carry its own dot, as the suffix constants do.
        return nextRandomFileName() + fileNameSuffix;
    }

    public static File createTemporaryFile(String fileNameSuffix) throws UtilsException {
        // The path alone creates nothing; createFile makes the file and any missing folders above
        // it.
        Path filePath = generateTemporaryFilePath(fileNameSuffix);
        return createFile(filePath.toFile());
    }

    public static Path generateTemporaryFilePath(String fileNameSuffix) {
        return acquireTemporaryFilePath(generateRandomFileName(fileNameSuffix));
    }

    public static Path createTemporaryFolder(String... folderPathSegments) throws UtilsException {
        return createFolder(acquireTemporaryFolderPath(folderPathSegments));
    }

    public static File referenceFile(Path inFolder, FileFilter fileFilter, String inFolderDetails, String fileType) {
        // listFiles returns null when the path is not a folder or cannot be read, and an empty
        // array when nothing matches; both give a null result.
        File[] referencedFiles = inFolder.toFile().listFiles(fileFilter);
        // Only the first match is kept, and File.listFiles promises no order, so when several
        // files match, which one is returned is not defined.
        File referencedFile = (referencedFiles != null && referencedFiles.length > 0 ? referencedFiles[0] : null);

        if (referencedFile != null) {
            if (logger.isTraceEnabled()) {
                logger.trace("Referencing the " + inFolderDetails + " " + fileType + " file " + referencedFile + " under " + inFolderDetails + " folder " + inFolder);
            }
        } else {
            if (logger.isTraceEnabled()) {
                logger.trace("No " + inFolderDetails + " " + fileType + " file was found under " + inFolderDetails + " folder " + inFolder);
            }
        }

        return referencedFile;
    }

    public static File referenceFileBySuffix(Path inFolder, String nameSuffix, String inFolderDetails, String fileType) {
        // SuffixFileFilter matches the end of the name and by default respects case, so .png does
        // not match IMAGE.PNG.
        return referenceFile(inFolder, new SuffixFileFilter(nameSuffix), inFolderDetails, fileType);
    }

    public static File referenceFileByName(Path inFolder, String name, String inFolderDetails, String fileType) {
        return referenceFile(inFolder, new NameFileFilter(name), inFolderDetails, fileType);
    }

    public static String generateRandomFolderName() {
        return nextRandomFileName();
    }

    public static String extractFileExtension(String file) {
        // Keeps the dot and uses the last one: report.tar.gz gives .gz, while README and null give
        // an empty string.
        int index = (file == null ? -1 : file.lastIndexOf("."));
        return (index == -1 ? "" : file.substring(index));
    }

    private static String nextRandomFileName() {
        return RandomUtils.nextRandomStringValue();
    }

    /**
     * Creates a file and writes to it the list of strings
     */
    public static void createFileFromList(Path filePath, List<String> list) throws IOException {

        // Parent folders are made first; createFile fails if the file exists, so an existing file
        // is never overwritten.
        Files.createDirectories(filePath.getParent());
        Files.createFile(filePath);

        // FileWriter uses the platform default charset, and try-with-resources closes it even
        // after a failed write.
        try (FileWriter w = new FileWriter(filePath.toFile())) {
            // Each string is followed by the platform line separator, so the file ends with one;
            // an empty list leaves an empty file.
            for (String s : list) {
                try {
                    // A line that fails to write is logged, and the failure reaches the caller.
                    w.write(s + System.lineSeparator());
                } catch (IOException e) {
                    logger.error("Can't write to file [{}]", filePath.toString(), e);
                    throw e;
                }
            }
        }
    }

}

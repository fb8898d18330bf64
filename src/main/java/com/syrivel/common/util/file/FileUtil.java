package com.syrivel.common.util.file;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

public class FileUtil {

    /**
     * Joins directory and fileName with one separator, e.g. ("a/", "b") and ("a", "b") give "a/b".
     */
    public static String concatFileName(String directory, String fileName) {
        return directory.endsWith(File.separator) ? directory + fileName : directory + File.separator + fileName;
    }

    public static boolean fileExist(String path) {
        return new File(path).exists();
    }

    /**
     * Moves every file under sourceDirectory into targetDirectory, keeping the sub folders and
     * replacing files of the same name. A missing source moves nothing.
     */
    public static void moveDirectoryContent(String sourceDirectory, String targetDirectory) throws IOException {
        File[] files = new File(sourceDirectory).listFiles();
        if (files == null) {
            return;
        }
        new File(targetDirectory).mkdirs();
        for (File file : files) {
            File target = new File(targetDirectory, file.getName());
            if (file.isDirectory()) {
                moveDirectoryContent(file.getPath(), target.getPath());
                file.delete();
            } else {
                target.delete();
                if (!file.renameTo(target)) {
                    throw new IOException("Cannot move " + file + " to " + target);
                }
            }
        }
    }

    /**
     * Files under directory (recursively) whose extension is one of extensions (without the dot).
     */
    public static Collection<File> findFileByExtensions(String directory, String... extensions) {
        return FileUtils.listFiles(new File(directory), extensions, true);
    }
}

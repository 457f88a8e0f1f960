package com.cydavo.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files and folders by path.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isReadable(String path) {
        return exists(path) && new File(path).canRead();
    }

    public static boolean isWritable(String path) {
        return exists(path) && new File(path).canWrite();
    }

    /** Makes the folder and its parents; true when it exists afterwards. */
    public static boolean makeDirs(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // isDirectory comes first because mkdirs returns false for a folder that already exists. A
        // plain file at the path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureDirectory(String path) {
        return makeDirs(path);
    }

    /**
     * Makes an empty file and its parent folders. Mode 1 replaces a file already there; mode 0
     * keeps it.
     */
    public static boolean createFile(String path, int mode) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            // Any mode other than 1 keeps what is there and returns true, even if it is a folder.
            if (mode != 1) {
                return true;
            }
            // If the delete fails, createNewFile returns false because the file still exists.
            file.delete();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        // A folder is deleted only when empty; use deleteDirectory for a folder with contents.
        return path != null && new File(path).delete();
    }

    /** Deletes the folder with all it holds. */
    public static boolean deleteDirectory(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles is null for a plain file, which ends the recursion. Children go first because
        // a folder with contents cannot be deleted. Failed children are ignored, and the folder's
        // own delete gives the result.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Size in bytes, 0 for a missing file. */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** Bytes of all files in the folder and its subfolders. */
    public static long getFolderSize(String path) {
        return path == null ? 0 : size(new File(path));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            // Also null for a folder that cannot be listed; it counts as 0.
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /** A plain file path from a "file://" uri or a path. */
    public static String normalizePath(String path) {
        if (path != null && path.startsWith("file://")) {
            return path.substring("file://".length());
        }
        return path;
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readFromFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** Writes the bytes over the file, making its folders; false for null bytes or an error. */
    public static boolean writeToFile(String path, byte[] data) {
        if (path == null || data == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // Cuts an existing file to zero before writing.
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean copyFile(String from, String to) {
        // The whole file is held in memory. An unreadable source gives null, so the target is left
        // untouched and the result is false.
        return writeToFile(to, readFromFile(from));
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}

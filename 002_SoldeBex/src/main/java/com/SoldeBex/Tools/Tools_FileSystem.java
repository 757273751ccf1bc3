/*
 * Provides static file helpers that do not throw: each catches its error, passes it to
 * ExceptionMonitor and returns an empty list, null or a best-effort value. The float-array helpers
 * are the exception, letting IOException through to the caller. deleteTree and copyTree walk a
 * directory depth-first.
 */
package com.SoldeBex.Tools;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tools_FileSystem
{
    public static boolean exists_file(String path)
    {
        // A null path gives false instead of an error.
        return path != null && new File(path).isFile();
    }

    public static boolean exists_path(String path)
    {
        return path != null && new File(path).isDirectory();
    }

    public static void deleteFile(String path)
    {
        try {
            // A missing file is not an error; a non-empty directory fails and is reported.
            Files.deleteIfExists(new File(path).toPath());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // deletes a directory with everything below it
    public static void deletePathIfExists(String path)
    {
        try {
            // A missing path is not an error either: listFiles gives null and deleteIfExists does
            // nothing.
            deleteTree(new File(path));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // creates parent/sub when missing; the returned path ends with a separator
    public static String confirmSubDirectoryExists(String parent, String sub)
    {
        File dir = new File(parent, sub);
        try {
            // If creation fails, the failure is reported but the path is still returned.
            if (!dir.isDirectory() && !dir.mkdirs())
                throw new IOException(dir.getPath());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return dir.getPath() + File.separator;
    }

    // names (or full paths) of the directories directly below path, sorted
    public static List<String> subdirectories(String path, boolean fullPath)
    {
        List<String> result = new ArrayList<String>();
        try {
            // listFiles gives null when path is not a directory or cannot be read, which leaves
            // the list empty.
            File[] files = new File(path).listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory())
                        result.add(fullPath ? f.getPath() : f.getName());
                }
            }
            // Plain string order, so it is case-sensitive: "B" comes before "a".
            Collections.sort(result);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return result;
    }

    // copies srcParent/name with all its content to dstParent/name
    public static void copySubdirectory(String srcParent, String dstParent, String name)
    {
        try {
            copyTree(new File(srcParent, name), new File(dstParent, name));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // reads a count followed by that many floats
    public static float[] readArray_Float(RandomAccessFile file) throws IOException
    {
        // The count and the floats are big-endian, as RandomAccessFile and the default ByteBuffer
        // both are, so files written by saveArray_Float read back unchanged.
        int count = file.readInt();
        byte[] bytes = new byte[4 * count];
        file.readFully(bytes);
        float[] values = new float[count];
        ByteBuffer.wrap(bytes).asFloatBuffer().get(values);
        return values;
    }

    // writes count followed by the first count floats of values
    public static void saveArray_Float(RandomAccessFile file, float[] values, int count) throws IOException
    {
        ByteBuffer buffer = ByteBuffer.allocate(4 + 4 * count);
        buffer.putInt(count);
        // The float view starts at the buffer's current position, 4, so the floats follow the
        // count; with count 3 the buffer holds 16 bytes.
        buffer.asFloatBuffer().put(values, 0, count);
        // Everything is written in a single call.
        file.write(buffer.array());
    }

    // copies a class-path resource to a temporary file (kept until exit), null when the resource is missing
    public static File createTempFileFromResource(String resource)
    {
        try (InputStream in = Tools_FileSystem.class.getResourceAsStream(resource)) {
            if (in == null)
                return null;
            // The extension is kept as the temp file's suffix: "/data/model.xml" gives ".xml";
            // with no dot the suffix is null and createTempFile uses ".tmp".
            String name = new File(resource).getName();
            int dot = name.lastIndexOf('.');
            File file = File.createTempFile("res", dot >= 0 ? name.substring(dot) : null);
            // Deleted when the JVM exits normally.
            file.deleteOnExit();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }

    private static void deleteTree(File f) throws IOException
    {
        // A symbolic link is not followed, so only the link is removed and its target is left
        // alone.
        File[] children = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
        if (children != null) {
            for (File c : children)
                deleteTree(c);
        }
        // Children go first because a directory must be empty to be deleted.
        Files.deleteIfExists(f.toPath());
    }

    private static void copyTree(File src, File dst) throws IOException
    {
        if (src.isDirectory()) {
            // An existing destination directory is merged into rather than replaced.
            if (!dst.isDirectory() && !dst.mkdirs())
                throw new IOException(dst.getPath());
            File[] children = src.listFiles();
            if (children != null) {
                for (File c : children)
                    copyTree(c, new File(dst, c.getName()));
            }
        } else {
            // Existing files are overwritten, and timestamps and attributes are copied where the
            // platform allows.
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }
}

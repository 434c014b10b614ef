/*
 * Reads any file by path, and writes or checks the SDK's own copy at a fixed name under the app's
 * files directory. Text is UTF-8 both ways, and IO failures are logged and returned as an empty
 * string or false rather than thrown.
 */
package sdk.core.internal.util;

import android.content.Context;

import com.qingniu.qnble.utils.QNLogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Init files: the caller's, read by path, and the SDK's own saved copy in the app's files. */
public class FileStore {
    private static final String SAVED_FILE = "qn_init_file";

    public static boolean exists(Context context, String path) {
        return path != null && new File(path).isFile();
    }

    /** The file's text, or "" when it can't be read. */
    public static String readFile(Context context, String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            QNLogUtils.logAndWrite("FileStore", "read failed: " + e);
            return "";
        }
    }

    public static String getFilePath(Context context) {
        return new File(context.getFilesDir(), SAVED_FILE).getAbsolutePath();
    }

    public static boolean writeFile(Context context, String content) {
        try {
            // Files.write with no options creates the file or truncates it, so each save replaces
            // the previous copy.
            Files.write(new File(getFilePath(context)).toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            QNLogUtils.logAndWrite("FileStore", "write failed: " + e);
            return false;
        }
    }

    public static boolean hasSavedFile(Context context) {
        // True only if the saved path is a regular file.
        return exists(context, getFilePath(context));
    }
}

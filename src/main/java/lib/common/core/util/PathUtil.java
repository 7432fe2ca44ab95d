package lib.common.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public final class PathUtil {

    private PathUtil() {
    }

    /** The app's download folder (its external files, else its internal ones), made when missing. */
    public static File getDownloadDir(Context context) {
        File external = context.getExternalFilesDir(null);
        File dir = new File(external != null ? external : context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir;
    }
}

// Stand-in for the Share2 library (gdut.bsx.share2), not served by any registry for the support library:
// gives a content:// URI for a file through the support FileProvider declared with the authority
// <package>.share2.fileprovider (paths in res/xml/share2_file_paths.xml).
package gdut.bsx.share2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUtil {

    private FileUtil() {
    }

    /** The content type is not needed to build the URI; it is kept for the caller's signature. */
    public static Uri getFileUri(Context context, String contentType, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".share2.fileprovider", file);
    }
}

// Stand-in for the support library's FileProvider (com.android.support:support-core-utils), not served here: only getUriForFile, a content: Uri naming the file under the authority.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}

// Stand-in for the Share2 library's builder (gdut.bsx.share2, obfuscated name "a_2"), which no
// package registry serves. Collects what to share; a() builds the sharer.
package gdut.bsx.share2.a;

import android.app.Activity;
import android.net.Uri;

public class a_2 {
    final Activity activity;
    String contentType = "*/*";
    Uri uri;
    boolean newTask;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** MIME type of the shared content, e.g. "video/*". */
    public a_2 a(String type) {
        contentType = type;
        return this;
    }

    /** The content to share. */
    public a_2 a(Uri contentUri) {
        uri = contentUri;
        return this;
    }

    /** Whether the chooser starts in a new task. */
    public a_2 a(boolean startInNewTask) {
        newTask = startInNewTask;
        return this;
    }

    public b a() {
        return new b(this);
    }
}

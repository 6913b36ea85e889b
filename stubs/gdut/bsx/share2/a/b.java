// Stand-in for the Share2 library's sharer (gdut.bsx.share2), which no package registry serves.
// Sends the content through the system's ACTION_SEND chooser.
package gdut.bsx.share2.a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

public class b {
    private final Activity activity;
    private final String contentType;
    private final Uri uri;
    private final boolean newTask;

    b(a_2 builder) {
        activity = builder.activity;
        contentType = builder.contentType;
        uri = builder.uri;
        newTask = builder.newTask;
    }

    /** Opens the share chooser; read access to the Uri is granted to the chosen app. */
    public void a() {
        if (activity == null || uri == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(contentType);
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.setClipData(ClipData.newRawUri(null, uri));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (newTask) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            activity.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // No app can receive the share; nothing to open.
        }
    }
}

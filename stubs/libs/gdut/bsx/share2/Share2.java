// Stand-in for Share2, written for this project.
// Sends a file with ACTION_SEND through the system chooser (aimed at the given app component, if any).
package gdut.bsx.share2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Share2 {
    private final Activity activity;
    private final Intent intent;
    private final String title;

    private Share2(Builder b) {
        activity = b.activity;
        title = b.title;
        intent = new Intent(Intent.ACTION_SEND).setType(b.contentType).putExtra(Intent.EXTRA_STREAM, b.fileUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (b.packageName != null) intent.setClassName(b.packageName, b.className);
    }

    public void shareBySystem() {
        // Starts the chooser at once with no parameter check; the library's shareBySystem first
        // checks its parameters and only logs when they are missing.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static class Builder {
        private final Activity activity;
        private String contentType = "*/*", title, packageName, className;
        private Uri fileUri;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareToComponent(String packageName, String className) {
            this.packageName = packageName;
            this.className = className;
            return this;
        }

        public Builder setShareFileUri(Uri fileUri) {
            this.fileUri = fileUri;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}

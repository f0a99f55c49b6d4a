// Stand-in for the Share2 library (gdut.bsx.share2), not served by any registry for the support library:
// shares text or one file through the system chooser.
package gdut.bsx.share2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Share2 {

    private final Activity mActivity;
    private final String mContentType;
    private final String mTitle;
    private final String mTextContent;
    private final Uri mShareFileUri;

    private Share2(Builder builder) {
        mActivity = builder.mActivity;
        mContentType = builder.mContentType;
        mTitle = builder.mTitle;
        mTextContent = builder.mTextContent;
        mShareFileUri = builder.mShareFileUri;
    }

    /**
     * Starts the chooser without checking any field, so a missing content type or text still
     * launches it, unlike the Share2 library, which checks its parameters first and shares nothing
     * when one is missing.
     */
    public void shareBySystem() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(mContentType);
        if (mShareFileUri != null) {
            send.putExtra(Intent.EXTRA_STREAM, mShareFileUri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.putExtra(Intent.EXTRA_TEXT, mTextContent);
        }
        mActivity.startActivity(Intent.createChooser(send, mTitle));
    }

    public static class Builder {

        private final Activity mActivity;
        private String mContentType;
        private String mTitle;
        private String mTextContent;
        private Uri mShareFileUri;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setContentType(String contentType) {
            mContentType = contentType;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTextContent(String textContent) {
            mTextContent = textContent;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            mShareFileUri = shareFileUri;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}

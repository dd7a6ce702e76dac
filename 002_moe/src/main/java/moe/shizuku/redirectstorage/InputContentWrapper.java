/*
 * Gives callers one InputContent interface for content committed from an input method. On API 25
 * and later it delegates to the platform InputContentInfo; on older releases it keeps the content
 * URI, description and link URI in plain fields. The constructor chooses the implementation from
 * the running SDK level, so older releases never load InputContentInfo through this path.
 */
package moe.shizuku.redirectstorage;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentWrapper {

    public final InputContent inner;

    public interface InputContent {

        Uri getContentUri();

        Uri getLinkUri();

        /**
         * Returns the wrapped platform object, or null when there is none.
         */
        Object getPlatformInfo();

        void requestPermission();

        ClipDescription getDescription();

    }

    public InputContentWrapper(Uri uri, ClipDescription desc, Uri link) {
        if (Build.VERSION.SDK_INT >= 25) {
            inner = new Api25InputContent(uri, desc, link);
        } else {
            inner = new LegacyInputContent(uri, desc, link);
        }
    }

    /**
     * Wraps an already built API 25 implementation without checking the SDK level.
     */
    public InputContentWrapper(Api25InputContent impl) {
        inner = impl;
    }

    public static final class Api25InputContent implements InputContent {

        public final InputContentInfo info;

        /**
         * Casts the argument to InputContentInfo, so passing any other type throws
         * ClassCastException.
         */
        public Api25InputContent(Object obj) {
            this.info = (InputContentInfo)obj;
        }

        public Api25InputContent(Uri uri, ClipDescription desc, Uri link) {
            this.info = new InputContentInfo(uri, desc, link);
        }

        @Override
        public final Uri getContentUri() {
            return info.getContentUri();
        }

        @Override
        public final Uri getLinkUri() {
            return info.getLinkUri();
        }

        @Override
        public final Object getPlatformInfo() {
            return info;
        }

        @Override
        public final void requestPermission() {
            info.requestPermission();
        }

        @Override
        public final ClipDescription getDescription() {
            return info.getDescription();
        }
    }

    public static final class LegacyInputContent implements InputContent {

        public final Uri contentUri;
        public final ClipDescription description;
        public final Uri linkUri;

        public LegacyInputContent(Uri uri, ClipDescription desc, Uri link) {
            this.contentUri = uri;
            this.description = desc;
            this.linkUri = link;
        }

        @Override
        public final Uri getContentUri() {
            return contentUri;
        }

        @Override
        public final Uri getLinkUri() {
            return linkUri;
        }

        @Override
        public final Object getPlatformInfo() {
            return null;
        }

        @Override
        public final void requestPermission() {
        }

        @Override
        public final ClipDescription getDescription() {
            return description;
        }
    }
}

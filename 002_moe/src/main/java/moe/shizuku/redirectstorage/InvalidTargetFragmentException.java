/*
 * Builds an exception whose message names the target and fragment, with a request code of 0, and
 * passes the fragment on to the superclass as well.
 */
package moe.shizuku.redirectstorage;

public final class InvalidTargetFragmentException extends ii1 {
    public InvalidTargetFragmentException(androidx.fragment.app.k fragment, androidx.preference.b target) {
        super(fragment, "Attempting to set target fragment " + target + " with request code 0 for fragment " + fragment);
    }
}

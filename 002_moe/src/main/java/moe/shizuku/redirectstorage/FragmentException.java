/*
 * An abstract unchecked exception that carries a message and keeps a reference to the fragment it
 * concerns.
 */
package moe.shizuku.redirectstorage;

import androidx.fragment.app.Fragment;

public abstract class FragmentException extends RuntimeException {

    public final Fragment fragment;

    public FragmentException(Fragment fragment, String message) {
        super(message);
        this.fragment = fragment;
    }

}

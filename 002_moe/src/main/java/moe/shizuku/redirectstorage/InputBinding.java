/*
 * Pairs a TextView with its TextInputLayout so the two are passed around and held together as one
 * value.
 */
package moe.shizuku.redirectstorage;

import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public final class InputBinding {
    public final TextView textView;
    public final TextInputLayout inputLayout;

    public InputBinding(TextView textView, TextInputLayout inputLayout) {
        this.textView = textView;
        this.inputLayout = inputLayout;
    }
}

/*
 * Shows text in upper case using the locale read from the context's configuration at construction.
 * An existing instance keeps that locale after a configuration change.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public final class AllCapsTransformation implements TransformationMethod {

  public final Locale locale;

  public AllCapsTransformation(Context context) {
    this.locale = context.getResources().getConfiguration().locale;
  }

  @Override
  public CharSequence getTransformation(CharSequence source, View view) {
    // Null stays null. toString drops any spans, and only the displayed text is converted, not the
    // view's stored text.
    return source != null ? source.toString().toUpperCase(locale) : null;
  }

  @Override
  public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    // this does nothing
  }
}

/*
 * Pairs a required TextView with a mutable text-classifier field; the nested resolver fetches the
 * system classifier for a view's context.
 */
package moe.shizuku.redirectstorage;

import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import java.util.Objects;

public final class TextClassifierHolder {
  public final TextView textView;
  public TextClassifier classifier;

  public TextClassifierHolder(TextView view) {
    Objects.requireNonNull(view);
    textView = view;
  }

  public static final class TextClassifierResolver {
    public static TextClassifier resolveTextClassifier(TextView textView) {
      TextClassificationManager textClassificationManager =
          textView.getContext().getSystemService(TextClassificationManager.class);
      if (textClassificationManager != null) {
        return textClassificationManager.getTextClassifier();
      }
      // Without the system service, falls back to TextClassifier.NO_OP, which classifies nothing,
      // so callers never receive null.
      return TextClassifier.NO_OP;
    }
  }
}

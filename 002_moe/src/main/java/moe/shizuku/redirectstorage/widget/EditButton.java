/*
 * A row made of a title view and a content view. The constructor inflates the layout into itself,
 * finds both views and applies the title, content, hint, end icon and optional line limit from
 * attributes. The setters then forward to those two views. Title and content text survive
 * recreation through the nested SavedState parcel.
 */
package moe.shizuku.redirectstorage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import moe.shizuku.redirectstorage.R;

public final class EditButton extends LinearLayout {
  public final TextView titleView;
  public final TextView contentView;

  @Override
  public void setEnabled(boolean enabled) {
    // Only the content view follows the enabled flag, and the title keeps its own state.
    super.setEnabled(enabled);

    contentView.setEnabled(enabled);
  }

  public final int getMaxLines() {
    return contentView.getMaxLines();
  }
  public final void setMaxLines(int maxLines) {
    contentView.setMaxLines(maxLines);
  }

  public final void setTitle(int title) {
    titleView.setText(title);
  }

  public final void setTitle(CharSequence title) {
    titleView.setText(title);
  }

  public final void setIconDrawable(int icon) {
    // Places the icon on the end side, mirrored for right-to-left, and clears the other three
    // compound drawables. A value of 0 removes the icon.
    contentView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, icon, 0);
  }

  public final void setIconDrawable(Drawable icon) {
    contentView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
  }

  public final void setContentText(int text) {
    contentView.setText(text);
  }

  public final void setContentText(CharSequence text) {
    contentView.setText(text);
  }

  public final void setContentHint(int hint) {
    contentView.setHint(hint);
  }

  public final void setContentHint(CharSequence hint) {
    contentView.setHint(hint);
  }

  @Override
  public final void onRestoreInstanceState(Parcelable state) {
      // Only a SavedState from onSaveInstanceState has extra fields, and title and content text
      // are reapplied after the base state. Any other state goes straight to the parent.
      if (state instanceof SavedState) {
          SavedState savedState = (SavedState) state;
          super.onRestoreInstanceState(savedState.getSuperState());
          this.setTitle(savedState.title);
          this.setContentText(savedState.contentText);
      } else {
          super.onRestoreInstanceState(state);
      }
  }

  @Override
  public final Parcelable onSaveInstanceState() {
      EditButton.SavedState savedState = new EditButton.SavedState(super.onSaveInstanceState());
      // Text is stored as plain strings, so spans and styling are lost. A missing hint is saved as
      // null.
      savedState.title = this.titleView.getText().toString();
      savedState.contentText = this.contentView.getText().toString();
      CharSequence contentHint = this.contentView.getHint();
      savedState.contentHint = contentHint != null ? contentHint.toString() : null;
      return savedState;
  }

  public EditButton(Context context, AttributeSet attrs) {
    // The default style is passed both here and to obtainStyledAttributes, so its values apply
    // where the XML sets none.
    super(context, attrs, 0, R.style.Widget_View_EditButtonStyle);

    LayoutInflater.from(context).inflate(R.layout.view_edit_button, this, true);
    titleView = findViewById(android.R.id.title);
    contentView = findViewById(android.R.id.text1);

    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditButton, 0, R.style.Widget_View_EditButtonStyle);
      // getString returns null for an absent attribute, so an unset title, content or hint is set
      // to null.
      setTitle(a.getString(R.styleable.EditButton_editButtonTitle));
      setContentText(a.getString(R.styleable.EditButton_editButtonContentText));
      setContentHint(a.getString(R.styleable.EditButton_editButtonContentHint));
      setIconDrawable(a.getDrawable(R.styleable.EditButton_editButtonIcon));
      // Max lines is set only when given; otherwise the layout's own value stays. Here 1 is only
      // getInt's fallback.
      if (a.hasValue(R.styleable.EditButton_editButtonMaxLines)) {
        setMaxLines(a.getInt(R.styleable.EditButton_editButtonMaxLines, 1));
      }
      a.recycle();
    }
  }

  public static final class SavedState extends View.BaseSavedState {
      public static final Creator<SavedState> CREATOR;
      public String title;
      public String contentText;
      public String contentHint;

      @Override
      public final void writeToParcel(Parcel parcel, int flags) {
          super.writeToParcel(parcel, flags);
          parcel.writeString(this.title);
          parcel.writeString(this.contentText);
          parcel.writeString(this.contentHint);
      }

      public SavedState(Parcel in) {
          super(in);
          this.title = in.readString();
          this.contentText = in.readString();
          this.contentHint = in.readString();
      }

      public SavedState(Parcelable superState) {
          super(superState);
      }

      static {
          // Parcelable uses the static CREATOR to rebuild SavedState from a parcel.
          CREATOR = new Creator<SavedState>() {
              @Override
              public SavedState createFromParcel(Parcel in) {
                  return new SavedState(in);
              }

              @Override
              public SavedState[] newArray(int size) {
                  return new SavedState[size];
              }
          };
      }
  }
}

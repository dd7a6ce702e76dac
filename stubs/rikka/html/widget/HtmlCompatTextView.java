// Stand-in for rikka's HTML text view (rikka.html.widget, in no served artifact): a TextView that
// shows HTML text.
package rikka.html.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

public class HtmlCompatTextView extends AppCompatTextView {

    public HtmlCompatTextView(Context context) {
        super(context);
    }

    public HtmlCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlText(String html) {
        setText(html == null ? null : HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
}

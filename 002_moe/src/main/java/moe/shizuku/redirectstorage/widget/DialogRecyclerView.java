/*
 * A RecyclerView that draws lines across its top and bottom edges while more content lies past
 * that edge. Each scroll calls 砰砰砰, which compares the scroll offset with the scrollable range,
 * stores the two flags and posts a redraw when either flips. onDrawForeground then draws the lines
 * over the content with a Paint built on first use.
 */
package moe.shizuku.redirectstorage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import moe.shizuku.redirectstorage.BorderPaintFactory;
import moe.shizuku.redirectstorage.LazyValue;

public final class DialogRecyclerView extends RecyclerView {

  public boolean topBorderVisible;
  public boolean bottomBorderVisible;

  public final LazyValue borderLinePaint;

  @Override public final void onDrawForeground(Canvas canvas){
    super.onDrawForeground(canvas);

    if ( bottomBorderVisible ) {
      // The line sits half of (1 + stroke width) above the bottom edge; for example, a 2 px stroke
      // gives y = height - 1.5.
      float y = (float)canvas.getHeight()
              - ((float) 1 + this.getMBorderLinePaint().getStrokeWidth())
              / 2.0F;
      canvas.drawLine(0.0F, y,
          (float) canvas.getWidth(),
              (float) canvas.getHeight()
                      - ((float) 1 + this.getMBorderLinePaint().getStrokeWidth())
                      / 2.0F,
          this.getMBorderLinePaint());
    }

    if ( topBorderVisible ) {
      canvas.drawLine(
          0.0F, ((float) 1 + this.getMBorderLinePaint().getStrokeWidth()) / 2.0F,
          (float) canvas.getWidth(),
              ((float) 1 + this.getMBorderLinePaint().getStrokeWidth())
                      / 2.0F,
          this.getMBorderLinePaint());
    }
  }

  // Shows the top and bottom borders only while the list can still scroll that way.
  public final void 砰砰砰(){
    int offset = this.computeVerticalScrollOffset();
    int range = this.computeVerticalScrollRange() - this.computeVerticalScrollExtent();
    boolean top, bottom;
    // A range of 0 means the content fits, so neither line is drawn. With a range of 300, offset 0
    // shows only the bottom line, and offset 299 or more shows only the top line.
    if ( range != 0 ) {
      top = offset > 0;
      bottom = offset < range - 1;
    } else {
      top = false;
      bottom = false;
    }

    if ( this.topBorderVisible != top || this.bottomBorderVisible != bottom ) {
      this.topBorderVisible = top;
      this.bottomBorderVisible = bottom;
      this.postInvalidate();
    }
  }

  @Override public final void onScrolled(int dx, int dy){
    super.onScrolled(dx, dy);
    砰砰砰();
  }

  public DialogRecyclerView(Context context, AttributeSet attrs){
    super(context, attrs, 0);
    // The paint is built lazily on the first draw that needs it.
    borderLinePaint = new LazyValue<>(new BorderPaintFactory(context));
  }

  private final Paint getMBorderLinePaint() {
    return (Paint) this.borderLinePaint.getValue();
  }
}

/*
 * Bundles several draw operations into one and draws them in list order.
 */
package moe.shizuku.redirectstorage;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

public final class CompositeDrawOp extends ShapeOutline.DrawOperation {

   /**
    * Must hold only ShapeOutline.DrawOperation elements, because draw casts the raw list.
    */
   public final List paths;

   public final Matrix matrix;

   public CompositeDrawOp(ArrayList list, Matrix matrix) {
      super();
      this.paths = list;
      this.matrix = matrix;
   }

   @Override
   public final void draw(Matrix matrix, ShadowPainter shadowSettings, int shadowElevation, Canvas canvas) {
      for(ShapeOutline.DrawOperation operation : (List<ShapeOutline.DrawOperation>) paths) {
         operation.draw(this.matrix, shadowSettings, shadowElevation, canvas);
      }
   }
}

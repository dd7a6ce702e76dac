/*
 * Lets an implementer accept a new ShapeAppearanceModel for its shape.
 */
package moe.shizuku.redirectstorage;

import com.google.android.material.shape.ShapeAppearanceModel;

public interface Shapeable {
    void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);
}

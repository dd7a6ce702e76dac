package moe.shizuku.redirectstorage;

/**
 * Single-method contract for objects that accept a replacement ShapeAppearanceModel.
 */
public interface Shapeable {
    void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);
}

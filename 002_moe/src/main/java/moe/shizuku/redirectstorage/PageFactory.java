/*
 * Supplies a new CommonSchemaEvent on each page request.
 */
package moe.shizuku.redirectstorage;

public final class PageFactory extends BaseFactory {
    @Override
    public final Page createPage() {
        return new CommonSchemaEvent();
    }
}

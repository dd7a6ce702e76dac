/*
 * Supplies activity_drawer_item as the layout for subclasses that keep this getLayoutResId.
 */
package moe.shizuku.redirectstorage;

public abstract class BaseLayoutItem extends ToolbarActivity {

    public int getLayoutResId(){
        return R.layout.activity_drawer_item;
    }
}

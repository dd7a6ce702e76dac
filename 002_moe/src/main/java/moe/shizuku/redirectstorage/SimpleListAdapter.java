/*
 * A concrete adapter that passes its layout to BaseRecyclerAdapter and adds nothing else.
 */
package moe.shizuku.redirectstorage;

public final class SimpleListAdapter extends BaseRecyclerAdapter {

    public SimpleListAdapter(AbstractLayout layout) {
        super(layout);
    }
}

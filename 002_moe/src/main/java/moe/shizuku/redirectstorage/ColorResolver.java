/*
 * Gives a view holder factory per int and a color per view model.
 */
package moe.shizuku.redirectstorage;

public interface ColorResolver {

    BaseViewHolder.Factory getSpec(int i);

    int resolveColor(ViewModelBase viewModel, int i);
}

package moe.shizuku.redirectstorage;

/**
 * Takes the row chosen in a ChoiceDialogFragment: its key becomes the selected value and OK is
 * enabled.
 */
public final class SelectionHandler {

    public final ChoiceDialogFragment fragment;

    public SelectionHandler(ChoiceDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void onSelected(int index) {
        fragment.selectedIndex = index;
        fragment.selectedValue = (String) fragment.keys.get(index);
        fragment.setPositiveButtonEnabled(true);
    }
}

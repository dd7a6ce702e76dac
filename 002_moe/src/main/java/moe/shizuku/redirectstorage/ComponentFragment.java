package moe.shizuku.redirectstorage;

/**
 * The components page of the main menu, hosted by ComponentActivity under its class name.
 */
public final class ComponentFragment extends BaseFragment {
}

package moe.shizuku.redirectstorage;

/**
 * The components page of the main menu, hosted by ComponentActivity under its class name. What
 * it shows no folder tells, so it is empty (see the README).
 */
public final class ComponentFragment extends BaseFragment {
}

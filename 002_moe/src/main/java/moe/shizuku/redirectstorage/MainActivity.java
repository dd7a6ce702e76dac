package moe.shizuku.redirectstorage;

/**
 * The launcher activity: the home screen of MainActivity2.
 */
public final class MainActivity extends MainActivity2 {
}

package moe.shizuku.redirectstorage;

import java.util.ArrayList;

/**
 * The rows of the purchase screen, in order: features, plans, Alipay, redeem.
 */
public final class SectionList {
    public final ArrayList<Object> items = new ArrayList<>();
}

package moe.shizuku.redirectstorage;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders apps by user, then by label as the device's language sorts it, then by package name.
 */
public final class LabelComparator implements Comparator<Object> {

    public interface Accessor {
        int getUserId(Object obj);

        CharSequence getLabel(Object obj);

        String getPackageName(Object obj);
    }

    public final Accessor accessor;
    private final Collator collator = Collator.getInstance();

    public LabelComparator(Accessor accessor) {
        this.accessor = accessor;
    }

    @Override
    public int compare(Object a, Object b) {
        int result = Integer.compare(accessor.getUserId(a), accessor.getUserId(b));
        if (result == 0) {
            result = collator.compare(String.valueOf(accessor.getLabel(a)), String.valueOf(accessor.getLabel(b)));
        }
        if (result == 0) {
            result = String.valueOf(accessor.getPackageName(a)).compareTo(String.valueOf(accessor.getPackageName(b)));
        }
        return result;
    }
}

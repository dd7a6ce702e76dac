/*
 * Static helpers: reapplying inset padding on a BorderRecyclerView through the helper stored in
 * its tag, and AppCompat drawable lookup. Also argument checks, ASCII filtering, binary search
 * over sorted int and long arrays, and copying collections into arrays while allowing for size
 * changes during iteration. The instance itself only supplies new TreeMaps.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.WindowInsetsCompat;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

import rikka.widget.borderview.BorderRecyclerView;

@SuppressLint("RestrictedAPI")
public class ViewInsetsUtils implements ValueSupplier2 {

    public static final ViewInsetsUtils INSTANCE = new ViewInsetsUtils();

    /**
     * Returned by collectionToArray for every empty result, so callers get the same zero-length
     * array each time.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_LIST = new Object[0];
    public static final String[] INTERPOLATOR_NAMES = {
            "standard",
            "accelerate",
            "decelerate",
            "linear"
    };

    public static Drawable getDrawableCompat(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /**
     * Does nothing if no helper is tagged on the view. The new padding takes effect at once only
     * when insets were already received; otherwise it is just stored.
     */
    public static final void updateInsetsParams(BorderRecyclerView view, int left, int top, int right, int bottom) {
        WindowInsetsHelper helper = getWindowInsetsHelper(view);
        if (helper != null) {
            helper.paddingLeft = left;
            helper.paddingTop = top;
            helper.paddingRight = right;
            helper.paddingBottom = bottom;
            WindowInsetsCompat insets = helper.lastInsets;
            if (insets != null) helper.applyInsets(insets);
        }
    }

    public static void checkPositive(int value, String name) {
        if(value <= 0) {
            // Zero is rejected: value 0 with name "size" gives "size > 0 required but it was 0".
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        }
    }

    public static String stripNonAscii(CharSequence string) {
        if (string == null) {
            return null;
        }

        // Removes every char outside 0x00–0x7F, then trims, so "é a " becomes "a".
        return string.toString().replaceAll("[^\\x00-\\x7F]", "").trim();
    }

    @Override
    public Object get() {
        // Returns a new, empty TreeMap on each call.
        return new TreeMap<>();
    }

    /**
     * Searches the first size elements of an ascending array. Returns the index of a match, or
     * ~insertionPoint when there is none: for [2, 5, 9] and 6, low ends at 2 and the result is -3.
     */
    public static int binarySearchInt(int size, int value, int[] array) {
        int low = 0;
        int high = size - 1;

        while(low <= high) {
            // + binds before >>>, so this is (low + high) >>> 1. The unsigned shift keeps the
            // midpoint right even when the sum passes Integer.MAX_VALUE.
            int mid = low + high >>> 1;
            int midValue = array[mid];
            if(midValue < value) {
                low = mid + 1;
            } else {
                if(midValue <= value) {
                    return mid;
                }

                high = mid - 1;
            }
        }

        return ~low;
    }

    /**
     * The same search as binarySearchInt, over long values, with the array as the first argument.
     */
    public static int binarySearchLong(long[] array, int size, long value) {
        int low = 0;
        int high = size - 1;

        while(low <= high) {
            int mid = low + high >>> 1;
            long midValue = array[mid];
            if(midValue < value) {
                low = mid + 1;
            } else {
                if(midValue <= value) {
                    return mid;
                }

                high = mid - 1;
            }
        }

        return ~low;
    }

    /**
     * Fills objArr if it is large enough, otherwise a new array of its component type, and puts a
     * null after the last element in a larger given array. If the iterator yields more elements
     * than size() reported, the array grows by about half each time. If it yields fewer, the
     * result is trimmed.
     */
    public static final Object[] toArrayInto(Collection collection, Object[] objArr) {
        // A null target array throws NullPointerException here, before anything else.
        objArr.getClass();
        int count = collection.size();
        if (count == 0) {
            if (objArr.length > 0) {
                objArr[0] = null;
            }
            return objArr;
        } else {
            Iterator iter = collection.iterator();
            if (!iter.hasNext()) {
                if (objArr.length > 0) {
                    objArr[0] = null;
                }
                return objArr;
            } else {
                Object[] array = objArr.length >= count ? objArr : (Object[]) Array.newInstance(objArr.getClass().getComponentType(), count);
                int i = 0;
                while (true) {
                    int i2 = i + 1;
                    array[i] = iter.next();
                    if (i2 >= array.length) {
                        if (!iter.hasNext()) {
                            return array;
                        }
                        // Growth step: with 10 filled, i becomes 31 and then 15. Near the int
                        // limit the size is capped at 2147483645, and a full array at that cap
                        // throws OutOfMemoryError.
                        i = (i2 * 3) + 1;
                        if ((i >>> 1) > i2) {
                            i >>>= 1;
                        } else {
                            i = 2147483645;
                            if (i2 >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        array = Arrays.copyOf(array, i);
                    } else if (!iter.hasNext()) {
                        if (objArr == array) {
                            objArr[i2] = null;
                            return objArr;
                        }
                        return Arrays.copyOf(array, i2);
                    }

                    i = i2;
                }
            }
        }
    }

    /**
     * The same copy as toArrayInto, but into a fresh Object array, and it returns EMPTY_ARRAY when
     * nothing is produced.
     */
    public static final Object[] collectionToArray(Collection collection) {
        int count = collection.size();
        if (count == 0) {
            return EMPTY_ARRAY;
        } else {
            Iterator iter = collection.iterator();
            if (!iter.hasNext()) {
                return EMPTY_ARRAY;
            } else {
                Object[] array = new Object[count];
                int i = 0;
                while (true) {
                    int i2 = i + 1;
                    array[i] = iter.next();
                    if(i2 >= array.length) {
                        if(!iter.hasNext()) {
                            return array;
                        }

                        i = (i2 * 3) + 1;
                        if((i >>> 1) > i2) {
                            i >>>= 1;
                        } else {
                            i = 2147483645;
                            if(i2 >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }

                        array = Arrays.copyOf(array, i);
                    } else if(!iter.hasNext()) {
                        return Arrays.copyOf(array, i2);
                    }

                    i = i2;
                }
            }
        }
    }

    public static final WindowInsetsHelper getWindowInsetsHelper(BorderRecyclerView view) {
        // Returns null when the tag is unset or holds some other type.
        Object tag = view.getTag(R.id.tag_rikka_material_WindowInsetsHelper);
        return tag instanceof WindowInsetsHelper ? (WindowInsetsHelper) tag : null;
    }

    public static void checkNotNull(String message, Object reference) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    public static boolean sleeveExpanded;
}

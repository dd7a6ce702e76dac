package moe.shizuku.redirectstorage;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

/**
 * Growable list of primitive floats backed by an array, where size counts the live slots at the
 * front of values. The Object-based List methods box and unbox Float. Every mutator calls
 * ensureIsMutable first, so an instance built with isMutable false rejects changes. Inserts, bulk
 * adds and removals also increment modCount; set and addFloat do not. When the array is full,
 * single adds grow it to size*3/2+1, while addAll grows it to exactly the needed length.
 */
public final class FloatArrayList extends AbstractLazyList
    implements RandomAccess, RandomAccessList {

  public float[] values;

  public int size;

  static {
    new FloatArrayList(new float[0], 0, false);
  }

  public FloatArrayList() {
    this(new float[10], 0, true);
  }

  /**
   * values becomes the backing array as passed. size must not exceed its length, and only the
   * first size slots are treated as elements.
   */
  public FloatArrayList(float[] values, int size, boolean isMutable) {
    super(isMutable);
    this.values = values;
    this.size = size;
  }

  @Override
    public boolean add(Object obj) {
        // Unboxing throws ClassCastException for a non-Float and NullPointerException for null.
        addFloat(((Float ) obj).floatValue());
        return true;
    }

    @Override
    public void add(int i, Object obj) {
        float floatValue = (Float) obj;
        ensureIsMutable();
        // i may equal size, which inserts at the end.
        if (i >= 0 && i <= this.size) {
            int i2 = this.size;
            float[] fArr = this.values;
            // With spare room, the elements from i onward shift one slot right in place. For
            // example, with size 3 and length 10, inserting at 1 moves 2 elements into slots 2 and
            // 3.
            if (i2 < fArr.length) {
                System.arraycopy(fArr, i, fArr, i + 1, i2 - i);
            } else {
                // When the array is full, it grows to size*3/2+1, so 10 becomes 16. The prefix and
                // suffix are copied around a gap left at i.
                float[] fArr2 = new float[(((i2 * 3) / 2) + 1)];
                System.arraycopy(fArr, 0, fArr2, 0, i);
                System.arraycopy(this.values, i, fArr2, i + 1, this.size - i);
                this.values = fArr2;
            }
            this.values[i] = floatValue;
            this.size++;
            this.modCount++;
            return;
        }
        throw new IndexOutOfBoundsException(CurveMath.concat("Index:", i, ", Size:", this.size));
    }

    @Override
    public boolean addAll(Collection collection) {
        ensureIsMutable();
        Charset charset = Utf8Helper.UTF_8;
        // Collections other than FloatArrayList are handed to the base class.
        if (!(collection instanceof FloatArrayList)) {
            return super.addAll(collection);
        }
        FloatArrayList floatArrayList = (FloatArrayList) collection;
        int i = floatArrayList.size;
        if (i == 0) {
            return false;
        }
        int i2 = this.size;
        // Checks that size plus the added count fits in an int before summing. Otherwise an
        // OutOfMemoryError is thrown instead of letting the sum overflow.
        if (Integer.MAX_VALUE - i2 >= i) {
            int i3 = i2 + i;
            float[] fArr = this.values;
            // Grows to exactly size plus the added count, not by the 3/2 rule.
            if (i3 > fArr.length) {
                this.values = Arrays.copyOf(fArr, i3);
            }
            System.arraycopy(floatArrayList.values, 0, this.values, this.size, floatArrayList.size);
            this.size = i3;
            this.modCount++;
            return true;
        }
        throw new OutOfMemoryError();
    }

    @Override
    public boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FloatArrayList)) {
            return super.equals(obj);
        }
        FloatArrayList floatArrayList = (FloatArrayList) obj;
        if (this.size != floatArrayList.size) {
            return false;
        }
        float[] fArr = floatArrayList.values;
        for (int i = 0; i < this.size; i++) {
            // Compares bit patterns, as Float.equals does, so NaN equals NaN while 0.0f and -0.0f
            // differ.
            if (Float.floatToIntBits(this.values[i]) != Float.floatToIntBits(fArr[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object get(int i) {
        checkIndex(i);
        return Float.valueOf(this.values[i]);
    }

    /**
     * Hashes the same bit patterns that equals compares, starting from 1 with a factor of 31, so
     * equal lists hash alike.
     */
    public int hashCode() {
        int i = 1;
        for (int i2 = 0; i2 < this.size; i2++) {
            i = (i * 31) + Float.floatToIntBits(this.values[i2]);
        }
        return i;
    }

    @Override
    public int indexOf(Object obj) {
        if (!(obj instanceof Float)) {
            return -1;
        }
        float floatValue = ((Float) obj).floatValue();
        int i = this.size;
        for (int i2 = 0; i2 < i; i2++) {
            // Uses == rather than bit patterns, so a NaN is never found and 0.0f matches -0.0f.
            // contains inherits this.
            if (this.values[i2] == floatValue) {
                return i2;
            }
        }
        return -1;
    }

    @Override
    public Object remove(int i) {
        ensureIsMutable();
        checkIndex(i);
        float[] fArr = this.values;
        Float valueOf = Float.valueOf(fArr[i]);
        int i2 = this.size;
        // Shifts only when the removed element is not the last one. The old last slot stays in the
        // array beyond size.
        if (i < i2 - 1) {
            System.arraycopy(fArr, i + 1, fArr, i, (i2 - i) - 1);
        }
        this.size--;
        this.modCount++;
        return valueOf;
    }

    @Override
    public void removeRange(int i, int i2) {
        ensureIsMutable();
        // Only the order of the two indexes is checked here. For example, with size 5,
        // removeRange(1, 3) copies 2 elements from slot 3 to slot 1, and size becomes 3.
        if (i2 < i) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        float[] fArr = this.values;
        System.arraycopy(fArr, i2, fArr, i, this.size - i2);
        this.size -= i2 - i;
        this.modCount++;
    }

    @Override
    public Object set(int i, Object obj) {
        // Replacing a value is not a structural change, so modCount stays as it is.
        float floatValue = ((Float) obj).floatValue();
        ensureIsMutable();
        checkIndex(i);
        float[] fArr = this.values;
        float f = fArr[i];
        fArr[i] = floatValue;
        return Float.valueOf(f);
    }

    @Override
    public int size() {
        return this.size;
    }

    /**
     * Valid indexes run from 0 to size-1, regardless of array capacity.
     */
    public final void checkIndex(int i) {
        if (i < 0 || i >= this.size) {
            throw new IndexOutOfBoundsException(CurveMath.concat("Index:", i, ", Size:", this.size));
        }
    }

  @Override
  public StringSubList subList(int fromIndex) {
    if (fromIndex < this.size) {
        throw new IllegalArgumentException();
    }
    return new FloatArrayList(Arrays.copyOf(this.values, fromIndex), this.size, true);
  }

  public final void addFloat(float value) {
    ensureIsMutable();
    // When the array is full, it grows by the 3/2+1 rule, so an empty array of length 0 grows to
    // length 1.
    if (size == values.length) {
      int length = (size * 3 / 2) + 1;
      float[] obj2 = new float[length];
      System.arraycopy(values, 0, obj2, 0, size);
      values = obj2;
    }

    values[size++] = value;
  }
}

package moe.shizuku.redirectstorage;

/**
 * Tests whether a given object matches; implementations decide the rule.
 */
public interface ObjectMatcher<T> {

    boolean matches(Object obj);
}

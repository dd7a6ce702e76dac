package moe.shizuku.redirectstorage;

/**
 * A call put off until a posted runnable runs it.
 */
public interface DeferredCall {
    void execute();
}

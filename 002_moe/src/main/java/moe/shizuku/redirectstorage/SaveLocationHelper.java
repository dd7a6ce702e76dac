package moe.shizuku.redirectstorage;

/** Loading the home screen failed: the service exited with the negative code mValue. */
public final class SaveLocationHelper extends Exception {
    public final Integer mValue;

    public SaveLocationHelper(Integer mValue) {
        super(String.valueOf(mValue));
        this.mValue = mValue;
    }
}

/*
 * Immutable BackendResponse holding a status code and the wait in milliseconds before the next
 * request; equality and hashing use CurveMath for the status part, and equals accepts any
 * BackendResponse, not only this class.
 */
package moe.shizuku.redirectstorage;

public final class BackendResponseValue extends BackendResponse {

    public final int status;

    public final long nextRequestWaitMillis;

    public BackendResponseValue(int status, long nextRequestWaitMillis) {
        // A zero status is rejected with a NullPointerException, so every instance holds a
        // non-zero status.
        if (status == 0) {
            throw new NullPointerException("Null status");
        } else {
            this.status = status;
            this.nextRequestWaitMillis = nextRequestWaitMillis;
        }
    }

    @Override
    public final int getStatus() {
        return this.status;
    }

    @Override
    public final long getNextRequestWaitMillis() {
        return this.nextRequestWaitMillis;
    }

    @Override
    public final String toString() {
        return "BackendResponse{status=" + CurveMath.statusName(this.status) + ", nextRequestWaitMillis=" + this.nextRequestWaitMillis + "}";
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result;
        if (obj == this) {
            result = true;
        } else if (obj instanceof BackendResponse) {
            BackendResponse response = (BackendResponse) obj;
            if (CurveMath.statusEquals(this.status, response.getStatus())
                    && this.nextRequestWaitMillis == response.getNextRequestWaitMillis()) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int hash = (CurveMath.statusHash(this.status) ^ 1000003) * 1000003;
        long waitMillis = this.nextRequestWaitMillis;
        // Folds the long into an int by xoring its high and low 32 bits; for 5000 ms the high half
        // is zero, so the result is 5000, which is then xored into the status hash.
        int waitHash = (int) (waitMillis ^ waitMillis >>> 32);
        return hash ^ waitHash;
    }
}

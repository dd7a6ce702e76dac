/*
 * Immutable value holding a version, an algorithm identifier and the private key. Equality,
 * hashing and text form are all derived from those three fields.
 */
package moe.shizuku.redirectstorage;

public final class PrivateKeyInfo {
    public final long version;
    public final AlgorithmIdentifier algorithmIdentifier;
    public final ByteString2 privateKey;

    @Override
    public final int hashCode() {
        // Computes (version*31 + algorithmHash)*31 + keyHash. The long version is cast to int
        // first, so only its low 32 bits count.
        int result = (0 + (int) this.version) * 31;
        result = (this.algorithmIdentifier.hashCode() + result) * 31;
        return this.privateKey.hashCode() + result;
    }

    public PrivateKeyInfo(long version, AlgorithmIdentifier algorithmIdentifier, ByteString2 privateKey) {
        this.version = version;
        this.algorithmIdentifier = algorithmIdentifier;
        this.privateKey = privateKey;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference is equal at once. Otherwise the object must be a PrivateKeyInfo with
        // the same version and with Checks.areEqual holding for both other fields.
        if (this != obj) {
            if (obj instanceof PrivateKeyInfo) {
                PrivateKeyInfo privateKeyInfo = (PrivateKeyInfo) obj;
                if (this.version == privateKeyInfo.version
                        && Checks.areEqual(this.algorithmIdentifier, privateKeyInfo.algorithmIdentifier)
                        && Checks.areEqual(this.privateKey, privateKeyInfo.privateKey)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "PrivateKeyInfo(version=" + this.version + ", algorithmIdentifier=" + this.algorithmIdentifier + ", privateKey=" + this.privateKey + ")";
    }
}

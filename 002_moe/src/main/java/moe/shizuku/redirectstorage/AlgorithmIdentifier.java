/*
 * An immutable value that pairs an algorithm name with its parameters. Equality, hashing and the
 * printed form all use both fields, and either field may be null.
 */
package moe.shizuku.redirectstorage;

public final class AlgorithmIdentifier{
    public final String algorithm;
    public final Object parameters;

    public AlgorithmIdentifier(String algorithm, Object parameters) {
        this.algorithm = algorithm;
        this.parameters = parameters;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AlgorithmIdentifier) {
                AlgorithmIdentifier stream = (AlgorithmIdentifier) other;
                String targetId = stream.algorithm;
                // Two identifiers are equal only when both the algorithm and the parameters match
                // through ResultKt.equal; any object that is not an AlgorithmIdentifier gives
                // false.
                return ResultKt.equal(algorithm, targetId) && ResultKt.equal(parameters, stream.parameters);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int algorithmHash = algorithm != null ? algorithm.hashCode() : 0;
        int parametersHash = parameters != null ? parameters.hashCode() : 0;
        // A null field hashes as 0, so (null, null) hashes to 0. Equal objects get equal hashes
        // because equals and hashCode use the same two fields.
        return algorithmHash * 31 + parametersHash;
    }

    @Override
    public final String toString() {
        return "AlgorithmIdentifier(algorithm=" + this.algorithm + ", parameters=" + this.parameters + ")";
    }
}

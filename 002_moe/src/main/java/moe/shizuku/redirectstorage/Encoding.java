/*
 * Value object holding a non-null encoding name; equality, hashing and string form depend only on
 * that name.
 */
package moe.shizuku.redirectstorage;

public final class Encoding {

    public final String name;

    public Encoding(String name) {
        // Rejecting null here lets equals and hashCode use name without null checks.
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Encoding)) {
            return false;
        }

        String that = ((Encoding) o).name;
        return this.name.equals(that);
    }

    @Override
    public int hashCode() {
        // XOR with a fixed constant still gives equal names equal hashes, as equals requires.
        return name.hashCode() ^ 0xf4243;
    }

    @Override
    public String toString() {
        return StringBuilders.joinParts(new StringBuilder("Encoding{name=\""), name, "\"}");
    }
}

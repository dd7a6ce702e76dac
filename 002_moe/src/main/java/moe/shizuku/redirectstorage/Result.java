/*
 * Represents a failed outcome by wrapping its Throwable in Failure. exceptionOrNull returns that
 * Throwable for a Failure and null for any other object. Two Failures are equal when
 * ObjectUtils.equalValues accepts their exceptions.
 */
package moe.shizuku.redirectstorage;

import java.io.Serializable;

public final class Result<T> implements Serializable {

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        public boolean equals(Object other) {
            return other instanceof Failure && ObjectUtils.equalValues(this.exception, ((Failure)other).exception);
        }

        public int hashCode() {
            return this.exception.hashCode();
        }

        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }

    public static final Throwable exceptionOrNull(Object value) {
        return value instanceof Failure ? ((Failure)value).exception : null;
    }
}

/*
 * Placeholder ConfigSource: getSource returns null, and every other member, including
 * Session.close, throws NullPointerException. Callers must not open, name, configure or close it.
 */
package moe.shizuku.redirectstorage;

public final class EmptyDatabase implements ConfigSource, DelegatingSource {

    public static final class Session implements DataSourceProvider {
        @Override
        public final void close() {
            throw new NullPointerException();
        }
    }

    public static final class Builder implements Request3 {
    }

    @Override
    public final ConfigSource getSource() {
        // This is the only member of the outer class that returns instead of throwing.
        return null;
    }

    @Override
    public final DataSourceProvider getOpenHelper() {
        throw new NullPointerException();
    }

    @Override
    public final void close() {
        throw new NullPointerException();
    }

    @Override
    public final String getDatabaseName() {
        throw new NullPointerException();
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        throw new NullPointerException();
    }
}

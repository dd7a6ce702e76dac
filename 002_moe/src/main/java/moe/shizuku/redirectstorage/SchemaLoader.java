package moe.shizuku.redirectstorage;

public final class SchemaLoader {

    public static final int schemaFlag;

    static {
        schemaFlag = 0;
        // If the class cannot be found or built, the failure is swallowed and initialisation goes
        // on.
        try {
            MapMerger loaded = (MapMerger) Class.forName("com.google.protobuf.MapFieldSchemaFull").getDeclaredConstructor().newInstance();
        } catch (Exception ignore) {
        }
        new MapMerger();
    }
}

/*
 * Serves as an abstract base whose subclasses produce a converter. The class also holds a static
 * registry that is built once at class load. The registry maps seven classes to encoder instances
 * and uses the default factory.
 */
package moe.shizuku.redirectstorage;

import java.util.HashMap;

public abstract class TypeRegistry {

    public abstract Event createConverter();

    public static final Registry registry;

    static {
        HashMap encoderInitial = new HashMap();
        // The second map starts empty. Each class is removed from it right after gaining an
        // encoder, so no class appears in both maps.
        HashMap autoCreateInitial = new HashMap();

        // The default factory is handed to the registry for classes that appear in neither map.
        RegistryFactory factory = Registry.Defaults.INSTANCE;

        encoderInitial.put(TypeRegistry.class, ClientMetricsEncoder.INSTANCE);
        autoCreateInitial.remove(TypeRegistry.class);

        encoderInitial.put(Event.class, EventSerializer.INSTANCE);
        autoCreateInitial.remove(Event.class);

        encoderInitial.put(Task.class, TimeRangeAdapter.INSTANCE);
        autoCreateInitial.remove(Task.class);

        encoderInitial.put(LogRecord.class, LogEventEncoder.INSTANCE);
        autoCreateInitial.remove(LogRecord.class);

        encoderInitial.put(Session.class, SessionSerializer.INSTANCE);
        autoCreateInitial.remove(Session.class);

        encoderInitial.put(Action.class, StorageMetricsAdapter.INSTANCE);
        autoCreateInitial.remove(Action.class);

        encoderInitial.put(Trigger.class, CacheStatsFieldCodec.INSTANCE);
        autoCreateInitial.remove(Trigger.class);

        // Both maps are copied into new HashMaps, so the registry gets its own instances rather
        // than the local ones.
        registry = new Registry(
            new HashMap(encoderInitial),
            new HashMap(autoCreateInitial),
            factory
        );
    }
}

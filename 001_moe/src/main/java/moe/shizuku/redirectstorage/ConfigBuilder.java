/*
 * Collects settings for a JsonMapper and assembles them in create(), which orders the registered
 * factories, appends date factories when a date format is configured, and passes every setting to
 * the JsonMapper constructor. create() builds a new local factory list and never changes the
 * builder's own lists.
 */
package moe.shizuku.redirectstorage;

import com.google.gson.internal.Excluder;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigBuilder {
    private Excluder excluder = Excluder.不可以;
    private ServiceProxy longPolicy = ServiceProxy.DEFAULT;
    private FieldNameResolver fieldNamer = NamingPolicies.IDENTITY;

    private final Map<Type, TypeCreator<?>> instanceCreators = new HashMap<Type, TypeCreator<?>>();
    private final List<AdapterFactory> factories = new ArrayList<AdapterFactory>();
    private final List<AdapterFactory> hierarchyFactories = new ArrayList<AdapterFactory>();

    private boolean serializeNulls = false;
    private String datePattern;
    private int dateStyle = DateFormat.DEFAULT;
    private int timeStyle = DateFormat.DEFAULT;
    private boolean complexMapKeySerialization = false;
    private boolean serializeSpecialFloatingPointValues = false;
    private boolean htmlSafe = true;
    private boolean prettyPrinting = false;
    private boolean generateNonExecutableJson = false;
    private boolean lenient = false;
    public JsonMapper create() {
        // Capacity leaves room for the three date factories. Each list is reversed so later
        // registrations come first: with factories A, B and hierarchy factories H1, H2 the list
        // becomes B, A, H2, H1, followed by any date factories.
        List<AdapterFactory> factories = new ArrayList<AdapterFactory>(this.factories.size() + this.hierarchyFactories.size() + 3);
        factories.addAll(this.factories);
        Collections.reverse(factories);

        List<AdapterFactory> hierarchyFactories = new ArrayList<AdapterFactory>(this.hierarchyFactories);
        Collections.reverse(hierarchyFactories);

        factories.addAll(hierarchyFactories);

        // Appends to the local list only, after all registered factories.
        addDateAdapters(datePattern, dateStyle, timeStyle, factories);

        return new JsonMapper(excluder, fieldNamer, instanceCreators,
                serializeNulls, complexMapKeySerialization,
                generateNonExecutableJson, htmlSafe,
                prettyPrinting, lenient, serializeSpecialFloatingPointValues,
                longPolicy, factories);
    }

    private void addDateAdapters(String datePattern, int dateStyle, int timeStyle, List<AdapterFactory> factories) {
        // Add adapters for Date, Timestamp and java.sql.Date fields
        AccessChecker dateAdapter;
        AccessChecker timestampAdapter;
        AccessChecker sqlDateAdapter;
        // A non-blank pattern takes precedence over the styles. A pattern of only spaces, such as
        // "  ", trims to empty and counts as absent.
        if (datePattern != null && !"".equals(datePattern.trim())) {
            dateAdapter = new AccessChecker(Date.class, datePattern);
            timestampAdapter = new AccessChecker(Timestamp.class, datePattern);
            sqlDateAdapter = new AccessChecker(java.sql.Date.class, datePattern);
        } else if (dateStyle != DateFormat.DEFAULT && timeStyle != DateFormat.DEFAULT) {
            dateAdapter = new AccessChecker(Date.class, dateStyle, timeStyle);
            timestampAdapter = new AccessChecker(Timestamp.class, dateStyle, timeStyle);
            sqlDateAdapter = new AccessChecker(java.sql.Date.class, dateStyle, timeStyle);
        } else {
            // With the defaults (null pattern, both styles DEFAULT), no date factories are added.
            return;
        }
        // Each AccessChecker is paired with its class into a factory, in the order Date,
        // Timestamp, java.sql.Date.
        factories.add(com.google.gson.internal.bind.s.不可以(Date.class, dateAdapter));
        factories.add(com.google.gson.internal.bind.s.不可以(Timestamp.class, timestampAdapter));
        factories.add(com.google.gson.internal.bind.s.不可以(java.sql.Date.class, sqlDateAdapter));
    }
}

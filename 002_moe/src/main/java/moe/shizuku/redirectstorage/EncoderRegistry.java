/*
 * Registry of per-class encoders kept in two maps: encoders for registered ObjectEncoders and
 * builders for built-in value encoders. The constructor seeds builders with String, Boolean and
 * Date. register moves a class into encoders, so through these two paths a class sits in only one
 * map at a time.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class EncoderRegistry implements EncoderConfig<EncoderRegistry> {
  public final HashMap encoders;
  public final HashMap builders;
  public final yg0 defaultEncoder;
  public boolean ignoreNullValues;

  public static final yg0 DEFAULT_ENCODER = new yg0();
  public static final zg0 stringEncoder = new zg0();
  public static final ah0 booleanEncoder = new ah0();
  public static final DateEncoder dateEncoder = new DateEncoder();

  public EncoderRegistry() {
    this.encoders = new HashMap();
    this.builders = new HashMap();
    this.defaultEncoder = DEFAULT_ENCODER;
    // Starts false. The field is public and not final, so callers can change it.
    this.ignoreNullValues = false;
    this.builders.put(String.class, stringEncoder);
    this.encoders.remove(String.class);
    this.builders.put(Boolean.class, booleanEncoder);
    this.encoders.remove(Boolean.class);
    this.builders.put(Date.class, dateEncoder);
    this.encoders.remove(Date.class);
  }

  /**
   * Returns this so that registrations can be chained.
   */
  public final EncoderConfig register(Class cls, ObjectEncoder encoder) {
    this.encoders.put(cls, encoder);
    this.builders.remove(cls); // do not keep builders when the encoder overrides it.
    return this;
  }

  public static final class DateEncoder implements ValueEncoder {
    public static final SimpleDateFormat ISO_FORMAT;

    static {
      // UTC ISO-8601 pattern with milliseconds and a literal Z, so the epoch instant formats as
      // 1970-01-01T00:00:00.000Z.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      ISO_FORMAT = format;
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public final void encode(Object obj, Object objectEncoderContext) throws IOException {
      Date date = (Date) obj;
      ((JsonValueWriter) objectEncoderContext).writeString(ISO_FORMAT.format(date));
    }
  }
}

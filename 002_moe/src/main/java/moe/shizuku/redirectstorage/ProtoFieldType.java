/*
 * Lists field kinds, each with the default value it takes when unset: ENUM and MESSAGE default to
 * null, and the rest to zero, false or an empty value.
 */
package moe.shizuku.redirectstorage;

import java.io.Serializable;

public enum ProtoFieldType {
    INT(0),
    LONG(0L),
    FLOAT(0F),
    DOUBLE(0d),
    BOOLEAN(false),
    STRING(""),
    BYTE_STRING(ByteString.EMPTY),
    ENUM(null),
    MESSAGE(null);

    public final Object defaultValue;

    ProtoFieldType(Serializable defaultValue) {
        this.defaultValue = defaultValue;
    }
}

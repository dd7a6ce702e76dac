/*
 * Writes typed protocol-buffer fields by passing each field number and value to a FieldOutput,
 * first converting floats and doubles to their raw bits and ZigZag-encoding the signed types. The
 * constructor links itself as the writer's valueWriter, which writeGroup and writeMessage hand to
 * the schema so nested fields come back through this class.
 */
package moe.shizuku.redirectstorage;

import java.nio.charset.Charset;

public final class ValueWriter {
    public final FieldOutput output;

    public final void writeGroup(int fieldNumber, Schema schema, Object value) {
        Message message = (Message) value;
        FieldOutput out = output;
        // Wire type 3 opens the group and type 4 closes it, both with the same field number.
        out.writeTag(fieldNumber, 3);
        schema.writeTo(message, out.valueWriter);
        out.writeTag(fieldNumber, 4);
    }

    public final void writeMessage(int fieldNumber, Schema schema, Object value) {
        Message message = (Message) value;
        ProtocolWriter writer = (ProtocolWriter) output;
        // Tag with wire type 2 (length-delimited), e.g. field 5 gives 42, followed by the length
        // and then the contents.
        writer.writeVarint32NoTag(fieldNumber << 3 | 2);
        writer.writeVarint32NoTag(((com.google.android.gms.internal.play_billing.a) message)
                .没收尾巴(schema));
        schema.writeTo(message, writer.valueWriter);
    }

    public ValueWriter(ProtocolWriter writer) {
        Charset charset = Encodings.DEFAULT_CHARSET;
        this.output = writer;
        writer.valueWriter = this;
    }

    public final void writeInt32(int fieldNumber, int value) {
        output.writeInt32Field(fieldNumber, value);
    }

    public final void writeFixed64(int fieldNumber, long value) {
        output.writeFixed64Field(fieldNumber, value);
    }

    public final void writeUInt32(int fieldNumber, int value) {
        output.writeVarint32Field(fieldNumber, value);
    }

    public final void writeInt64(int fieldNumber, long value) {
        output.writeVarint64Field(fieldNumber, value);
    }

    public final void writeDouble(double value, int fieldNumber) {
        // This method takes the value before the field number, unlike the others.
        output.writeFixed64Field(fieldNumber, Double.doubleToRawLongBits(value));
    }

    public final void writeFloat(int fieldNumber, float value) {
        output.writeFixed32Field(fieldNumber, Float.floatToRawIntBits(value));
    }

    public final void writeFixed32(int fieldNumber, int value) {
        output.writeFixed32Field(fieldNumber, value);
    }

    public final void writeBool(int fieldNumber, boolean value) {
        output.writeBoolField(fieldNumber, value);
    }

    // ZigZag encoding
    public final void writeSInt64(int fieldNumber, long value) {
        // value >> 63 is all ones for negatives, so -1 maps to 1, 1 to 2 and -2 to 3.
        output.writeVarint64Field(fieldNumber, value >> 63 ^ value + value);
    }

    public final void writeBytes(int fieldNumber, NodeBase value) {
        output.writeBytesField(fieldNumber, value);
    }

    public final void writeSFixed32(int fieldNumber, int value) {
        output.writeFixed32Field(fieldNumber, value);
    }

    public final void writeUInt64(int fieldNumber, long value) {
        output.writeVarint64Field(fieldNumber, value);
    }

    public final void writeEnum(int fieldNumber, int value) {
        output.writeInt32Field(fieldNumber, value);
    }

    // ZigZag encoding
    public final void writeSInt32(int fieldNumber, int value) {
        // Same mapping on 32 bits, e.g. -3 maps to 5.
        output.writeVarint32Field(fieldNumber, value >> 31 ^ value + value);
    }

    public final void writeSFixed64(int fieldNumber, long value) {
        output.writeFixed64Field(fieldNumber, value);
    }
}

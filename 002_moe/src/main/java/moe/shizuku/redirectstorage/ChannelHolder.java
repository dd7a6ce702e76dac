/*
 * Holds one EncoderRegistry reference, set at construction, in a public final field.
 */
package moe.shizuku.redirectstorage;

public final class ChannelHolder {

    public final EncoderRegistry channel;

    public ChannelHolder(EncoderRegistry channel) {
        this.channel = channel;
    }
}

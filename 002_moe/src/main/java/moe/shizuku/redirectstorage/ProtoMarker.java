package moe.shizuku.redirectstorage;

// Marker interface.
public interface ProtoMarker {
}

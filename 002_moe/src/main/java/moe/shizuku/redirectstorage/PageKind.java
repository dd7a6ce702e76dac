/*
 * Event type whose getType always reports the string "page".
 */
package moe.shizuku.redirectstorage;

public final class PageKind extends BaseEvent {

    @Override
    public final String getType() {
        return "page";
    }
}

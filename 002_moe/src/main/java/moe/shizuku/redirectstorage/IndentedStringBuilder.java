/*
 * Three constructors forward an indent level, default 0, and an optional StringBuilder, null when
 * none is given, to IndentBuilderBase.
 */
package moe.shizuku.redirectstorage;

public final class IndentedStringBuilder extends IndentBuilderBase {

    public IndentedStringBuilder() {
        super(0, null);
    }

    public IndentedStringBuilder(int level) {
        super(level, null);
    }

    public IndentedStringBuilder(StringBuilder inner) {
        super(0, inner);
    }

}

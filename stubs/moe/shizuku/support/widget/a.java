// Stand-in for moe.shizuku.support's search listener (no registry serves it): what d tells the
// screen while its search field is used.
package moe.shizuku.support.widget;

public interface a {

    /** The search field closed. */
    void 咚咚咚咚咚();

    /** The search field opened. */
    void 摸鱼儿();

    /** The search text changed. */
    void 没有钱钱(String keyword);
}

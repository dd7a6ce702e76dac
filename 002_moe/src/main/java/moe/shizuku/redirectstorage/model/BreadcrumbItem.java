package moe.shizuku.redirectstorage.model;

import java.util.List;

/**
 * One crumb of a path bar; a crumb with more than one path offers them in a popup.
 */
public class BreadcrumbItem {
    public final List<?> paths;

    public BreadcrumbItem(List<?> paths) {
        this.paths = paths;
    }
}

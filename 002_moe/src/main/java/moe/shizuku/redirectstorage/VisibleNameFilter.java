package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import moe.shizuku.redirectstorage.model.ServerFile;

/**
 * Predicate keeping server files whose name is non-null and does not start with a dot, so hidden
 * entries are left out of listings.
 */
public final class VisibleNameFilter extends Lambda<Boolean> implements Function1<ServerFile, Boolean> {

  public static final VisibleNameFilter INSTANCE = new VisibleNameFilter();

  public VisibleNameFilter () {
    super(1);
  }

  @Override
  public final Boolean invoke(ServerFile file) {
    String apply = file.getName();
    // A null name is excluded rather than throwing.
    return apply != null && !StringsKt.startsWith(apply, ".", false);
  }
}

package moe.shizuku.redirectstorage;

import java.util.concurrent.Executor;

/**
 * Holds final references to an executor, repository, cache and scheduler, passed together as one
 * value. The references are stored as given, without null checks.
 */
public final class ServiceBundle {

  public final Executor executor;
  public final Repository repository;
  public final Cache cache;
  public final Scheduler scheduler;

  public ServiceBundle(Executor executor, Repository repository, Cache cache, Scheduler scheduler) {
    this.executor = executor;
    this.repository = repository;
    this.cache = cache;
    this.scheduler = scheduler;
  }
}

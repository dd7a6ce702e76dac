/*
 * Declares two factory methods that turn a task or job request into its result object.
 */
package moe.shizuku.redirectstorage;

public interface DispatcherFactory {
   Options createTask(TaskRequest request);

   BackendResponseValue createJob(JobRequest request);
}

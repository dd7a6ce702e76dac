/*
 * Abstract unit of work whose subclasses define what execute() runs.
 */
package moe.shizuku.redirectstorage;

public abstract class Executable {
    public abstract void execute();
}

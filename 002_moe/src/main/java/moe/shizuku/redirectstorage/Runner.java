package moe.shizuku.redirectstorage;

/**
 * A job posted to run once (DispatchRunnable2 kind 0).
 */
public interface Runner {

    void execute();

    static void run(Runner runner) {
        runner.execute();
    }
}

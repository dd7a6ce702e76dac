// Stand-in for the app's root shell process (see ShellSession): the running "su" process.
package moe.shizuku.redirectstorage;

public class ShellProcess {
    public final Process process;

    public ShellProcess(Process process) {
        this.process = process;
    }

    public void close() {
        process.destroy();
    }
}

/*
 * Background loop that calls the service's writeSignature once a second until it returns true.
 * Interrupts are swallowed, so only a true result ends the loop and the thread.
 */
package moe.shizuku.redirectstorage;

class ReadyPollRunnable implements Runnable {

    final RedirectManagerService owner;

    ReadyPollRunnable(RedirectManagerService ref) {
        owner = ref;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                //ignored
            }

            if (owner.writeSignature()) {
                return;
            }
        }
    }
}

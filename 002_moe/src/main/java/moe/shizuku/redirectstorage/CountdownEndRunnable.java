package moe.shizuku.redirectstorage;

import moe.shizuku.redirectstorage.component.starter.service.StarterService;

/**
 * Kind 10: the boot countdown ran out without a running service, so the starter runs now.
 */
public final class CountdownEndRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CountdownEndRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((StarterService.CountdownTask) target).getService().installAndRunStarter();
    }
}

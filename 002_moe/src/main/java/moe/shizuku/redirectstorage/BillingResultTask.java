/*
 * Runnable that carries out one of two deferred billing callbacks, chosen by taskType. Type 0 logs
 * an event built from the `不可以` value through the client's `尾巴捏捏` logger and then hands that same
 * value to a BillingResultListener taken from payload. Any other type passes the payload, cast to
 * `c`, to the listener held by the BillingBroadcastReceiver reached through `嗡嗡嗡.没收尾巴`, or logs a
 * warning when that listener is null.
 */
package moe.shizuku.redirectstorage;

public final class BillingResultTask implements Runnable {
    public BillingResultTask(com.android.billingclient.api.a client, Object payload, int taskType) {
            this.taskType = taskType;
            this.client = client;
            this.payload = payload;
        }

    public final int taskType;
    public final com.android.billingclient.api.a client;
    public final Object payload;

    @Override
    public final void run() {

            // The payload's type must match taskType: a BillingResultListener for 0 and a `c`
            // otherwise. A mismatch throws ClassCastException at the cast.
            switch(taskType) {

        case 0:

        com.android.billingclient.api.a aClient = client;
        BillingResultListener billingResultListener = (BillingResultListener)payload;

            aClient.尾巴捏捏.log(MiscUtils.createEvent(24, 3, com.android.billingclient.api.f.不可以));

            billingResultListener.onBillingResponse(com.android.billingclient.api.f.不可以);

        break;

        default:

            com.android.billingclient.api.a billingClient = client;
            com.android.billingclient.api.c billingResult = (com.android.billingclient.api.c)payload;

            if(((BillingBroadcastReceiver)billingClient.嗡嗡嗡.没收尾巴).listener != null) {

                BillingBroadcastReceiver broadcastManager = (BillingBroadcastReceiver)billingClient.嗡嗡嗡.没收尾巴;
                broadcastManager.listener.没收尾巴(billingResult, null);
            } else {

                BillingBroadcastReceiver broadcastManager = (BillingBroadcastReceiver)billingClient.嗡嗡嗡.没收尾巴;
                int state = BillingBroadcastReceiver.state;
                broadcastManager.getClass();
                LogUtils.warn("BillingClient", "No valid listener is set in BroadcastManager");
            }

        break;
            }
    }

}

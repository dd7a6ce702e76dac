/*
 * When run, dispatches the owner controller's current state through that state's own dispatcher,
 * passing the state twice and null.
 */
package moe.shizuku.redirectstorage;

public final class DispatchAction implements Action {
    public final Activity2 owner;

    public DispatchAction(Activity2 activity) {
        owner = activity;
    }

    @Override
    public final void run() {
        DispatchState state = owner.controller.state;
        state.dispatcher.dispatch(state, state, null);
    }
}

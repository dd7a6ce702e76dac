/*
 * Adapts a LiveData Observer to a target chosen by opcode. For opcodes 0 to 5 the target must be a
 * Function1, which receives each changed value. Any other opcode treats the target as a
 * HomeFragment, ignores the delivered value, and re-reads the model's loadState instead.
 */
package moe.shizuku.redirectstorage;

import androidx.lifecycle.Observer;
import kotlin.jvm.functions.Function1;

public final class ForwardingConsumer implements Observer {
    /**
     * Fixed at construction. A target of the wrong type for the opcode fails with
     * ClassCastException at the first change.
     */
    public final int opcode;
    public final Object target;

    public ForwardingConsumer(int opcode, Object target) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void onChanged(Object o) {
        // Opcodes 0 to 5 all pass the value unchanged to the Function1 target.
        switch (this.opcode) {
            case 0:
                ((Function1) this.target).invoke(o);
                break;
            case 1:
                Function1 function1 = (Function1) this.target;
                int i = Session.ZERO_VALUE;
                function1.invoke(o);
                break;
            case 2:
                ((Function1) this.target).invoke(o);
                break;
            case 3:
                Function1 function12 = (Function1) this.target;
                function12.invoke(o);
                break;
            case 4:
                Function1 function13 = (Function1) this.target;
                int i3 = MountDirsFragment.NO_REASON;
                function13.invoke(o);
                break;
            case 5:
                Function1 function14 = (Function1) this.target;
                int i4 = RuleListFragment.REQUEST_ID;
                function14.invoke(o);
                break;
            default:
                HomeFragment homeFragment = (HomeFragment) this.target;
                int i5 = HomeFragment.ZERO;
                Resource2 resource = (Resource2) homeFragment.getModel().loadState.getValue();
                // Renders only when a resource exists and its status is 1; a null value or any
                // other status leaves the adapter untouched.
                if (resource != null && resource.status == 1) {
                    homeFragment.getAdapter().render(homeFragment.requireContext(), resource);
                    break;
                }
                break;
        }
    }
}

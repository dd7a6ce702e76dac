/*
 * Records fragment operations and back-stack settings for one transaction, while concrete
 * subclasses turn add requests into Op entries through doAddOp. Each Op carries a command code, a
 * fragment, lifecycle state caps and the four animations that were current when it was added. The
 * back-stack methods guard each other, so addToBackStack and disallowAddToBackStack cannot both
 * take effect.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

public abstract class FragmentTransactionBase {

    public final ArrayList<Op> ops = new ArrayList<>();

    public String name;
    public boolean addToBackStackFlag;
    /**
     * Cleared by disallowAddToBackStack and checked by addToBackStack before it sets the flag.
     */
    public boolean allowAddToBackStack = true;
    public boolean addToBackStackDisallowed = false;

    public CharSequence breadCrumbShortTitle;
    public CharSequence breadCrumbTitle;
    public int breadCrumbShortTitleRes;
    public int breadCrumbTitleRes;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public int transition;

    public ArrayList<String> sharedElementSourceNames;
    public ArrayList<String> sharedElementTargetNames;


    
    public static final class Op {
        public Fragment fragment;
        public Lifecycle.State oldMaxState;
        public Lifecycle.State curMaxState;
        public int cmd;
        public int enterAnim;
        public int exitAnim;
        public int popEnterAnim;
        public int popExitAnim;
        /**
         * Set only by the three-argument constructor.
         */
        public boolean flagged;

        /**
         * Uses command 10, storing the fragment's current maxState as the old cap and RESUMED as
         * the new one.
         */
        public Op(ActiveFragment fragment) {
            cmd = 10;
            this.fragment = fragment;
            this.flagged = false;
            this.oldMaxState = fragment.maxState;
            this.curMaxState = Lifecycle.State.RESUMED;
        }

        public Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.flagged = false;
            this.oldMaxState = Lifecycle.State.RESUMED;
            this.curMaxState = Lifecycle.State.RESUMED;
        }

        /**
         * The third argument is not read; this form differs from the two-argument one only in
         * setting flagged.
         */
        public Op(int cmd, Fragment fragment, int unused) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.flagged = true;
            this.oldMaxState = Lifecycle.State.RESUMED;
            this.curMaxState = Lifecycle.State.RESUMED;
        }

        /**
         * Leaves every field at its default: null fragment, null states, command 0, no animations.
         */
        public Op() {
            
        }
    }

    public final void addToBackStack(String name) {
        if (!this.allowAddToBackStack) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        this.addToBackStackFlag = true;
        this.name = name;
    }

    /**
     * Animation values are copied at the moment the op is added, so changing enterAnim or the
     * others afterwards affects only later ops.
     */
    public final void addOp(Op op) {
        ops.add(op);
        op.enterAnim = enterAnim;
        op.exitAnim = exitAnim;
        op.popEnterAnim = popEnterAnim;
        op.popExitAnim = popExitAnim;
    }

    public final void add(int containerViewId, Fragment fragment) {
        // A zero container id is rejected before anything is recorded; a valid id is forwarded
        // with a null tag and command 2.
        if (containerViewId != 0) {
            // op command 2
            doAddOp(containerViewId, fragment, null, 2);
            return;
        }
        throw new IllegalArgumentException("Must use non-zero containerViewId");
    }

    
    public final void disallowAddToBackStack() {
        // Order matters: once addToBackStack has run, this throws; once this has run,
        // addToBackStack throws.
        if (this.addToBackStackFlag) {
            throw new IllegalStateException("This transaction is already being added to the back stack");
        }
        this.allowAddToBackStack = false;
    }

    public abstract void doAddOp(int containerViewId, Fragment fragment, String str, int opcmd);
}

/*
 * Implements TransitionBase's Object-typed operations with the framework android.transition
 * classes. Each Object argument is cast to Transition or TransitionSet, so callers must pass
 * framework transitions. The targeting helpers walk TransitionSet trees recursively and change
 * only leaf transitions that have no id, name or type filters. The merge helpers combine up to
 * three transitions into TransitionSets, and the listener and epicenter helpers attach callbacks
 * that act while the transition runs.
 */
package moe.shizuku.redirectstorage;

import android.graphics.Rect;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class TransitionImpl extends TransitionBase {
    @Override
    public Object cloneTransition(Object transition) {
        // A null transition passes through as null; otherwise a clone is returned, so later target
        // changes leave the caller's instance untouched.
        return transition != null ? ((Transition) transition).clone() : null;
    }

    @Override
    public boolean isTransition(Object object) {
        return object instanceof Transition;
    }

    @Override
    public void beginTransition(ViewGroup sceneRoot, Object transition) {
        // Records the current state of the views under sceneRoot, so changes made before the next
        // frame animate with this transition.
        TransitionManager.beginDelayedTransition(sceneRoot, (Transition) transition);
    }

    @Override
    public void addTargets(Object transition, ArrayList<View> views) {
        final Transition transitionImpl = (Transition) transition;
        // A null transition is a no-op.
        if (transitionImpl == null) {
            return;
        }
        // A set is not targeted itself; each child is handled recursively, so the views end up
        // only on leaves.
        if (transitionImpl instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transitionImpl;
            int numTransitions = set.getTransitionCount();
            for (int i = 0; i < numTransitions; i++) {
                Transition child = set.getTransitionAt(i);
                addTargets(child, views);
            }
        } else if (!hasTargetFilters(transitionImpl) && isEmpty(transitionImpl.getTargets())) {
            // Only add targets to leaf Transitions that have no target filters
            // and don't already have targets set.
            int numViews = views.size();
            for (int i = 0; i < numViews; i++) {
                transitionImpl.addTarget(views.get(i));
            }
        }
    }

    /**
     * Returns true if {@code transition} has any target filters, false otherwise.
     * Excludes {@link Transition#excludeTarget(int, boolean)}
     */
    public static boolean hasTargetFilters(Transition transition) {
        return !isEmpty(transition.getTargetIds()) || !isEmpty(transition.getTargetNames())
                || !isEmpty(transition.getTargetTypes());
    }

    @Override
    public void addTarget2(View view, Object transitionObj) {
        Transition transition = (Transition) transitionObj;
        // Unlike addTargets, this adds the view even when the transition already has filters or
        // targets.
        transition.addTarget(view);
    }

    @Override
    public Object mergeTransitions(Object transition1, Object transition2, Object transition3) {
        // With a and b present the result is a sequential set playing a then b; with only b it is
        // b, and with only a it stays a. If c is present, it is then grouped with that result, so
        // (a, b, c) gives set{sequential{a, b}, c} and three nulls return null.
        Transition transitionImpl1 = (Transition) transition1;
        Transition transitionImpl2 = (Transition) transition2;
        Transition transitionImpl3 = (Transition) transition3;

        boolean transition1Null = transitionImpl1 == null;
        boolean transition2Null = transitionImpl2 == null;
        boolean transition3Null = transitionImpl3 == null;

        if (!transition2Null && !transition1Null) {
            // Wrap the first transition and add the second transition
            // as a child with no target.  The TransitionSet will
            // end when all child Transitions complete.
            transitionImpl1 = new TransitionSet()
                    .addTransition(transitionImpl1)
                    .addTransition(transitionImpl2)
                    .setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
        } else if (!transition2Null) {
            transitionImpl1 = transitionImpl2;
        }

        if (!transition3Null) {
            // This outer set keeps TransitionSet's default together ordering, so transition3 runs
            // alongside the earlier result.
            TransitionSet transitionSet = new TransitionSet();
            if (transitionImpl1 != null) {
                transitionSet.addTransition(transitionImpl1);
            }
            transitionSet.addTransition(transitionImpl3);
            transitionImpl1 = transitionSet;
        }
        return transitionImpl1;
    }

    @Override
    public void setNamedTargets(Object transitionObj, View nonExistentView, ArrayList<View> inMapped) {
        // transitionObj must be a TransitionSet, or the cast throws.
        TransitionSet transition = (TransitionSet) transitionObj;
        List<View> transitionTargets = transition.getTargets();
        // Clearing first means the set's own targets become only the views collected from inMapped
        // plus nonExistentView.
        transitionTargets.clear();
        // The size is read before nonExistentView is appended, so the loop covers only the views
        // that were originally mapped.
        final int numFriendlyNames = inMapped.size();
        for (int i = 0; i < numFriendlyNames; i++) {
            collectTargets(inMapped.get(i), transitionTargets);
        }
        transitionTargets.add(nonExistentView);
        // inMapped is the caller's list and still contains nonExistentView after this returns.
        inMapped.add(nonExistentView);
        // Every unfiltered leaf with no targets in the set then receives the whole list, including
        // nonExistentView.
        addTargets(transition, inMapped);
    }

    @Override
    public Object wrapInSet(Object transitionObj) {
        // A null input yields null; otherwise the result is a one-child set that further
        // transitions or targets can be added to.
        if (transitionObj == null) {
            return null;
        }
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition((Transition) transitionObj);
        return transitionSet;
    }

    @Override
    public Object mergeSequence(Object transitionObj1, Object transitionObj2) {
        final TransitionSet transitionSet = new TransitionSet();
        // The first transition is optional; the second is always added after it.
        if (transitionObj1 != null) {
            transitionSet.addTransition((Transition) transitionObj1);
        }
        transitionSet.addTransition((Transition) transitionObj2);
        return transitionSet;
    }

    @Override
    public void addStartListener(Object transitionObj, Object fragmentObj, ArrayList hiddenList, Object sharedElementObj, ArrayList sharedElementList) {
        Transition transition = (Transition) transitionObj;
        transition.addListener(new TransitionStartListener(this, fragmentObj, hiddenList, sharedElementObj, sharedElementList));
    }

    @Override
    public void addHideListener(Object transitionObj, View view, ArrayList<View> nonExistentViews) {
        Transition transition = (Transition) transitionObj;
        // When the transition ends, VisibilityListener hides view and makes each view in
        // nonExistentViews visible.
        transition.addListener(new VisibilityListener(view, nonExistentViews));
    }

    @Override
    public void setEpicenterRect(Object transitionObj, Rect rect) {
        Transition transition = (Transition) transitionObj;
        // Through EpicenterRect, a null or empty rect results in no epicenter.
        transition.setEpicenterCallback(new EpicenterRect(rect));
    }

    @Override
    public void replaceTargets(Object transition, ArrayList<View> oldTargets,
                                  ArrayList<View> newTargets) {
        // A null transition is ignored; a non-null one must be a TransitionSet.
        TransitionSet transitionSet = (TransitionSet) transition;
        if (transitionSet != null) {
            // The set's own target list is replaced outright, and swapTargets then edits its
            // leaves.
            transitionSet.getTargets().clear();
            transitionSet.getTargets().addAll(newTargets);
            swapTargets(transitionSet, oldTargets, newTargets);
        }
    }

    public final void swapTargets(Object transition, ArrayList<View> oldTargets, ArrayList<View> newTargets) {
        Transition transitionImpl = (Transition) transition;

        // Sets recurse into their children, so only leaf transitions are rewritten.
        if (transitionImpl instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transitionImpl;
            int numTransitions = set.getTransitionCount();
            for (int i = 0; i < numTransitions; i++) {
                Transition child = set.getTransitionAt(i);
                swapTargets(child, oldTargets, newTargets);
            }
        } else if (!hasTargetFilters(transitionImpl)) {
            final List<View> targets = transitionImpl.getTargets();
            // A leaf is rewritten only when its targets and oldTargets have the same size and it
            // contains all of oldTargets: targets [a, b] with old [b, a] match, but [a, b, c] with
            // old [a, b] do not.
            if (targets != null && targets.size() == oldTargets.size() &&
                    targets.containsAll(oldTargets)) {
                // Exact match: replace the old targets with the new ones.
                final int newTargetsSize = newTargets == null ? 0 : newTargets.size();
                // A null newTargets list adds nothing, while the old targets are still removed
                // below.
                for (int i = 0; i < newTargetsSize; i++) {
                    transitionImpl.addTarget(newTargets.get(i));
                }
                for (int i = oldTargets.size() - 1; i >= 0; i--) {
                    transitionImpl.removeTarget(oldTargets.get(i));
                }
            }
        }
    }

    @Override
    public void addFragmentListener(Object enterTransition, FragmentPair setter,
                                       androidx.fragment.app.i executeListener) {
        Transition transition = (Transition) enterTransition;
        // The enter transition reports its events to executeListener through a
        // FragmentTransitionListener.
        transition.addListener(new FragmentTransitionListener(executeListener));
    }

    @Override
    public void setEpicenterView(View sceneRoot, Object nonExistentViews) {
        // A null sceneRoot leaves the transition without a new epicenter callback.
        if (sceneRoot != null) {
            Transition transition = (Transition) nonExistentViews;
            Rect epicenter = new Rect();
            // The bounds are read once, here, so the epicenter stays where sceneRoot was at this
            // call even if the view moves later.
            TransitionBase.getBoundsOnScreen(sceneRoot, epicenter);
            transition.setEpicenterCallback(new ViewEpicenterCallback(epicenter));
        }
    }
}

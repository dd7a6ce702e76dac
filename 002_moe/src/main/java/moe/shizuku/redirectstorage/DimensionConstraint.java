/*
 * Positions a guide line inside a parent layout through a graph of nodes. update wires the single
 * startNode to the parent's start node with a begin margin, to its end node with a negated end
 * margin, or, when neither is set, to the end node for a percentage. Orientation 1 works on the
 * horizontal layouts and x, and any other value works on the vertical layouts and y.
 * onChildAttached computes the percentage value, and reset copies the resolved value back into the
 * config.
 */
package moe.shizuku.redirectstorage;

public final class DimensionConstraint extends AbstractLayout {

    public DimensionConstraint(final Config config) {
        super(config);
        config.horizontalLayout.layoutChildren();
        config.verticalLayout.layoutChildren();
        weight = ((GuideConfig) config).orientation;
    }

    @Override
    public final void layoutChildren() {
        startNode.clear();
    }

    /**
     * The link is made in both directions: node becomes a dependent of startNode and lists
     * startNode as one of its targets.
     */
    public final void connect(final Node node) {
        Node ot = startNode;
        ot.dependents.add(node);
        node.targets.add(ot);
    }

    @Override
    public final void reset() {
        Config config = this.config;
        int orientation = ((GuideConfig) config).orientation;
        Node ot = startNode;
        if (orientation == 1) {
            config.x = ot.value;
        } else {
            config.y = ot.value;
        }
    }

    @Override
    public final boolean isResolved() {
        return false;
    }

    @Override
    public final void update() {
        Config config = this.config;
        GuideConfig guide = (GuideConfig) config;
        int h = guide.relativeBegin;
        int end = guide.relativeEnd;
        int orientation = guide.orientation;
        Node ot = startNode;
        if (orientation == 1) {
            if (h != -1) {
                ot.targets.add(config.parent.horizontalLayout.startNode);
                this.config.parent.horizontalLayout.startNode.dependents.add(ot);
                ot.margin = h;
            } else if (end != -1) {
                ot.targets.add(config.parent.horizontalLayout.endNode);
                this.config.parent.horizontalLayout.endNode.dependents.add(ot);
                // relativeEnd is stored negated, so 30 becomes a margin of -30.
                ot.margin = -end;
            } else {
                ot.delegateToLayout = true;
                ot.targets.add(config.parent.horizontalLayout.endNode);
                this.config.parent.horizontalLayout.endNode.dependents.add(ot);
            }
            connect(this.config.horizontalLayout.startNode);
            connect(this.config.horizontalLayout.endNode);
        } else {
            if (h != -1) {
                ot.targets.add(config.parent.verticalLayout.startNode);
                this.config.parent.verticalLayout.startNode.dependents.add(ot);
                ot.margin = h;
            } else if (end != -1) {
                ot.targets.add(config.parent.verticalLayout.endNode);
                this.config.parent.verticalLayout.endNode.dependents.add(ot);
                ot.margin = -end;
            } else {
                ot.delegateToLayout = true;
                ot.targets.add(config.parent.verticalLayout.endNode);
                this.config.parent.verticalLayout.endNode.dependents.add(ot);
            }
            connect(this.config.verticalLayout.startNode);
            connect(this.config.verticalLayout.endNode);
        }
    }

    @Override
    public final void onChildAttached(ChildListener dependency) {
        Node ot = startNode;
        // Resolution waits until startNode is ready and happens only once; later calls return
        // early.
        if (!ot.ready) {
            return;
        }
        if (ot.resolved) {
            return;
        }
        Node target = (Node) ot.targets.get(0);
        GuideConfig guide = (GuideConfig) config;
        // The value is the first target's value scaled by relativePercent and rounded half up: a
        // target at 1080 with 0.5 gives 540.5, which truncates to 540.
        ot.resolve((int) (target.value * guide.relativePercent + 0.5F));
    }
}

/*
 * Positions one element along one axis from nodes linked by anchors. Each layout owns a start
 * node, an end node and a size slot (leftSlot), and its Config holds one layout per axis, which
 * lets resolveNode and findEdge map an anchor's target onto another element's nodes.
 * updateConstraint waits until both anchor nodes are resolved, sizes the slot by priority when
 * pendingCount is 3, then places start and end using the axis bias.
 */
package moe.shizuku.redirectstorage;

public abstract class AbstractLayout implements ChildListener {
	public Scheduler scheduler;

	public Config config;
	
	public AbstractLayout(Config config) {
		this.config = config;
	}

    @Override
    public void onChildAttached(ChildListener child) {
    }

    /**
     * The margin is stored on the source node, so a later connect from the same node replaces the
     * earlier margin.
     */
    public static void connect(Node from, Node to, int margin) {
		from.outgoing.add(to);
		from.margin = margin;
        to.incoming.add(from);
	}

    // Start or end node of the target's layout on the given axis (0 horizontal, otherwise vertical).
    public static Node findEdge(Anchor anchor, int axis) {
        Anchor target = anchor.target;
        if (target == null)
            return null;
        Config config = target.config;
        AbstractLayout layout = (axis == 0 ? config.horizontal : config.vertical);
        // Ordinals 1 and 2 give the start node, 3 and 4 the end node; other types and a missing
        // target give null.
        switch (target.type.ordinal()) {
            case 1:
            case 2:
                return layout.startNode;
            case 3:
            case 4:
                return layout.endNode;
        }
        return null;
    }

    /**
     * Unlike findEdge, the type alone picks the axis: 1 horizontal start, 2 vertical start, 3
     * horizontal end, 4 vertical end, 5 vertical baseline; any other type gives null.
     */
    public static Node resolveNode(Anchor anchor) {
        Anchor target = anchor.target;
        if (target == null)
            return null;
        Config config = target.config;
        switch (target.type.ordinal()) {
            case 1:
                return config.horizontal.startNode;
            case 2:
                return config.vertical.startNode;
            case 3:
                return config.horizontal.endNode;
            case 4:
                return config.vertical.endNode;
            case 5:
                return config.vertical.baseline;
        }
        return null;
    }

    /**
     * Like connect, but the size slot also becomes an outgoing dependency of the source, and the
     * owner registers the source as incoming.
     */
    public final void link(Node from, Node to, int type, BaseRecyclerAdapter owner) {
		from.outgoing.add(to);
        from.outgoing.add(this.leftSlot);
		from.type = type;
		from.owner = owner;
        to.incoming.add(from);
		owner.incoming.add(from);
	}

    // Clamps a size to the minimum and maximum of the axis (0 horizontal, otherwise vertical).
    public final int clampSize(int value, int axis) {
        int limit;
        // With a positive maximum the result is min(maximum, value) and the minimum is not
        // consulted; otherwise it is max(minimum, value). Max 50 and value 80 give 50; max 0, min
        // 10 and value 4 give 10.
        if (axis == 0) {
            Config config = this.config;
            limit = config.maxWidth;
            int min = Math.max(config.minWidth, value);
            if (limit > 0) {
                min = Math.min(limit, value);
            }
            return min == value ? value : min;
        } else {
            Config config = this.config;
            limit = config.maxHeight;
            int min = Math.max(config.minHeight, value);
            if (limit > 0) {
                min = Math.min(limit, value);
            }
            return min == value ? value : min;
        }
    }

    public final void updateConstraint(Anchor anchor, Anchor anchor2, int axis) {
        Node node = resolveNode(anchor);
        Node node2 = resolveNode(anchor2);
        // Both anchors need a target type that resolveNode maps, as the returned nodes are
        // dereferenced directly.
        if (!node.resolved || !node2.resolved)
            return;

        int start = node.value + anchor.getMargin();
        int end = node2.value - anchor2.getMargin();
        int available = end - start;
        BaseRecyclerAdapter leftSlot = this.leftSlot;

        // Sized once: priority 0 fills the available space, 1 takes the clamped base size capped
        // at the available space, 2 scales the parent's same-axis size, 3 follows the other axis
        // through the ratio.
        if (!leftSlot.resolved && this.pendingCount == 3) {
            int i = this.priority;
            if (i == 0) {
                int clamped = clampSize(available, axis);
                leftSlot.setValue(clamped);
            } else {
                if (i != 1) {
                    if (i == 2) {
                        Config config = this.config;
                        Config config2 = config.parent;
                        if (config2 != null) {
                            Node parentSlot = (axis == 0 ? config2.horizontal : config2.vertical).leftSlot;
                            if (parentSlot.resolved) {
                                float scale = (axis == 0 ? config.horizontalScale : config.verticalScale);
                                int clamped2 = clampSize((int) (parentSlot.value * scale + 0.5f), axis);
                                leftSlot.setValue(clamped2);
                            }
                        }
                    } else if (i == 3) {
                        Config config = this.config;
                        AbstractLayout horizontal = config.horizontal;
                        AbstractLayout vertical = config.vertical;
                        // Not when both axes are pending with priority 3, as each would then
                        // depend on the other.
                        if (horizontal.pendingCount != 3 || horizontal.priority != 3
                                || vertical.pendingCount != 3 || vertical.priority != 3) {
                            Node otherSlot = (axis == 0 ? vertical : horizontal).leftSlot;
                            if (otherSlot.resolved) {
                                float f = config.ratio;
                                // Ratio 2 and width 100 give height (int)(100 / 2 + 0.5) = 50;
                                // horizontal is ratio times height.
                                leftSlot.setValue(axis == 1 ? (int) (otherSlot.value / f + 0.5f)
                                        : (int) (f * otherSlot.value + 0.5f));
                            }
                        }
                    }
                } else {
                    int clamped = clampSize(leftSlot.baseValue, axis);
                    int min = Math.min(clamped, available);
                    leftSlot.setValue(min);
                }
            }
        }

        if (leftSlot.resolved) {
            int value = leftSlot.value;
            if (value == available) {
                this.startNode.setValue(start);
                this.endNode.setValue(end);
                return;
            }
            Config config = this.config;
            float f = (axis == 0 ? config.horizontalBias : config.verticalBias);
            // Both anchors on one node: margins are dropped and bias is 0.5, so node 100 and size
            // 40 give start 80, end 120.
            if (node == node2) {
                start = node.value;
                end = node2.value;
                f = 0.5f;
            }
            // Start 0, end 100, size 40, bias 0.3: (int)(60 * 0.3 + 0.5) = 18, end 58; end follows
            // start plus size, so rounding never alters the size.
            int remaining = end - start - value;
            float f2 = start;
            float f3 = 0.5f + f2;
            float f4 = remaining;
            float f9 = (f4 * f);
            int startPos = (int) (f9 + f3);
            this.startNode.setValue(startPos);
            this.endNode.setValue(this.startNode.value + leftSlot.value);
        }
    }

    public abstract void update();

	public abstract boolean isResolved();
	
	public abstract void layoutChildren();

	public abstract void reset();

	public long getLength() {
		Node slot = this.leftSlot;
		if (slot.resolved) {
			return slot.value;
		}
		return 0L;
	}

	public final Node startNode = new Node(this);
	public final Node endNode = new Node(this);
	public final BaseRecyclerAdapter leftSlot = new BaseRecyclerAdapter(this);
	public int spacing = 1;
	public int priority;
	public int weight = 0;
	public boolean locked = false;
    public int pendingCount;
}

/*
 * Combines consecutive list-update events into fewer, larger ones before passing them to the
 * wrapped callback. An insert, remove or change is held in the last* fields as one pending range.
 * A later event of the same kind that touches that range widens it; any other event first sends
 * the pending one through dispatchLastEvent. Moves are never combined, and the pending event goes
 * out only when dispatchLastEvent runs.
 */
package moe.shizuku.redirectstorage;

final public class BatchingListUpdateCallback implements ListUpdateCallback {

    public final ListUpdateCallback callback;

    public int lastEventType = 0;

    public int lastPosition = -1;

    public int lastCount = -1;

    public Object lastPayload = null;

    private static final int TYPE_NONE = 0;

    private static final int TYPE_ADD = 1;

    private static final int TYPE_REMOVE = 2;

    private static final int TYPE_CHANGE = 3;

    public BatchingListUpdateCallback(androidx.recyclerview.widget.b callback) {
        this.callback = callback;
    }


    @Override
    public void onInserted(int position, int count) {
        // Merges when the new insert starts inside the pending block or right at its end: pending
        // (5,2) plus insert (6,3) gives (5,5).
        if (lastEventType == TYPE_ADD && position >= lastPosition && position <= lastPosition + lastCount) {
            lastCount += count;
            lastPosition = Math.min(position, lastPosition);
            return;
        }

        dispatchLastEvent();
        lastPosition = position;
        lastCount = count;
        lastEventType = TYPE_ADD;
    }

    @Override
    public void onRemoved(int position, int count) {
        // Merges when the pending start lies within the new removed span: pending (5,2) plus
        // remove (3,2) gives (3,4).
        if (lastEventType == TYPE_REMOVE && lastPosition >= position && lastPosition <= position + count) {
            lastCount += count;
            lastPosition = position;
            return;
        }

        dispatchLastEvent();
        lastPosition = position;
        lastCount = count;
        lastEventType = TYPE_REMOVE;
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        // The pending event is sent first, so the wrapped callback receives events in the order
        // they happened.
        dispatchLastEvent();
        callback.onMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        // Overlapping or touching ranges merge only when the payload is the same object, compared
        // by reference: pending (4,3) plus (6,4) gives (4,6), since max(7,10) - 4 = 6.
        if (lastEventType == TYPE_CHANGE &&
                !(position > lastPosition + lastCount
                        || position + count < lastPosition || lastPayload != payload)) {
            int previousEnd = lastPosition + lastCount;
            lastPosition = Math.min(position, lastPosition);
            lastCount = Math.max(previousEnd, position + count) - lastPosition;
            return;
        }
        dispatchLastEvent();
        lastPosition = position;
        lastCount = count;
        lastPayload = payload;
        lastEventType = TYPE_CHANGE;
    }

    public void dispatchLastEvent() {
        if (lastEventType == TYPE_NONE) {
            return;
        }
        switch (lastEventType) {
            case TYPE_ADD:
                callback.onInserted(lastPosition, lastCount);
                break;
            case TYPE_REMOVE:
                callback.onRemoved(lastPosition, lastCount);
                break;
            case TYPE_CHANGE:
                callback.onChanged(lastPosition, lastCount, lastPayload);
                break;
        }
        // Position and count are left as they are, because every path that sets a new type also
        // overwrites them.
        lastPayload = null;
        lastEventType = TYPE_NONE;
    }
}

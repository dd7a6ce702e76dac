/*
 * Stores a sparse map from items, keyed by each item's cursor, to float weights, with the slots of
 * three parallel arrays chained through next starting at head. Insertions splice a new slot in
 * after the last entry with a smaller cursor, and every walk stops after count steps. Freed slots
 * are marked -1 in ids and reused, tracked by tail and full, and the arrays double when no slot is
 * free. Adding or removing an entry also calls add or remove on the item with owner and adjusts
 * its modCount, and table turns stored cursors back into items for clear, getItem and toString.
 */
package moe.shizuku.redirectstorage;

import java.util.Arrays;

// Item weights kept as a linked list over parallel arrays, ordered by item cursor.
public final class WeightList implements WeightNode.WeightSet {
    /**
     * Passed to item.add and item.remove whenever an item gains or loses an entry here.
     */
    public final WeightNode owner;
    /**
     * Its items array is indexed by the cursors stored in ids.
     */
    public final ItemTable table;
    public float[] weights;
    public int[] ids;
    /**
     * next[slot] is the slot of the following entry, or -1 at the end of the chain.
     */
    public int[] next;
    /**
     * Slot of the first entry, -1 when the list is empty.
     */
    public int head;
    /**
     * While not full, the highest slot handed out so far; once full, the slot most recently freed
     * by a removal.
     */
    public int tail;
    public int count;
    public int capacity;
    /**
     * Set once the slots have run out, which switches slot choice from "tail + 1" to reusing tail
     * or scanning for a -1 slot.
     */
    public boolean full;

    /**
     * Starts with 8 slots; the first entry always goes into slot 0.
     */
    public WeightList(WeightNode owner, ItemTable table) {
        this.count = 0;
        this.capacity = 8;
        this.ids = new int[8];
        this.next = new int[8];
        this.weights = new float[8];
        this.head = -1;
        this.tail = -1;
        this.full = false;
        this.owner = owner;
        this.table = table;
    }

    @Override
    public final float getWeight(Item item) {
        int[] ids = this.ids;
        int index = this.head;

        int visited = 0;
        while (index != -1 && visited < this.count) {
            if (ids[index] == item.cursor) {
                return this.weights[index];
            }

            index = this.next[index];
            ++visited;
        }

        return 0.0F;
    }

    @Override
    public final void setWeight(Item item, float weight) {
        if (weight == 0.0F) { //所以这个可以当remove2用
            // Detaching here also calls item.remove(owner), so a zero weight leaves no trace of
            // the item.
            this.remove(item, true);
        } else {
            int index = this.head;

            //首先检查表为空的情况
            if (index == -1) {
                // Empty list: slot 0 becomes the whole chain, without the search or slot choice
                // below.
                this.head = 0;
                this.weights[0] = weight;
                this.ids[0] = item.cursor;
                this.next[0] = -1;
                ++item.modCount;
                item.add(this.owner);
                ++this.count;
                if (!this.full) {
                    ++this.tail;
                    if(this.tail >= this.ids.length) {
                        this.full = true;
                        this.tail = this.ids.length - 1;
                    }
                }

                return;
            }


            int[] ids = this.ids;
            int previous = -1;
            int visited = 0;


            // Updating an existing entry changes only the weight; modCount and the item's owner
            // link stay as they are.
            while (index != -1 && visited < this.count) {
                int id = ids[index];
                int target = item.cursor;
                if (id == target) {
                    this.weights[index] = weight;
                    return;
                }
                // Ends on the last visited entry with a smaller cursor, so the new slot lands
                // right after it; if none is smaller it becomes the head.
                if (id < target) {
                    previous = index;
                }
                index = this.next[index];
                ++visited;

            }
            //这是处理新东西
            int newSlot = this.tail + 1; //这个就是尾巴上下一个, 一般都是要接到后面的
            // When full, tail holds a freed slot only if its id is -1; otherwise newSlot is pushed
            // past the end to force the scan or growth below.
            if (this.full) {
                if (ids[this.tail] != -1) {
                    newSlot = ids.length;
                } else {
                    newSlot = this.tail;
                }
            }

            // Scans for the first free slot only when fewer entries exist than slots, so a
            // completely filled array goes straight to growth.
            if (newSlot >= ids.length && this.count < ids.length) {
                for (int slot = 0; slot < this.ids.length; ++slot) {
                    if (this.ids[slot] == -1) {
                        newSlot = slot;
                        break;
                    }
                }
            }

            // Growth example: with 8 slots all in use, capacity becomes 16, newSlot is 8 and tail
            // is set to 7, so the ++tail below lands on 8.
            if (newSlot >= this.ids.length) {
                newSlot = this.ids.length;
                this.capacity *= 2;
                this.full = false;
                this.tail = newSlot - 1;
                this.weights = Arrays.copyOf(this.weights, this.capacity);
                this.ids = Arrays.copyOf(this.ids, this.capacity);
                this.next = Arrays.copyOf(this.next, this.capacity);
            }

            this.ids[newSlot] = item.cursor;
            this.weights[newSlot] = weight;
            //排序, 如果previous = -1, 就是接到表头
            if (previous != -1) {
                // Splices the new slot between previous and its old successor.
                this.next[newSlot] = this.next[previous];
                this.next[previous] = newSlot;
            } else {
                this.next[newSlot] = this.head;
                this.head = newSlot;
            }

            // modCount and item.add record that the item now belongs to owner.
            ++item.modCount;
            item.add(this.owner);
            ++this.count;
            if (!this.full) {
                ++this.tail;
            }

            if (this.count >= this.ids.length) {
                this.full = true;
            }

            // Keeps tail inside the arrays once the last slot has been handed out.
            if (this.tail >= this.ids.length) {
                this.full = true;
                this.tail = this.ids.length - 1;
            }

        }
    }

    @Override
    public final float remove(Item item, boolean detach) {
        int index = this.head;
        if (index == -1) {
            return 0.0F;
        } else {
            int[] ids = this.ids;
            int previous = -1;
            int visited = 0;

            while(index != -1 && visited < this.count) {
                if (ids[index] == item.cursor) {
                    if (index == this.head) {
                        this.head = this.next[index];
                    } else {
                        this.next[previous] = this.next[index];
                    }

                    if (detach) {
                        item.remove(this.owner);
                    }

                    --item.modCount;
                    --this.count;
                    // Marking the slot -1 lets the free-slot scan in setWeight and addWeight find
                    // it again.
                    ids[index] = -1;
                    if (this.full) {
                        // When full, the freed slot is remembered in tail so the next insertion
                        // reuses it without scanning.
                        this.tail = index;
                    }

                    return this.weights[index];
                }

                // Unlike the insertion search, previous follows every step here, since unlinking
                // needs the direct predecessor.
                previous = index;
                index = this.next[index];
                ++visited;
            }

            return 0.0F;
        }
    }


    @Override
    public final void addWeight(Item item, float weight, boolean detach) {
        // Changes within 0.001 of zero are ignored entirely, so a near-zero addition never creates
        // an entry.
        if (!(weight > -0.001F && weight < 0.001F)) {
            int index = this.head;

            int newSlot;

            int visited;
            if (index == -1) {
                this.head = 0;
                this.weights[0] = weight;
                this.ids[0] = item.cursor;
                this.next[0] = -1;
                ++item.modCount;
                item.add(this.owner);
                ++this.count;
                if (!this.full) {
                    ++this.tail;
                    if(this.tail >= this.ids.length) {
                        this.full = true;
                        this.tail = this.ids.length - 1;
                    }

                }
            } else {
                int[] ids = this.ids;
                int previous = -1;
                visited = 0;

                while(index != -1 && visited < this.count) {
                    if (ids[index] == item.cursor) {
                        float[] weights = this.weights;
                        float sum = weights[index] + weight;
                        // Near-zero sums snap to 0 and the entry is removed; for example 0.5 plus
                        // -0.4995 gives 0.0005, which becomes 0.
                        if (sum > -0.001F && sum < 0.001F) {
                            sum = 0.0F;
                        }

                        weights[index] = sum;
                        if (sum == 0.0F) {
                            if (index == this.head) {
                                this.head = this.next[index];
                            } else {
                                this.next[previous] = this.next[index];
                            }

                            if (detach) {
                               item.remove(this.owner);
                            }

                            ids[index] = -1;
                            if (this.full) {
                               this.tail = index;
                            }

                            --item.modCount;
                            --this.count;
                        }

                        // Returns whether the entry was updated or removed, so the insertion path
                        // below runs only for a new item.
                        return;
                    }

                    if (ids[index] < item.cursor) {
                        previous = index;
                    }

                    index = this.next[index];
                    ++visited;
                }

                // 这是不存在这个item
                newSlot = this.tail + 1; //这个就是尾巴上下一个, 一般都是要接到后面的
                // Same slot choice as setWeight: reuse a freed tail, otherwise scan, otherwise
                // double the arrays.
                if (this.full) {
                    if (ids[this.tail] != -1) {
                        newSlot = this.ids.length;
                    } else {
                        newSlot = this.tail;
                    }

                }

                if (newSlot >= ids.length && this.count < ids.length) {
                    for(int slot = 0; slot < this.ids.length; ++slot) {
                        if (this.ids[slot] == -1) {
                            newSlot = slot;
                            break;
                        }
                    }
                }
                if (newSlot >= this.ids.length) {

                    newSlot = this.ids.length;
                    this.capacity *= 2;
                    this.full = false;
                    this.tail = newSlot - 1;
                    this.weights = Arrays.copyOf(this.weights, this.capacity);
                    this.ids = Arrays.copyOf(this.ids, this.capacity);
                    this.next = Arrays.copyOf(this.next, this.capacity);
                }

                this.ids[newSlot] = item.cursor;
                // A new entry starts at the added weight, as if the old weight were 0.
                this.weights[newSlot] = weight;
                if (previous != -1) {
                    this.next[newSlot] = this.next[previous];
                    this.next[previous] = newSlot;
                } else {
                    this.next[newSlot] = this.head;
                    this.head = newSlot;
                }

                ++item.modCount;
                item.add(this.owner);
                ++this.count;
                if (!this.full) {
                    ++this.tail;
                }

                if (this.tail >= this.ids.length) {
                    this.full = true;
                    this.tail = this.ids.length - 1;
                }

            }
        }
    }

    @Override
    public final boolean contains(Item item) {
        // Same cursor match as getWeight, but it tells an absent item apart from one stored with
        // weight 0.
        int index = this.head;
        if (index == -1) {
            return false;
        } else {
            int[] ids = this.ids;

            int visited;
            for(visited = 0; index != -1 && visited < this.count; ++visited) {
                if (ids[index] == item.cursor) {
                    return true;
                }

                index = this.next[index];
            }

            return false;
        }
    }



    @Override
    public final void negateAll() {
        float[] weights = this.weights;
        int index = this.head;

        int visited;
        for(visited = 0; index != -1 && visited < this.count; ++visited) {
            // Flips the sign of every stored weight in place; the entries and their order stay the
            // same.
            weights[index] *= -1.0F;
            index = this.next[index];
        }

    }

    @Override
    public final void clear() {
        int index = this.head;

        for (int visited = 0; index != -1 && visited < this.count; ++visited) {
            // Looks each stored item up through table to drop its link to owner before the chain
            // is discarded.
            Item item = this.table.items[this.ids[index]];
            if (item != null) {
                item.remove(this.owner);
            }

            index = this.next[index];
        }

        // Only the chain's bookkeeping is reset; the arrays keep their capacity and old contents.
        this.head = -1;
        this.tail = -1;
        this.full = false;
        this.count = 0;
    }

    @Override
    public final void divideAll(float divisor) {
        int index = this.head;

        int visited;
        for(visited = 0; index != -1 && visited < this.count; ++visited) {
            // Float division, so a divisor of 0 yields infinity or NaN rather than throwing.
            this.weights[index] /= divisor;
            index = this.next[index];
        }

    }

    @Override
    public final float getWeightAt(int position) {
        int index = this.head;

        int visited;
        for(visited = 0; index != -1 && visited < this.count; ++visited) {
            if (visited == position) {
                return this.weights[index];
            }

            index = this.next[index];
        }

        return 0.0F;
    }



    @Override
    public final int size() {
        return this.count;
    }

    @Override
    public final Item getItem(int position) {
        int index = this.head;

        int visited;
        for(visited = 0; index != -1 && visited < this.count; ++visited) {
            if (visited == position) {
                return this.table.items[this.ids[index]];
            }

            index = this.next[index];
        }

        return null;
    }

    @Override
    public final float applyWeights(WeightNode node, boolean detach) {
        float factor = this.getWeight(node.item);
        // The factor is read before removal; if node.item has no entry, factor is 0 and every
        // scaled addition below is ignored by addWeight.
        this.remove(node.item, detach);
        WeightNode.WeightSet source = node.weightSet;

        int size = source.size();

        for(int position = 0; position < size; ++position) {
            Item item = source.getItem(position);
            this.addWeight(item, source.getWeight(item) * factor, detach);
        }

        return factor;
    }

    @Override
    public final String toString() {
        int index = this.head;
        String result = "";

        for(int visited = 0; index != -1 && visited < this.count; ++visited) {
            // Adds one segment per entry in chain order, a " -> " separator, then the weight, " :
            // " and the item looked up through table.
            String prefix = Strings.concat(result, " -> ") + this.weights[index] + " : ";
            result = prefix + this.table.items[this.ids[index]];
            index = this.next[index];
        }

        return result;
    }
}

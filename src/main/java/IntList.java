// Small fixed-capacity integer list.
public final class IntList {
    public int[] items = new int[16];
    public int count = 0;
    public int dirty = 0;

    public final void reset() { count = 0; dirty = 0; }
    public final void resetDirty() { dirty = 0; }

    public final void push(int id) {
        if (count < 16) count++;
        items[count - 1] = id;
        dirty = 1;
    }

    // Remove by value: swap with last element for O(1) removal
    public final void removeValue(int id) {
        for (int i = 0; i < count; i++) {
            if (items[i] == id) {
                items[i] = items[count - 1];
                count--;
                return;
            }
        }
    }
}

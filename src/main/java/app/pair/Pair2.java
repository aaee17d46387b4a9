/*
 * A mutable pair of two independently typed public fields; the no-argument constructor leaves both
 * fields null.
 */
package app.pair;

public class Pair2<K, V> {
    public K first;
    public V second;

    public Pair2() {
    }

    public Pair2(K first, V second) {
        this.first = first;
        this.second = second;
    }
}

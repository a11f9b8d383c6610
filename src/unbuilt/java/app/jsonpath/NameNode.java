/*
 * Linked list of names; toString recursively prints each remaining node.
 */
package app.jsonpath;

public final class NameNode {
    public NameNode next;
    public String name;

    @Override
    public final String toString() {
        return this.name + ", " + this.next;
    }
}

/*
 * Mutable public head, tail and offset fields with no behavior of their own.
 */
package queues;

public class ChunkedBuffer {
    public Object head;
    public Object tail;
    public int offset;
}

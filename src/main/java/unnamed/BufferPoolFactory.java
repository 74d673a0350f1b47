/*
 * Produces size-limited buffers for any requested size.
 */
package unnamed;

public class BufferPoolFactory implements BufferFactory {
  private static final int MIN_BUFFER_SIZE = 4096;
  private static final int MAX_BUFFER_SIZE = 1048576;

  @Override
  public ArrayBuffer createBuffer(int size) {
    // Clamps the request, so 100 becomes 4096 and 2000000 becomes 1048576.
    int totalBytes = Math.min(MAX_BUFFER_SIZE, Math.max(MIN_BUFFER_SIZE, size));
    return new BoundedBuffer(new Buffer(), totalBytes);
  }
}

/*
 * Callback that exposes a DataSink through body() and can abort.
 */
package unnamed;

public interface HttpRequestCallback {
  DataSink body();

  void abort();
}

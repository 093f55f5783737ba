/*
 * Reads a socket on a daemon thread and hands each chunk to the handler's onRawData through one
 * reusable GrowableBuffer, holding a lease from the ConnectionContext for each hand-off. The loop
 * ends on end of stream, an IOException, an interrupt or shutdown. It then reports the disconnect
 * to the handler under a fresh lease.
 */
package com.sylador.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class ReaderThread extends Thread {

    private final GrowableBuffer buffer = new GrowableBuffer(32768);

    /**
     * The loop runs while this is true and shutdown sets it false; volatile makes that write
     * visible to this thread. A thread blocked in read notices only after read returns.
     */
    private volatile boolean stop = true;

    private final InputStream in;
    private final ClusterConnection handler;
    private final ConnectionContext pool;
    private final String subject;

    public ReaderThread(Socket socket, ClusterConnection handler, ConnectionContext pool, String subject) throws IOException {
        setName("Reader-" + getId());
        setDaemon(true);

        this.in = socket.getInputStream();
        this.handler = handler;
        this.pool = pool;
        this.subject = subject;
    }

    public void shutdown() {
        // signal close to thread
        stop = false;
    }

    @Override
    public void run() {
        byte[] data = new byte[32768];
        while (stop && !Thread.interrupted()) {
            int read;
            try {
                read = in.read(data);
                if (read == -1) {
                    break;
                }
            } catch (IOException e) {
                break; // disconnected
            }

            ResourceLease lease = pool.getLease();
            lease.acquire();
            try {
                buffer.put(data, 0, read);
                // Flipping lets onRawData read from the oldest unconsumed byte up to the end of
                // the new chunk.
                buffer.flip();

                handler.onRawData(buffer, this, lease);

                // compact before going back to read
                if (buffer.position() >= 0 && buffer.position() < buffer.limit()) {
                    buffer.compact();
                } else {
                    buffer.clear();
                }
            } finally {
                lease.release();
            }
        }

        final ResourceLease lease = pool.getLease();
        lease.acquire();
        try {
            handler.onReaderDisconnect(subject, lease, "read_thread");
        } finally {
            lease.release();
        }
    }
}

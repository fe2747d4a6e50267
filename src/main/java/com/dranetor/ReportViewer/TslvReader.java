package com.dranetor.ReportViewer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads TSLV records from an input stream until it either reaches the end of
 * the stream or a client consumer notifies it to halt.
 */
public class TslvReader implements Runnable {
    protected StreamSource source;
    protected com.dranetor.ReportViewer.ReportViewerStrings strings;
    protected RecordConsumer consumer;
    protected Thread thread;
    protected static int instanceCount = 1;
    protected int instanceId = instanceCount++;

    /** Creates a TSLV reader that plays back a stream on a separate thread. */
    public TslvReader(StreamSource source, RecordConsumer consumer,
            ReportViewerStrings strings) {
        // The constructor starts the reading thread at once.
        this("TSLVReader", source, consumer, strings);
    }

    protected TslvReader(
            String type,
            StreamSource source,
            RecordConsumer consumer,
            com.dranetor.ReportViewer.ReportViewerStrings strings) {
        this.source = source;
        this.strings = strings;
        this.consumer = consumer;
        // The consumer is linked to this reader before the thread starts.
        this.consumer.setReader(this);
        thread = new Thread(this, type + " #" + instanceId);
        // Runs one step below normal priority.
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        thread.start();
    }

    public void run() {
        try {
            readAll();
        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable t) {
            System.err.println("Couldn't read stream:");
            t.printStackTrace();
        }
        // A null record is always queued last as the end marker, even after a failure.
        consumer.enqueue(null);
    }

    protected void readAll() {
        // A missing source or a null stream is reported to the consumer, not thrown.
        if (source == null) {
            consumer.reportError(new ErrorMessage(strings.connectFailed));
            return;
        }
        InputStream stream = null;
        try {
            stream = source.openStream();
            if (stream == null) {
                consumer.reportError(
                        new ErrorMessage(strings.noServerResponse));
                return;
            }
            readStream(stream);
        } catch (Exception e) {
            consumer.reportError(new ErrorMessage(strings.connectFailed));
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
            }
            // Runs whenever a source exists, even after an error.
            source.close();
        }
    }

    /**
     * Reads all of the records in the stream, passing them to the consumer.
     */
    protected void readStream(java.io.InputStream stream) {
        //create an input stream
        TslvInputStream in = new TslvInputStream(stream);
        //read all of the records in the stream
        if (!readRecords(in)) {
            System.err.println("Bad TSLV stream.");
            consumer.reportError(new ErrorMessage(strings.connectFailed));
        }
        //attempt to close the stream
        try {
            in.close();
        } catch (java.io.IOException e) {
        }
    }

    /**
     * Keeps reading records while the consumer keeps queueing them.
     */
    protected boolean readRecords(TslvInputStream stream) {
        try {
            TslvRecord current;
            do {
                // A new record is made on each pass because the consumer keeps the queued object.
                current = new TslvRecord();
                if (!stream.readRecord(current)) {
                    return true;
                }
            } while (consumer.enqueue(current));
            return true;
        } catch (java.io.IOException e) {
            System.err.println("Couldn't read TSLV record:");
            e.printStackTrace();
            return false;
        }
    }

}

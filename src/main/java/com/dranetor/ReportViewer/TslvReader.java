package com.dranetor.ReportViewer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads TSLV records from an input stream until it either reaches the end of
 * the stream or a client consumer notifies it to halt.
 */
public class TslvReader implements Runnable {
    protected StreamSource source;
    protected com.dranetor.ReportViewer.ReportViewerStrings settings;
    protected RecordConsumer handler;
    protected Thread thread;
    protected static int instanceCount = 1;
    protected int instanceId = instanceCount++;

    /** Creates a TSLV reader that plays back a stream on a separate thread. */
    public TslvReader(StreamSource source, RecordConsumer handler,
            ReportViewerStrings settings) {
        // The constructor starts the reading thread at once.
        this("TSLVReader", source, handler, settings);
    }

    protected TslvReader(
            String type,
            StreamSource source,
            RecordConsumer handler,
            com.dranetor.ReportViewer.ReportViewerStrings settings) {
        this.source = source;
        this.settings = settings;
        this.handler = handler;
        // The handler is linked to this reader before the thread starts.
        this.handler.setReader(this);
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
        handler.enqueue((TslvRecord) null);
    }

    protected void readAll() {
        // A missing source or a null stream is reported to the handler, not thrown.
        if (source == null) {
            handler.reportError(new ErrorMessage(settings.connectFailed));
            return;
        }
        InputStream stream = null;
        try {
            stream = source.openStream();
            if (stream == null) {
                handler.reportError(
                        new ErrorMessage(settings.noServerResponse2));
                return;
            }
            readStream(stream);
        } catch (Exception e) {
            handler.reportError(new ErrorMessage(settings.connectFailed));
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
     * Reads all of the records in the stream, passing them to the handler.
     */
    protected void readStream(java.io.InputStream stream) {
        //create an input stream
        TslvInputStream in = new TslvInputStream(stream);
        //read all of the records in the stream
        if (!readRecords(in)) {
            System.err.println("Bad TSLV stream.");
            handler.reportError(new ErrorMessage(settings.connectFailed));
        }
        //attempt to close the stream
        try {
            in.close();
        } catch (java.io.IOException e) {
        }
    }

    /**
     * Keeps reading records while the handler keeps queueing them.
     */
    protected boolean readRecords(TslvInputStream stream) {
        try {
            TslvRecord current;
            do {
                // A new record is made on each pass because the handler keeps the queued object.
                current = new TslvRecord();
                if (!stream.readRecord(current)) {
                    return true;
                }
            } while (handler.enqueue(current));
            return true;
        } catch (java.io.IOException e) {
            System.err.println("Couldn't read TSLV record:");
            e.printStackTrace();
            return false;
        }
    }

}

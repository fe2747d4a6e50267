/*
 * Runs a worker thread that takes records from a queue and turns each into a report token. Other
 * threads call enqueue; the worker started by the constructor blocks in takeNextRecord on the
 * queue's monitor. cancel sets its flag under the same lock and wakes the worker. The run stops on
 * an unknown tag, cancellation or an exception, then marks the consumer finished and notifies
 * observers.
 */
package com.dranetor.ReportViewer;

import java.util.Enumeration;
import java.util.Vector;

public abstract class RecordConsumer implements Runnable, CancellableJob {
  public static final int NONE = 0;
  public static final int PAGE_RECORD = 52;
  public static final int GROUP_RECORD = 54;
  public static final int FIELD_RECORD = 55;
  public static final int END_RECORD = 545;
  public RecordConsumer(ReportViewer viewer, ImageScalingListener jobs)
  {
    this("RecordConsumer", viewer, jobs);
  }

  protected RecordConsumer(String label, ReportViewer viewer, ImageScalingListener jobs)
  {
    // Each consumer takes the next id, which also names its thread, such as RecordConsumer #3.
    consumerId = nextId++;
    observers = new Vector();
    queue = new Vector();
    error = null;
    this.viewer = viewer;
    this.jobs = jobs;
    // The listener stays registered until processRecord(null) removes it.
    this.jobs.addImageListener(this);
    thread = new Thread(this, (new StringBuffer()).append(label).append(" #").append(consumerId).toString());
    // Priority 4 is one below the normal thread priority of 5.
    thread.setPriority(4);
    thread.start();
  }

  public ReportViewer getViewer()
  {
    return viewer;
  }

  public ImageScalingListener getJobs()
  {
    return jobs;
  }

  public boolean isRecordReceived()
  {
    return recordReceived;
  }

  public boolean isFinished()
  {
    return finished;
  }

  public boolean isCancelled()
  {
    return cancelled;
  }

  public void setShowErrors(boolean showErrors)
  {
    this.showErrors = showErrors;
  }

  /**
   * Also marks the consumer finished. The message goes to the viewer when showErrors is set, and
   * to standard output otherwise.
   */
  public void reportError(ErrorMessage message)
  {
    error = message;
    if(showErrors)
      viewer.showNormalMessage(error.getMessage());
    else
      System.out.println(error.getMessage());
    finished = true;
  }

  public ErrorMessage getError()
  {
    return error;
  }

  public boolean hasError()
  {
    return error != null;
  }

  public Object getReader()
  {
    return reader;
  }

  public void setReader(Object reader)
  {
    this.reader = reader;
  }

  public void addObserver(ConsumerObserver observer)
  {
    observers.addElement(observer);
  }

  public void removeObserver(ConsumerObserver observer)
  {
    observers.removeElement(observer);
  }

  public void notifyObservers()
  {
    // Iterating over a clone lets observers add or remove themselves during onEvent. A failing
    // observer is logged and the rest are still notified, but ThreadDeath is rethrown.
    for(Enumeration enumeration = ((Vector)observers.clone()).elements(); enumeration.hasMoreElements();)
    {
      ConsumerObserver observer = (ConsumerObserver)enumeration.nextElement();
      try
      {
        observer.onEvent(this);
      }
      catch(ThreadDeath threaddeath)
      {
        throw threaddeath;
      }
      catch(Throwable throwable)
      {
        System.err.println("Problem notifying TSLV record observers:");
        throwable.printStackTrace();
      }
    }

  }

  protected TslvRecord takeNextRecord()
  {
    TslvRecord record;
    synchronized(queue)
    {
      // Interrupts are ignored and the wait repeats. Once cancelled, null is returned even if
      // records are still queued.
      while(queue.size() == 0 && !cancelled)
        try
        {
          queue.wait();
        }
        catch(InterruptedException interruptedexception) { }

      if(cancelled)
        return null;
      record = (TslvRecord)queue.firstElement();
      queue.removeElementAt(0);
    }
    return record;
  }

  public boolean enqueue(TslvRecord record)
  {
    boolean queued;
    synchronized(queue)
    {
      // After cancellation the record is dropped and false returned.
      if(cancelled)
      {
        queue.notifyAll();
        queued = false;
      } else
      {
        queue.addElement(record);
        queue.notifyAll();
        queued = true;
      }
    }
    return queued;
  }

  protected boolean processRecord(TslvRecord record)
  {
    // Null means end of input: the consumer is finished and stops listening.
    if(record == null)
    {
      finished = true;
      jobs.removeImageListener(this);
      return false;
    }
    recordReceived = true;
    String name = ReportToken.getTagName(record.tag);
    // An unknown tag returns false, which ends the run loop.
    if(name == null)
      return false;
    ReportToken token = ReportToken.createForTag(record.tag);
    // A known tag whose token fails to read still counts as handled, so only a message is logged.
    if(token == null || !token.read(record, this))
      System.err.println((new StringBuffer()).append("Couldn't initialize an '").append(name).append("' object.").toString());
    return true;
  }

  protected String getDefaultName()
  {
    return (new StringBuffer()).append("RecordConsumer #").append(consumerId).toString();
  }

  public void run()
  {
    do
    {
      try
      {
        TslvRecord record;
        boolean handled;
        do
        {
          record = takeNextRecord();
          handled = processRecord(record);
        } while((handled || record == null && !cancelled) && (!handled || record != null));
      }
      catch(ThreadDeath threaddeath)
      {
        throw threaddeath;
      }
      catch(Throwable throwable)
      {
        // continue re-evaluates the true condition and re-enters the loop. takeNextRecord then
        // returns null at once, processRecord(null) finishes up, and the break follows.
        if(cancelled)
          continue;
        System.err.println("Couldn't process TSLV record:");
        throwable.printStackTrace();
        try
        {
          // Other failures cancel the consumer and run the same cleanup as end of input.
          cancel();
          processRecord(null);
        }
        catch(ThreadDeath threaddeath1)
        {
          throw threaddeath1;
        }
        catch(Throwable throwable1)
        {
          if(!cancelled)
          {
            System.err.println("Problem while stopping record processing:");
            throwable1.printStackTrace();
          }
        }
      }
      break;
    } while(true);
    // The run also ends on a record nobody handles, before the end of input; waiters must see it.
    finished = true;
    notifyObservers();
  }

  public String getLabel()
  {
    return getDefaultName();
  }

  public void cancel()
  {
    synchronized(queue)
    {
      cancelled = true;
      // The message is printed only when a reader is attached.
      if(reader != null)
        System.err.println("Record reading cancelled.");
      queue.notifyAll();
    }
  }

  protected static int nextId = 1;
  protected ReportViewer viewer;
  protected ImageScalingListener jobs;
  protected boolean recordReceived;
  protected boolean finished;
  protected boolean cancelled;
  protected ErrorMessage error = null;
  protected boolean showErrors;
  protected Thread thread;
  protected Vector observers;
  /**
   * Also the lock that guards cancellation and the wait in takeNextRecord.
   */
  protected Vector queue;
  private Object reader;
  protected int consumerId;

}

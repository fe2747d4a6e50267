/*
 * Prints a report through the standard java.awt.print API: the controller only forwards print to a
 * PrintHelper, which serves as both Pageable and Printable for one PrinterJob. doPrint fetches
 * page 1 to build a PageFormat from the report's printer size. It shows the page dialog only when
 * that size differs from the printer default, then shows the print dialog and runs the job. While
 * the job runs, getPageFormat and print resolve each page index through getPage, which also moves
 * the on-screen view to that page. The job ends at the first NO_SUCH_PAGE, and a cancel flag set
 * from outside makes print abort the job.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;

class PrintJobController
{
  protected PrintHelper printer;

  public PrintJobController(PageControls view, ReportDocument document){
    this.printer = new PrintHelper(view, document);
  }

  public void print(){
    this.printer.doPrint();
  }

  /**
   * Acts as both Pageable and Printable for one PrinterJob. The page count is unknown, so the job
   * runs until print returns NO_SUCH_PAGE.
   */
  public static class PrintHelper implements Pageable, Printable, ConsumerObserver, CancellableJob
  {
    protected PageControls view;
    protected ReportDocument document;
    protected ImageScalingListener jobRegistry;
    protected boolean cancelled;
    protected PrinterJob printerJob;
    protected PageFormat pageFormat;

    public PrintHelper(PageControls view, ReportDocument document){
      this.view = view;
      this.document = document;
      this.jobRegistry = this.document.getJobs();
    }

    public void doPrint(){
      ReportViewer viewer = this.document.getViewer();
      ReportViewerStrings strings = viewer.getViewerStrings();
      // Reset first so that a cancel left over from an earlier job does not abort this one.
      this.cancelled = false;
      // The helper stays registered while the job runs; both branches below remove it again.
      this.jobRegistry.addImageListener(this);
      this.view.goToPage(1);
      // One-element arrays act as out-parameters: getPageForSubPage fills in the report page
      // number and the column offset within that page.
      int[] pageNumber = new int[1];
      int[] pageOffset = new int[1];
      RenderContext page = this.getPage(1, pageNumber, pageOffset);
      if(page==null){
        System.err.println("Page #1 is missing!");
        this.jobRegistry.removeImageListener(this);
      }else{
        this.printerJob = PrinterJob.getPrinterJob();
        this.printerJob.setJobName(this.document.getTitle());
        this.printerJob.setPageable(this);
        PageFormat defaultFormat = this.printerJob.defaultPage();
        PageFormat reportFormat = this.createPageFormat(defaultFormat, page);
        this.pageFormat = reportFormat;
        boolean dialogCancelled = false;
        // isSameSize ignores orientation, so only a real difference in paper size brings up the
        // page dialog.
        if(!this.isSameSize(defaultFormat, reportFormat)){
          this.pageFormat = this.printerJob.pageDialog(reportFormat);
          // PrinterJob.pageDialog returns the very object it was given when the user cancels, so
          // identity rather than equality detects the cancel.
          if(this.pageFormat==reportFormat){
            dialogCancelled = true;
          }
        }

        if(!dialogCancelled&&this.printerJob.printDialog()){
          // a failed print is retried once before reporting the problem
          for(int attempt = 1; attempt<=2; ++attempt){
            try{
              // The job calls back into getPageFormat and print until a page is missing; a
              // PrinterAbortException raised after cancel is ignored, and the break below then
              // ends the loop.
              this.printerJob.print();
            }catch(PrinterAbortException e){
            }catch(ThreadDeath death){
              // Rethrown so that the catch-all below does not swallow a thread stop.
              throw death;
            }catch(Throwable e){
              // The first failure skips the break and runs the job once more; only the second
              // failure is reported.
              if(attempt==1){
                continue;
              }

              System.err.println("Problem:");
              e.printStackTrace();
              viewer.showNormalMessage(strings.printFailed);
            }
            break;
          }
        }

        this.jobRegistry.removeImageListener(this);
      }
    }

    /**
     * Builds the paper from the page's printer size divided by 20, always with portrait
     * dimensions, and lets the orientation carry landscape. For example, 15840 by 12240 becomes
     * 792 by 612, is swapped to 612 by 792, and is then marked LANDSCAPE if the page is not
     * portrait.
     */
    protected PageFormat createPageFormat(PageFormat format, RenderContext page){
      PageFormat result = (PageFormat)format.clone();
      result.setOrientation(PageFormat.PORTRAIT);
      Paper paper = new Paper();
      int paperWidth = page.getPrinterWidth()/20;
      int paperHeight = page.getPrinterHeight()/20;
      if(paperWidth>paperHeight){
        int swap = paperWidth;
        paperWidth = paperHeight;
        paperHeight = swap;
      }

      paper.setSize(paperWidth, paperHeight);
      // The imageable area covers the whole sheet, so no margin is reserved.
      paper.setImageableArea(0.0D, 0.0D, paperWidth, paperHeight);
      result.setPaper(paper);
      result.setOrientation(page.isPrinterPortrait()?PageFormat.PORTRAIT:PageFormat.LANDSCAPE);
      return result;
    }

    /**
     * Compares the sizes regardless of orientation, allowing a relative difference under 1% on
     * both sides measured against the first format. For example, short sides of 612 and 612.5
     * differ by about 0.0008 and match. A zero short side on either format always counts as
     * different.
     */
    protected boolean isSameSize(PageFormat format, PageFormat otherFormat){
      Paper paper = format.getPaper();
      double longSide;
      double shortSide;
      if(paper.getWidth()>paper.getHeight()){
        longSide = paper.getWidth();
        shortSide = paper.getHeight();
      }else{
        longSide = paper.getHeight();
        shortSide = paper.getWidth();
      }

      Paper otherPaper = otherFormat.getPaper();
      double otherLongSide;
      double otherShortSide;
      if(otherPaper.getWidth()>otherPaper.getHeight()){
        otherLongSide = otherPaper.getWidth();
        otherShortSide = otherPaper.getHeight();
      }else{
        otherLongSide = otherPaper.getHeight();
        otherShortSide = otherPaper.getWidth();
      }

      return shortSide>0.0D&&otherShortSide>0.0D&&Math.abs(shortSide-otherShortSide)/shortSide<0.01D&&Math.abs(longSide-otherLongSide)/longSide<0.01D;
    }

    /**
     * Returns null when the document has no sub-page with this number. The view moves only for the
     * first column (offset 0), so printing the later columns of a wide page does not navigate
     * again.
     */
    protected RenderContext getPage(int number, int[] pageNumber, int[] pageOffset){
      RenderContext page = this.document.getPageForSubPage(this, number, pageNumber, pageOffset);
      if(page==null){
        return null;
      }else{
        if(pageOffset[0]==0){
          this.view.goToPage(pageNumber[0]);
        }

        return page;
      }
    }

    protected String getHelperName(){
      return "ReportPrinterHelper";
    }

    public int getNumberOfPages(){
      // The job learns the page count only when print returns NO_SUCH_PAGE.
      return UNKNOWN_NUMBER_OF_PAGES;
    }

    /**
     * Paper and orientation always come from the page itself, so pages may differ in size. The
     * format chosen in doPrint is used only as the base to clone, and as the result when the page
     * is missing.
     */
    public PageFormat getPageFormat(int pageIndex){
      PageFormat format = this.pageFormat;
      int[] pageNumber = new int[1];
      int[] pageOffset = new int[1];
      RenderContext page = this.getPage(pageIndex+1, pageNumber, pageOffset);
      if(page!=null){
        format = this.createPageFormat(format, page);
      }

      return format;
    }

    /**
     * The same object prints every page; print tells the pages apart by pageIndex.
     */
    public Printable getPrintable(int pageIndex){
      return this;
    }

    public int print(Graphics graphics, PageFormat format, int pageIndex) throws PrinterException{
      // The printing system counts pages from zero, while the document counts from one.
      int number = pageIndex+1;
      int[] pageNumber = new int[1];
      int[] pageOffset = new int[1];
      RenderContext page = this.getPage(number, pageNumber, pageOffset);
      if(page==null){
        return NO_SUCH_PAGE;
      }else{
        // The flag is set by cancel. The job is cancelled and the abort exception is thrown,
        // which doPrint ignores.
        if(this.cancelled){
          ((PrinterGraphics)graphics).getPrinterJob().cancel();
        }

        if(this.cancelled){
          throw new PrinterAbortException();
        }else{
          GraphicsScale.setZoom(graphics, 100);
          Dimension pageSize = new Dimension(page.getPrinterWidth(), page.getPrinterHeight());
          // A page with a zero printer width or height ends the job just as a missing page does.
          if(pageSize.width!=0&&pageSize.height!=0){
            // The printable size is converted to logical units so that it can be compared with the
            // page size when fitting.
            Dimension printableSize = new Dimension(GraphicsScale.toLogical(graphics, (int)format.getWidth()), GraphicsScale.toLogical(graphics, (int)format.getHeight()));
            Point origin = new Point(0, 0);
            if(Environment.needsPrintOffset()){
              origin.x -= 260;
              origin.y -= 260;
            }

            GraphicsScale.fitAndCenter(graphics, pageSize, printableSize, origin);

            try{
              // pageOffset[0] selects which content-width column of the report page fills this
              // sheet.
              page.paintColumn(graphics, origin.x, origin.y, pageOffset[0], this.view.getComponent());
              graphics.dispose();
            }catch(ThreadDeath death){
              throw death;
            }catch(Throwable e){
              System.err.println("Problem:");
              e.printStackTrace();
              // Wrapping the failure as a PrinterException makes PrinterJob.print fail, and
              // doPrint then retries or reports it.
              throw new PrinterException(e.toString());
            }

            // PAGE_EXISTS is returned only after the page has painted without an error.
            return PAGE_EXISTS;
          }else{
            return NO_SUCH_PAGE;
          }
        }
      }
    }

    public String describe(){
      return this.getHelperName();
    }

    public void onEvent(RecordConsumer consumer){
    }

    public String getLabel(){
      return this.getHelperName();
    }

    /**
     * Only sets the flag; the job itself is cancelled the next time print runs.
     */
    public synchronized void cancel(){
      this.cancelled = true;
    }
  }
}

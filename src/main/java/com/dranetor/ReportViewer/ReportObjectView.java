/*
 * Represents one report page read from a record: its inner size, four margins, page numbering,
 * status flags and content column size, over the boxes held by its Section base. read decodes the
 * record and registers the page with the RenderContext. paint draws the sheet with a shadow, a
 * border and either its content or a loading text, while paintColumn draws one content-width slice
 * for printing. The hit methods turn a page point into margin-relative coordinates and scan the
 * boxes from the last index down, so later boxes take precedence. getHitObject returns a
 * two-element array of box and item, which the property getters unpack to report the hit item's
 * bounds, borders, colours, fonts and flags.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Enumeration;

class ReportObjectView
extends Section
{
  protected ReportDocument reportDocument;
  /**
   * Size inside the margins; paint adds left and right, or top and bottom, to get the whole sheet.
   */
  protected int width;
  protected int height;
  protected int left;
  protected int top;
  protected int right;
  protected int bottom;
  protected int pageNumber;
  protected int lastPageNumber;
  protected boolean lastPage;
  protected boolean pageCountKnown;
  protected boolean pageCountPending;
  protected boolean incomplete;
  protected int sharedFlags;
  /**
   * Width of one printed column; getColumnCount divides width by it, and paintColumn shifts the
   * drawing by multiples of it.
   */
  protected int contentWidth;
  protected int contentHeight;
  /**
   * The page's drop shadow: its offset and its number of rings, in pixels.
   */
  protected static final int SHADOW_SIZE = 4;
  /**
   * The smallest margin clampMinimum lets through.
   */
  protected static final int MINIMUM_MARGIN = 360;

  public int getWidth(){
    return this.width;
  }

  public int getHeight(){
    return this.height;
  }

  public int getLeft(){
    return this.left;
  }

  public int getTop(){
    return this.top;
  }

  public int getRight(){
    return this.right;
  }

  public int getBottom(){
    return this.bottom;
  }

  public int getPageNumber(){
    return this.pageNumber;
  }

  public int getLastPageNumber(){
    return this.lastPageNumber;
  }

  public boolean isLastPage(){
    return this.lastPage;
  }

  public boolean isPageCountKnown(){
    return this.pageCountKnown;
  }

  public boolean isPageCountPending(){
    return this.pageCountPending;
  }

  public boolean isIncomplete(){
    return this.incomplete;
  }

  public int getContentWidth(){
    return this.contentWidth;
  }

  public int getContentHeight(){
    return this.contentHeight;
  }

  /**
   * Returns false if the base read fails or any required field is missing. Fields read before such
   * a failure keep their new values, and the page is then not added to the context.
   */
  public boolean read(TslvRecord record, RenderContext context){
    if(!super.read(record, context)){
      return false;
    }else{
      // Kept so that the groups and subreport keys built by the hit methods can refer to their
      // document.
      this.reportDocument = context.getDocument();

      try{
        this.width = record.readCompactInt();
        this.height = record.readCompactInt();
        // Only the four margins are raised to at least 360. Width, height and the page numbers are
        // kept as read.
        this.left = this.clampMinimum(record.readCompactInt());
        this.top = this.clampMinimum(record.readCompactInt());
        this.right = this.clampMinimum(record.readCompactInt());
        this.bottom = this.clampMinimum(record.readCompactInt());
        this.pageNumber = record.readCompactInt();
        this.lastPageNumber = record.readCompactInt();
        // Bit 0 last page, bit 1 page count known, bit 2 page count pending, bit 3 incomplete;
        // higher bits are ignored. For example, 0x03 marks the last page of a known count.
        int flags = record.readUnsignedByte();
        this.lastPage = (flags & 1) != 0;
        this.pageCountKnown = (flags & 2) != 0;
        this.pageCountPending = (flags & 4) != 0;
        this.incomplete = (flags & 8) != 0;
        this.sharedFlags = record.readCompactShort();

        // the content size is optional; without it the page size is used
        try{
          this.contentWidth = record.readCompactInt();
          this.contentHeight = record.readCompactInt();
          // The version is raised only when the record carries the content size.
          context.raiseVersion(ReportSource.VERSION_3);
        }catch(IOException e){
          // With the fallback, contentWidth equals width, so getColumnCount gives 1 and the page
          // prints as a single column.
          this.contentWidth = this.width;
          this.contentHeight = this.height;
        }

        // Registration happens only after every required field has been read.
        context.addSection(this);
        context.setView(this);
        return true;
      }catch(IOException e){
        return false;
      }
    }
  }

  /**
   * For example, 200 becomes 360, while 500 stays 500.
   */
  protected int clampMinimum(int value){
    return value>=MINIMUM_MARGIN?value:MINIMUM_MARGIN;
  }

  /**
   * x and y give the top-left of the whole sheet in logical units; the margins are added before
   * the content is drawn.
   */
  public void paint(Graphics graphics, int x, int y, Component component, Rectangle clip){
    ReportViewer viewer = ReportViewer.getApplet(component);
    // Draws nothing when no viewer is found for the component.
    if(viewer==null){
    }else{
      ReportViewerStrings strings = viewer.getViewerStrings();
      if(!Environment.preservesClip()){
        graphics.setClip(null);
      }

      int deviceX = GraphicsScale.toDevice(graphics, x);
      int deviceY = GraphicsScale.toDevice(graphics, y);
      int deviceWidth = GraphicsScale.toDevice(graphics, this.left+this.width+this.right);
      int deviceHeight = GraphicsScale.toDevice(graphics, this.top+this.height+this.bottom);
      int i;
      graphics.setColor(Color.black);

      // drop shadow behind the page
      for(i = 0; i<SHADOW_SIZE; ++i){
        // Each ring grows by one pixel. For a 100 by 200 device-pixel sheet, the rings start at
        // offset 4 with sizes 96 to 99 by 196 to 199, so their right edges run from x+100 to
        // x+103.
        graphics.drawRect(deviceX+SHADOW_SIZE, deviceY+SHADOW_SIZE, deviceWidth-SHADOW_SIZE+i, deviceHeight-SHADOW_SIZE+i);
      }

      graphics.setColor(Color.white);
      // The white fill goes on after the shadow and covers the part of it inside the sheet,
      // leaving only the band to the right and below.
      graphics.fillRect(deviceX, deviceY, deviceWidth, deviceHeight);
      graphics.setColor(Color.black);
      // drawRect covers width+1 pixels, hence the -1 that keeps the border inside the fill.
      graphics.drawRect(deviceX, deviceY, deviceWidth-1, deviceHeight-1);
      x += this.left;
      y += this.top;
      // Until the section is complete, a placeholder string is drawn at the content origin.
      if(this.isComplete()){
        super.paint(graphics, x, y, component, clip);
      }else{
        graphics.setColor(Color.lightGray);
        graphics.setFont(new Font("Dialog", Font.ITALIC, 10));
        graphics.drawString(strings.loadingText, GraphicsScale.toDevice(graphics, x)+5, GraphicsScale.toDevice(graphics, y)+15);
      }

    }
  }

  /**
   * Integer division: for example, a width of 12000 with a contentWidth of 4000 gives 3 columns.
   */
  public int getColumnCount(){
    return this.width/this.contentWidth;
  }

  /**
   * Unlike paint, this draws nothing at all while the section is incomplete.
   */
  public void paintColumn(Graphics graphics, int x, int y, int column, Component component){
    if(this.isComplete()){
      graphics.clipRect(0, 0, 32767, 32767);
      x += this.left;
      y += this.top;
      // For example, column 2 with a contentWidth of 4000 starts at 8000. The translation below
      // shifts the drawing left by 8000, so that slice lands at x.
      int columnX = this.contentWidth*column;
      int columnWidth = this.contentWidth;
      graphics.translate(GraphicsScale.toDevice(graphics, x-columnX), GraphicsScale.toDevice(graphics, y));
      int deviceX = GraphicsScale.toDevice(graphics, columnX);
      int deviceWidth = GraphicsScale.toDevice(graphics, columnX+columnWidth)-deviceX;
      // Clips horizontally to the one column so that the neighbouring columns do not show on this
      // sheet.
      graphics.clipRect(deviceX, 0, deviceWidth, 32767);
      super.paint(graphics, 0, 0, component, new Rectangle(columnX, 0, columnWidth, 100000));
    }
  }

  /**
   * Returns the region from the first box whose findRegion finds the node, or null. The margins
   * are passed in so that the region is in page coordinates.
   */
  public Rectangle getBoundsOf(ReportGroup node, boolean flag){
    Enumeration boxes = this.getBoxes();

    while(boxes.hasMoreElements()){
      LayoutBox box = (LayoutBox)boxes.nextElement();
      Rectangle region = box.findRegion(node, this.left, this.top, flag);
      if(region!=null){
        return region;
      }
    }

    return null;
  }

  public Rectangle getTextBounds(String text, int[] range){
    return super.findTextRegion(text, range, this.left, this.top);
  }

  public Rectangle getBoundsAt(int index){
    return super.getBoxBounds(index, this.left, this.top);
  }

  /**
   * The first pass lets the first child found under the point decide, even when its cursor type is
   * 0, and downgrades type 1 to 0 in a box without a group link. Only when no child is hit does
   * any linked box under the point give 2; otherwise the result is 0.
   */
  public int getHitKind(int x, int y){
    int localX = x-this.left;
    int localY = y-this.top;
    int index = this.getBoxCount();

    while(--index>=0){
      LayoutBox box = this.getBox(index);
      if(box.containsPoint(localX, localY)){
        ReportObject child = box.childAt(localX, localY);
        if(child!=null){
          int cursorType = child.getCursorType(localX-box.getX(), localY-box.getY());
          if(cursorType==1&&box.getGroupLink()==null){
            cursorType = 0;
          }

          return cursorType;
        }
      }
    }

    index = this.getBoxCount();

    while(--index>=0){
      LayoutBox box = this.getBox(index);
      if(box.containsPoint(localX, localY)&&box.getGroupLink()!=null){
        return 2;
      }
    }

    return 0;
  }

  /**
   * The first pass looks only at boxes with a group link: a child of cursor type 1 yields the
   * box's group, while any other hit child yields null without the second pass. Failing a hit
   * child, the first linked box containing the point supplies the group.
   */
  public ReportGroup getSelectionAt(int x, int y){
    int localX = x-this.left;
    int localY = y-this.top;
    int index = this.getBoxCount();

    while(--index>=0){
      LayoutBox box = this.getBox(index);
      if(box.containsPoint(localX, localY)&&box.getGroupLink()!=null){
        ReportObject child = box.childAt(localX, localY);
        if(child!=null){
          int cursorType = child.getCursorType(localX-box.getX(), localY-box.getY());
          if(cursorType==1){
            return new ReportGroup(box.getGroupLink().getLabel(), box.getGroupLink().getValues(), this.reportDocument);
          }

          return null;
        }
      }
    }

    index = this.getBoxCount();

    while(--index>=0){
      LayoutBox box = this.getBox(index);
      if(box.containsPoint(localX, localY)&&box.getGroupLink()!=null){
        return new ReportGroup(box.getGroupLink().getLabel(), box.getGroupLink().getValues(), this.reportDocument);
      }
    }

    return null;
  }

  /**
   * Only cursor types 5 and 6 produce a link. The child is then cast to SubreportLink and its
   * definition to SubreportDefinition, and those casts throw for any other type. The second Point
   * is the child's centre in page-local units.
   */
  public SubreportKey getHitLink(int x, int y){
    int localX = x-this.left;
    int localY = y-this.top;
    int index = this.getBoxCount();

    while(--index>=0){
      LayoutBox box = this.getBox(index);
      if(box.containsPoint(localX, localY)){
        ReportObject child = box.childAt(localX, localY);
        if(child!=null){
          int cursorType = child.getCursorType(localX-box.getX(), localY-box.getY());
          if(cursorType==5||cursorType==6){
            return new SubreportKey(((SubreportDefinition)child.getDefinition()).getSubreportName(), ((SubreportLink)child).getName(), this.pageNumber, this.reportDocument.getDrillDownGroup()==null?null:this.reportDocument.getDrillDownGroup().getPathKey(), new Point(localX, localY), new Point(box.getX()+child.getX()+child.getWidth()/2, box.getY()+child.getY()+child.getHeight()/2), ((SubreportLink)child).getPageNumber(), this.reportDocument);
          }

          // The first child hit decides: any other cursor type gives null without looking at lower
          // boxes.
          return null;
        }
      }
    }

    return null;
  }

  // returns an array of {box, item}, where item is a ReportObject or a PositionedElement
  protected Object getHitObject(int x, int y){
    int localX = x-this.left;
    int localY = y-this.top;
    LayoutBox hitBox = null;
    ReportObject hitChild = null;
    int index = this.getBoxCount();

    // The scan stops at the first box with a child under the point. If no child is hit, hitBox
    // ends as the lowest-index box containing the point, or null if there is none.
    while(--index>=0){
      LayoutBox box = this.getBox(index);
      if(box.containsPoint(localX, localY)){
        hitBox = box;
        hitChild = box.childAt(localX, localY);
        if(hitChild!=null){
          break;
        }
      }
    }

    // Only when no child is hit are positioned elements tried, in enumeration order, with
    // inclusive edges. A line with zero width or height takes its line width instead, so a
    // vertical line at x 100 with a line width of 20 is hit from 100 to 120.
    if(hitChild==null){
      Enumeration elements = this.getElements();

      while(elements.hasMoreElements()){
        PositionedElement element = (PositionedElement)elements.nextElement();
        int elementWidth = element.getWidth();
        int elementHeight = element.getHeight();
        if(element instanceof LineElement){
          BorderFormat shading = element.getBorderFormat();
          if(elementWidth==0){
            elementWidth = shading.getLineWidth(null);
          }else if(elementHeight==0){
            elementHeight = shading.getLineWidth(null);
          }
        }

        if(localX>=element.getX()&&localX<=element.getX()+elementWidth&&localY>=element.getY()&&localY<=element.getY()+elementHeight){
          // hitBox may be null here if no box contains the point.
          return new Object[]{hitBox, element};
        }
      }
    }

    if(hitChild!=null){
      return new Object[]{hitBox, hitChild};
    }else{
      return null;
    }
  }

  public String getHitTip(int x, int y){
    int localX = x-this.left;
    int localY = y-this.top;
    int index = this.getBoxCount();

    while(--index>=0){
      LayoutBox box = this.getBox(index);
      if(box.containsPoint(localX, localY)){
        ReportObject child = box.childAt(localX, localY);
        if(child!=null){
          return child.getTip();
        }
      }
    }

    return null;
  }

  public boolean hasHitHyperlink(int x, int y){
    int localX = x-this.left;
    int localY = y-this.top;
    int index = this.getBoxCount();

    while(--index>=0){
      LayoutBox box = this.getBox(index);
      if(box.containsPoint(localX, localY)){
        ReportObject child = box.childAt(localX, localY);
        if(child!=null){
          return child.hasHyperlink();
        }
      }
    }

    return false;
  }

  public String getHitHyperlink(int x, int y){
    int localX = x-this.left;
    int localY = y-this.top;
    int index = this.getBoxCount();

    while(--index>=0){
      LayoutBox box = this.getBox(index);
      if(box.containsPoint(localX, localY)){
        ReportObject child = box.childAt(localX, localY);
        if(child!=null){
          return child.getHyperlink();
        }
      }
    }

    return null;
  }

  /**
   * Each of these accessors expects the two-element array from getHitObject or getSectionAt. The
   * item accessors return null when the slot holds the other type, or holds null as it does after
   * getSectionAt.
   */
  protected LayoutBox getSection(Object hit){
    return (LayoutBox)((Object[])hit)[0];
  }

  protected PositionedElement getBoxItem(Object hit){
    return ((Object[])hit)[1] instanceof PositionedElement?(PositionedElement)((Object[])hit)[1]:null;
  }

  protected ReportObject getTextItem(Object hit){
    return ((Object[])hit)[1] instanceof ReportObject?(ReportObject)((Object[])hit)[1]:null;
  }

  /**
   * Element positions are taken relative to the content origin, so only the margins are added.
   * Child positions are relative to their box, so the box origin is added as well.
   */
  protected Rectangle getItemBounds(Object hit){
    PositionedElement element = this.getBoxItem(hit);
    ReportObject child = this.getTextItem(hit);
    if(element!=null){
      int x = this.left+element.getX();
      int y = this.top+element.getY();
      int elementWidth = element.getWidth();
      int elementHeight = element.getHeight();
      if(element instanceof LineElement){
        BorderFormat shading = element.getBorderFormat();
        if(elementWidth==0){
          elementWidth = shading.getLineWidth(null);
        }else if(elementHeight==0){
          elementHeight = shading.getLineWidth(null);
        }
      }

      return new Rectangle(x, y, elementWidth, elementHeight);
    }else if(child!=null){
      LayoutBox box = this.getSection(hit);
      int x = this.left+box.getX()+child.getX();
      int y = this.top+box.getY()+child.getY();
      int childWidth = child.getWidth();
      int childHeight = child.getHeight();
      return new Rectangle(x, y, childWidth, childHeight);
    }else{
      return null;
    }
  }

  /**
   * Returns -1 for an unknown name or when the hit item is not a ReportObject.
   */
  protected int getIntProperty(Object hit, String name){
    ReportObject child = this.getTextItem(hit);
    if(child!=null){
      BorderFormat painter = child.getBorderFormat();
      if(name.equals("left")){
        return painter.getLeftStyle();
      }

      if(name.equals("top")){
        return painter.getTopStyle();
      }

      if(name.equals("right")){
        return painter.getRightStyle();
      }

      if(name.equals("bottom")){
        return painter.getBottomStyle();
      }

      if(name.equals("hAlignment")){
        return child.getFormat().getHorizontalAlignment();
      }
    }

    return -1;
  }

  protected Color getColorProperty(Object hit, String name){
    ReportObject child = this.getTextItem(hit);
    if(child!=null){
      BorderFormat painter = child.getBorderFormat();
      if(name.equals("background")){
        return painter.getBackgroundColor();
      }

      if(name.equals("foreground")){
        // "foreground" answers with the border colour.
        return painter.getBorderColor();
      }

      // The font colour comes from a different source for each of the three text types; any other
      // child gives null.
      if(name.equals("font")){
        if(child instanceof FieldObject){
          return ((FieldObject)child).getStyle().getColor();
        }

        if(child instanceof TextElement){
          return ((TextElement)child).getFormatState().getFirstFont().getColor();
        }

        if(child instanceof StaticTextObject){
          return ((StaticTextStartRecord)child.getDefinition()).getFormatState().getFirstFont().getColor();
        }
      }
    }

    return null;
  }

  /**
   * Names for positioned elements are checked first; a name no branch matches gives false.
   */
  protected boolean getBooleanProperty(Object hit, String name){
    PositionedElement element = this.getBoxItem(hit);
    if(element!=null){
      if(name.equals("isLine")){
        return element instanceof LineElement;
      }

      if(name.equals("isBox")){
        return element instanceof ReportBorderBox;
      }
    }

    ReportObject child = this.getTextItem(hit);
    if(child!=null){
      if(name.equals("isTextField")){
        return child instanceof FieldObject||child instanceof TextElement||child instanceof StaticTextObject;
      }

      if(name.equals("isTextObject")){
        // && binds tighter than ||, so a StaticTextObject always counts, and a TextElement counts
        // only with a TextObjectDefinition source.
        return child instanceof StaticTextObject||child instanceof TextElement&&child.getDefinition() instanceof TextObjectDefinition;
      }

      if(name.equals("isChart")){
        return child instanceof ChartObject;
      }

      BorderFormat painter = child.getBorderFormat();
      if(name.equals("tightHorizontal")){
        return painter.isDrawOuter();
      }

      if(name.equals("dropShadow")){
        return painter.hasShadow();
      }

      if(name.equals("visible")){
        return child.getFormat().isVisible();
      }

      if(child instanceof FieldObject){
        FieldObject field = (FieldObject)child;
        if(name.equals("underlined")){
          return field.getStyle().isUnderline();
        }

        if(name.equals("strikeout")){
          return field.getStyle().isStrikethrough();
        }

        // For a field, isNumeric answers with hasDecorations.
        if(name.equals("isNumeric")){
          return field.hasDecorations();
        }
      }

      if(child instanceof TextElement){
        FormatState state = ((TextElement)child).getFormatState();
        if(name.equals("underlined")){
          return state.getFirstFont().isUnderline();
        }

        if(name.equals("strikeout")){
          return state.getFirstFont().isStrikethrough();
        }

        if(name.equals("isNumeric")&&child.getDefinition() instanceof ReportItemRecord){
          int valueType = ((ReportItemRecord)child.getDefinition()).getItemType();
          // Equivalent to an item type from 0 through 7; other types, or a definition that is not
          // a ReportItemRecord, fall through to false.
          return valueType==0||valueType==1||valueType==2||valueType==3||valueType==4||valueType==5||valueType==6||valueType==7;
        }
      }

      if(child instanceof StaticTextObject){
        FormatState state = ((StaticTextStartRecord)child.getDefinition()).getFormatState();
        if(name.equals("underlined")){
          return state.getFirstFont().isUnderline();
        }

        if(name.equals("strikeout")){
          return state.getFirstFont().isStrikethrough();
        }
      }
    }

    return false;
  }

  public Font getFont(Object hit){
    FontRecord fontInfo = this.getFontInfo(hit);
    if(fontInfo==null){
      return null;
    }else{
      return fontInfo.getFont(null);
    }
  }

  public String getFontName(Object hit){
    FontRecord fontInfo = this.getFontInfo(hit);
    if(fontInfo==null){
      return null;
    }else{
      return fontInfo.getFontName();
    }
  }

  public int getFontSize(Object hit){
    FontRecord fontInfo = this.getFontInfo(hit);
    if(fontInfo==null){
      return 0;
    }else{
      return fontInfo.getCharset();
    }
  }

  public Font getFontObject(Object hit){
    FontRecord fontInfo = this.getFontInfo(hit);
    if(fontInfo==null){
      return null;
    }else{
      return fontInfo.createFont();
    }
  }

  /**
   * Uses the same three font sources as the "font" colour above; it returns null for any other
   * item.
   */
  protected FontRecord getFontInfo(Object hit){
    ReportObject child = this.getTextItem(hit);
    if(child!=null){
      if(child instanceof FieldObject){
        return ((FieldObject)child).getStyle();
      }

      if(child instanceof TextElement){
        return ((TextElement)child).getFormatState().getFirstFont();
      }

      if(child instanceof StaticTextObject){
        return ((StaticTextStartRecord)child.getDefinition()).getFormatState().getFirstFont();
      }
    }

    return null;
  }

  /**
   * Matches the isTextObject test: only text objects yield their format text.
   */
  public String getHyperlink(Object hit){
    ReportObject child = this.getTextItem(hit);
    if(child!=null){
      if(child instanceof TextElement&&child.getDefinition() instanceof TextObjectDefinition){
        return ((TextElement)child).getFormatState().getText();
      }

      if(child instanceof StaticTextObject){
        return ((StaticTextStartRecord)child.getDefinition()).getFormatState().getText();
      }
    }

    return null;
  }

  public FieldInfo getCrossTab(Object hit){
    ReportObject child = this.getTextItem(hit);
    // Only a FieldObject yields a descriptor, and its definition must then be a ReportItemRecord.
    return child!=null&&child instanceof FieldObject?((ReportItemRecord)child.getDefinition()).toDescriptor():null;
  }

  /**
   * Returns the box with the highest index that contains the point, with a null item slot, or null
   * when no box contains it.
   */
  protected Object getSectionAt(int x, int y){
    int localX = x-this.left;
    int localY = y-this.top;
    int index = this.getBoxCount();

    LayoutBox box;
    do{
      if(--index<0){
        return null;
      }

      box = this.getBox(index);
    }while(!box.containsPoint(localX, localY));

    return new Object[]{box, null};
  }

  /**
   * Adds the margins so that the box bounds are in page coordinates.
   */
  protected Rectangle getSectionBounds(Object hit){
    LayoutBox box = this.getSection(hit);
    int x = this.left+box.getX();
    int y = this.top+box.getY();
    int boxWidth = box.getWidth();
    int boxHeight = box.getHeight();
    return new Rectangle(x, y, boxWidth, boxHeight);
  }

  protected Color getSectionColor(Object hit, String name){
    LayoutBox box = this.getSection(hit);
    // Only "background" is answered; any other name gives null.
    return name.equals("background")?box.getBackColor():null;
  }

  public boolean isHeaderFooterProperty(Object hit, String name){
    LayoutBox box = this.getSection(hit);
    // Kind 4 or 8 answers isReportHeaderFooter, and kind 16 or 32 answers isPageHeaderFooter; any
    // other name gives false.
    int kind = box.getKind();
    if(name.equals("isReportHeaderFooter")){
      return kind==4||kind==8;
    }else{
      return name.equals("isPageHeaderFooter")?kind==16||kind==32:false;
    }
  }
}

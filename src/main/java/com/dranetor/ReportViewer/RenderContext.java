/*
 * Stores the tables and reading state built up while one report page's records are parsed, and
 * forwards display, hit-testing and property queries to the attached view. Records come in through
 * processRecord: the ServerMessage base gets first refusal, then readRecord picks an EPRecord
 * subclass by tag and lets its read method append to the tables here or set the current-state
 * fields. Hit-test methods take device coordinates and convert them to logical units with
 * GraphicsScale before asking the view, and most bounds queries convert the view's logical
 * rectangles back to device units. A null record ends input: each section is then marked
 * input-ended and complete, provided a view exists or the message was cancelled.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.HexFormatter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects everything parsed for one report page. Until setView attaches a view, queries that need
 * it return neutral defaults: null, 0, false, -1, or 1 for the document page numbers.
 */
class RenderContext extends ServerMessage
{
	/**
	 * The page numbers the view reports are relative to the document; pageOffset shifts them, and
	 * paginated must be true before isLastPage or isPageCountKnown can report true.
	 */
	protected ReportDocument document;
	protected int pageOffset;
	protected boolean paginated;

	protected ReportObjectView view;
	protected PageSetupReader printerInfo;

	/**
	 * Each table is appended to in reading order, so an index passed to a getter such as
	 * getSection or getFontRecord is the item's position among records of that kind as they were
	 * read.
	 */
	protected Vector objectCollections= new Vector();
	protected Vector sections= new Vector();
	protected Vector objectFormats= new Vector();
	protected Vector paragraphContexts= new Vector();
	protected Vector fontRecords= new Vector();
	protected Vector borderFormats= new Vector();
	protected Vector groupLinks= new Vector();
	protected Vector definitions= new Vector();

	/**
	 * Reading state that records set and clear while a page is parsed; RichTextEndRecord, for one,
	 * sets formatState back to null.
	 */
	protected LayoutBox layoutBox;
	protected LinkTextStartRecord linkTextStart;
	protected FormatState formatState;
	protected CrossTabObject sectionContainer;
	protected ItemCollection currentCollection;
	protected Section currentSection;

	/**
	 * Once set by updateToggleState this flag is never cleared.
	 */
	protected boolean hasDisabledToggle;

	protected Vector tokens= new Vector();

	public RenderContext( ReportViewer viewer, ImageScalingListener imager,
		ReportDocument document, ReportSource source, int pageOffset,
		boolean paginated )
	{
		super( "ReportPage", viewer, imager, source );

		this.document= document;
		this.pageOffset= pageOffset;
		this.paginated= paginated;
	}

	/**
	 * Produces "<page, a, b, c>" where each letter is 'i', 'c' or '?': a is 'i' when the view is
	 * incomplete, b is 'i' while the page count is pending, and c is 'i' when a disabled toggle
	 * was seen. Otherwise a and b fall back to 'c' once the record is received and c to 'c' once
	 * finished, else '?'.
	 */
	public String toString()
	{
		if( view == null )
			return "<?>";
		else
			return (
				"<" + getPageNumber() + ", " +
				( isIncomplete() ? 'i' : isRecordReceived() ? 'c' : '?' ) + ", " +
				( isPageCountPending() ? 'i' : isRecordReceived() ? 'c' : '?' ) + ", " +
				( isToggleDisabled() ? 'i' : isFinished() ? 'c' : '?' ) + ">"
				);
	}

	public boolean isRecordReceived()
	{
		// A page whose records have all arrived still counts as not received until setView
		// attaches a view; processRecord's end-of-input check relies on this.
		return super.isRecordReceived() && view != null;
	}

	public void paint( Graphics graphics, int x, int y, Component observer,
		Rectangle clip )
	{
		if( view == null )
			return;

		// The origin and clip are converted with the scale of the given Graphics, whereas
		// paintColumn passes its coordinates to the view unchanged.
		view.paint( graphics,
			GraphicsScale.toLogical( graphics, x ),
			GraphicsScale.toLogical( graphics, y ),
			observer,
			GraphicsScale.toLogicalRect( graphics, clip ) );
	}

	public int getColumnCount()
	{
		if( view == null )
			return 0;

		return view.getColumnCount();
	}

	public void paintColumn( Graphics graphics, int x, int y, int column,
		Component observer )
	{
		if( view == null )
			return;

		view.paintColumn( graphics, x, y, column, observer );
	}

	public Dimension getDeviceSize()
	{
		Dimension size= getLogicalSize();
		if( size == null )
			return null;

		return GraphicsScale.toDeviceDimension( null, size );
	}
	
	public Dimension getLogicalSize()
	{
		if( view == null )
			return null;

		// Margins are included: left 10, width 500 and right 10 give a width of 520.
		return new Dimension(
			view.getLeft() + view.getWidth() + view.getRight(),
			view.getTop() + view.getHeight() + view.getBottom() );
	}
	
	public Insets getDeviceInsets()
	{
		Insets insets= getLogicalInsets();
		if( insets == null )
			return null;

		return GraphicsScale.toDeviceInsets( null, insets );
	}

	public Insets getLogicalInsets()
	{
		if( view == null )
			return null;

		// The java.awt.Insets constructor takes top, left, bottom, right, which is the order used
		// here.
		return new Insets(
			view.getTop(), view.getLeft(), view.getBottom(),
			view.getRight() );
	}

	public boolean isPrinterPortrait()
	{
		// With no printer information, portrait is assumed.
		if (printerInfo == null)
			return true;
			
		return printerInfo.isPortrait();
	}
	
	public int getDeviceWidth()
	{
		return GraphicsScale.toDevice( null, getPrinterWidth() );
	}

	/**
	 * When printer information is missing or reports a width of 0, a message is logged on every
	 * call and the width is rebuilt from the view as left margin plus content width plus right
	 * margin, for example 20 + 560 + 20 = 600. With no view the result is 0, so getDeviceWidth
	 * converts 0.
	 */
	public int getPrinterWidth()
	{
		if( printerInfo == null || printerInfo.getWidth() == 0 )
		{
			System.err.println( "Missing printer information." );

			if( view == null )
				return 0;

			return view.getLeft() + view.getContentWidth() + view.getRight();
		}

		return printerInfo.getWidth();
	}

	public int getDeviceHeight()
	{
		return GraphicsScale.toDevice( null, getPrinterHeight() );
	}

	/**
	 * Uses the same fallback as getPrinterWidth, built from the top margin, the content height and
	 * the bottom margin.
	 */
	public int getPrinterHeight()
	{
		if( printerInfo == null || printerInfo.getHeight() == 0 )
		{
			System.err.println( "Missing printer information." );

			if( view == null )
				return 0;

			return view.getTop() + view.getContentHeight() + view.getBottom();
		}

		return printerInfo.getHeight();
	}

	public ReportDocument getDocument()
	{
		return document;
	}

	public int getPageOffset()
	{
		return pageOffset;
	}

	/**
	 * The number of pages before the document's first page. getPageNumber adds
	 * getDocumentPageNumber on top of it.
	 */
	public void setPageOffset( int pageOffset )
	{
		this.pageOffset= pageOffset;
	}

	public int getPageNumber()
	{
		// Without a view the document page number is 1, so offset 0 reports page 1.
		return pageOffset + getDocumentPageNumber();
	}

	/**
	 * With no view the document's last page is 1, so the result is pageOffset + 1.
	 */
	public int getLastPageNumber()
	{
		return pageOffset + getDocumentLastPageNumber();
	}

	public boolean isLastPage()
	{
		// The last page is reported only when this context was built as paginated, whatever the
		// view says.
		return paginated && isViewLastPage();
	}

	/**
	 * Like isLastPage, this is false unless the context was built as paginated; isPageCountPending
	 * below is not gated that way.
	 */
	public boolean isPageCountKnown()
	{
		return paginated && isViewPageCountKnown();
	}

	public boolean isPageCountPending()
	{
		return view != null && view.isPageCountPending();
	}

	public boolean isIncomplete()
	{
		return view != null && view.isIncomplete();
	}

	public int getDocumentPageNumber()
	{
		if( view == null )
			return 1;

		return view.getPageNumber();
	}

	public int getDocumentLastPageNumber()
	{
		if( view == null )
			return 1;

		return view.getLastPageNumber();
	}

	public boolean isViewLastPage()
	{
		return view != null && view.isLastPage();
	}

	public boolean isViewPageCountKnown()
	{
		return view != null && view.isPageCountKnown();
	}

	/**
	 * The view returns logical bounds, which are converted to device units here; a null result
	 * from the view is passed through unconverted.
	 */
	public Rectangle getBoundsOf( ReportGroup node, boolean includeChildren )
	{
		if( view == null )
			return null;

		Rectangle bounds= view.getBoundsOf( node, includeChildren );
		if( bounds == null )
			return null;

		return GraphicsScale.toDeviceRect( null, bounds );
	}

	/**
	 * The view takes an array of offsets, so the single offset is wrapped in a one-element array.
	 */
	public Rectangle getTextBounds( String text, int offset )
	{
		if( view == null )
			return null;

		int[] offsets= new int[ 1 ];
		offsets[ 0 ]= offset;

		Rectangle bounds= view.getTextBounds( text, offsets );
		if( bounds == null )
			return null;

		return GraphicsScale.toDeviceRect( null, bounds );
	}

	public Rectangle getBoundsAt( int index )
	{
		if( view == null )
			return null;

		Rectangle bounds= view.getBoundsAt( index );
		if( bounds == null )
			return null;

		return GraphicsScale.toDeviceRect( null, bounds );
	}

	public Rectangle getDeviceItemBounds( Object item )
	{
		Rectangle bounds= getItemBounds( item );
		if( bounds == null )
			return null;

		return GraphicsScale.toDeviceRect( null, bounds );
	}
	
	// bounds in logical units, not scaled to the device
	public Rectangle getItemBounds( Object item )
	{
		if( view == null )
			return null;

		return view.getItemBounds( item );
	}
	
	public Rectangle getSectionBounds( Object section )
	{
		if( view == null )
			return null;

		Rectangle bounds= view.getSectionBounds( section );
		if( bounds == null )
			return null;

		return GraphicsScale.toDeviceRect( null, bounds );
	}

	/**
	 * Returns 0 when no view is attached; otherwise the device point is converted to logical units
	 * first.
	 */
	public int getHitKind( int x, int y )
	{
		if( view == null )
			return 0;

		return view.getHitKind(
			GraphicsScale.toLogical( null, x ),
			GraphicsScale.toLogical( null, y ) );
	}

	public ReportGroup getSelectionAt( int x, int y )
	{
		if( view == null )
			return null;

		return view.getSelectionAt(
			GraphicsScale.toLogical( null, x ),
			GraphicsScale.toLogical( null, y ) );
	}
	
	public Object getHitObject( int x, int y )
	{
		if( view == null )
			return null;

		return view.getHitObject( 
			GraphicsScale.toLogical( null, x ),
			GraphicsScale.toLogical( null, y ) );
	}
	
	public SubreportKey getHitLink( int x, int y )
	{
		if( view == null )
			return null;

		return view.getHitLink( 		
			GraphicsScale.toLogical( null, x ),
			GraphicsScale.toLogical( null, y ) );
	}

	/**
	 * Counter for nextSequence; the first call returns 0, then 1, 2 and so on.
	 */
	protected int sequence= 0;

	public int nextSequence()
	{
		return sequence++;
	}

	/**
	 * Only the first object collection contributes fields; with no collections the map is left
	 * unchanged.
	 */
	public void collectFields( Hashtable map )
	{
		if( getObjectCollectionCount() > 0 )
			getObjectCollection( 0 ).collectFields( map );
	}

	public String getHitTip( int x, int y )
	{
		if( view == null )
			return null;

		return view.getHitTip( 
			GraphicsScale.toLogical( null, x ),
			GraphicsScale.toLogical( null, y ) );
	}
	
	public boolean hasHitHyperlink( int x, int y )
	{
		if( view == null )
			return false;

		return view.hasHitHyperlink( 		
			GraphicsScale.toLogical( null, x ),
			GraphicsScale.toLogical( null, y ) );
	}
	
	public String getHitHyperlink( int x, int y )
	{
		if( view == null )
			return null;

		return view.getHitHyperlink( 		
			GraphicsScale.toLogical( null, x ),
			GraphicsScale.toLogical( null, y ) );
	}
	
	/**
	 * Returns -1 when no view is attached, where the boolean and object variants return false and
	 * null.
	 */
	public int getIntProperty( Object item, String name )
	{
		if( view == null )
			return -1;

		return view.getIntProperty( item, name );
	}

	public Color getColorProperty( Object item, String name )
	{
		if( view == null )
			return null;

		return view.getColorProperty( item, name );
	}

	public boolean getBooleanProperty( Object item, String name )
	{
		if( view == null )
			return false;

		return view.getBooleanProperty( item, name );
	}

	public Font getFont( Object item )
	{
		if( view == null )
			return null;

		return view.getFont( item );
	}

	public String getFontName( Object item )
	{
		if( view == null )
			return null;

		return view.getFontName( item );
	}

	public int getFontSize( Object item )
	{
		if( view == null )
			return 0;

		return view.getFontSize( item );
	}
	
	public Font getFontObject( Object item )
	{
		if( view == null )
			return null;

		return view.getFontObject( item );
	}

	public String getHyperlink( Object item )
	{
		if( view == null )
			return null;

		return view.getHyperlink( item );
	}

	public FieldInfo getCrossTab( Object item )
	{
		if( view == null )
			return null;

		return view.getCrossTab( item );
	}
	
	public Object getSectionAt( int x, int y )
	{
		if( view == null )
			return null;

		return view.getSectionAt(
			GraphicsScale.toLogical( null, x ),
			GraphicsScale.toLogical( null, y ) );
	}

	public Color getSectionColor( Object section, String name )
	{
		if( view == null )
			return null;

		return view.getSectionColor( section, name );
	}

	public boolean isHeaderFooterProperty( Object object, String name )
	{
		if( view == null )
			return false;

		return view.isHeaderFooterProperty( object, name );
	}

	public void setView( ReportObjectView view )
	{
		this.view= view;
	}

	public void setPrinterInfo( PageSetupReader printerInfo )
	{
		this.printerInfo= printerInfo;
	}

	public PageSetupReader getPrinterInfo()
	{
		return printerInfo;
	}

	public void addObjectCollection( ItemCollection collection )
	{
		objectCollections.addElement( collection );
	}

	/**
	 * Vector.lastElement throws NoSuchElementException when nothing has been added, and the other
	 * getLast methods behave the same way.
	 */
	public ItemCollection getLastObjectCollection()
	{
		return (ItemCollection)objectCollections.lastElement();
	}

	public int getObjectCollectionCount()
	{
		return objectCollections.size();
	}

	/**
	 * elementAt throws ArrayIndexOutOfBoundsException for an index outside the table, unlike
	 * getDefinition, which returns null.
	 */
	public ItemCollection getObjectCollection( int index )
	{
		return (ItemCollection)objectCollections.elementAt( index );
	}

	public void addSection( Section section )
	{
		sections.addElement( section );
	}

	public Section getLastSection()
	{
		return (Section)sections.lastElement();
	}

	/**
	 * The section that bands and elements being read join; null once a section end was read.
	 */
	public void setCurrentSection( Section section )
	{
		currentSection= section;
	}

	public Section getCurrentSection()
	{
		return currentSection;
	}

	public int getSectionCount()
	{
		return sections.size();
	}

	public Section getSection( int index )
	{
		return (Section)sections.elementAt( index );
	}

	public void addObjectFormat( ObjectFormatRecord objectFormat )
	{
		objectFormats.addElement( objectFormat );
	}

	public int getObjectFormatCount()
	{
		return objectFormats.size();
	}

	public ObjectFormatRecord getObjectFormat( int index )
	{
		return (ObjectFormatRecord)objectFormats.elementAt( index );
	}

	public void addParagraphContext( ParagraphContext reportContext )
	{
		paragraphContexts.addElement( reportContext );
	}

	public int getParagraphContextCount()
	{
		return paragraphContexts.size();
	}

	public ParagraphContext getParagraphContext( int index )
	{
		return (ParagraphContext)paragraphContexts.elementAt( index );
	}

	public ParagraphContext getLastParagraphContext()
	{
		return (ParagraphContext)paragraphContexts.lastElement();
	}

	public void addFontRecord( FontRecord textObject )
	{
		fontRecords.addElement( textObject );
	}

	public int getFontRecordCount()
	{
		return fontRecords.size();
	}

	public FontRecord getFontRecord( int index )
	{
		return (FontRecord)fontRecords.elementAt( index );
	}

	public void addBorderFormat( BorderFormat borderFormat )
	{
		borderFormats.addElement( borderFormat );
	}

	public int getBorderFormatCount()
	{
		return borderFormats.size();
	}

	public BorderFormat getBorderFormat( int index )
	{
		return (BorderFormat)borderFormats.elementAt( index );
	}

	public void addGroupLink( IntArrayTextElement gridLine )
	{
		groupLinks.addElement( gridLine );
	}

	public int getGroupLinkCount()
	{
		return groupLinks.size();
	}

	public IntArrayTextElement getGroupLink( int index )
	{
		return (IntArrayTextElement)groupLinks.elementAt( index );
	}

	public void addDefinition( ItemDefinition item )
	{
		definitions.addElement( item );
	}

	/**
	 * The definition at index, or null for an index outside the table.
	 */
	public ItemDefinition getDefinition( int index )
	{
		if( index < 0 || index >= definitions.size() )
			return null;

		return (ItemDefinition)definitions.elementAt( index );
	}

	public LayoutBox getLayoutBox()
	{
		return layoutBox;
	}

	public void setLayoutBox( LayoutBox layoutBox )
	{
		this.layoutBox= layoutBox;
	}

	public LinkTextStartRecord getLinkTextStart()
	{
		return linkTextStart;
	}

	public void setLinkTextStart( LinkTextStartRecord linkTextStart )
	{
		this.linkTextStart= linkTextStart;
	}

	public FormatState getFormatState()
	{
		return formatState;
	}

	public void setFormatState( FormatState formatState )
	{
		this.formatState= formatState;
	}

	public CrossTabObject getSectionContainer()
	{
		return sectionContainer;
	}

	public void setSectionContainer( CrossTabObject container )
	{
		sectionContainer= container;
	}

	/**
	 * A negative index clears the current collection. A non-negative index must refer to a
	 * collection already added, or elementAt throws.
	 */
	public void setCurrentCollection( int index )
	{
		if( index >= 0 )
			currentCollection= (ItemCollection)objectCollections.
				elementAt( index );
		else
			currentCollection= null;
	}

	public ItemCollection getCurrentCollection()
	{
		return currentCollection;
	}

	/**
	 * Stops at the first ToggleSection that is not enabled. For a collection holding text, an
	 * enabled toggle and then a disabled toggle, the flag is set at the third item and the loop
	 * ends; later calls return at once.
	 */
	public void updateToggleState( ItemCollection collection )
	{
		if( hasDisabledToggle )
			return;

		for( int i= 0, count= collection.size(); i < count; i++ ) {
			DrawableObject object= collection.get( i );

			if( object instanceof ToggleSection &&
				!( (ToggleSection)object ).isEnabled() ) {
				hasDisabledToggle= true;
				break;
			}
		}
	}

	public boolean isToggleDisabled()
	{
		return hasDisabledToggle;
	}

	public int getVersion()
	{
		// Without a URL report source the version is 0, and raiseVersion does nothing.
		return ( request == null ) ? 0 : request.getVersion();
	}

	public void raiseVersion( int version )
	{
		if( request != null )
			request.raiseVersion( version );
	}

	/**
	 * A null record marks end of input. If no record was received or no view is attached, and the
	 * message was not cancelled, finished is reset to false and false is returned. Otherwise each
	 * section is closed. A non-null record is parsed, and true is returned even when parsing fails
	 * and readRecord yields null.
	 */
	protected boolean processRecord( TslvRecord record )
	{
		if( super.processRecord( record ) )
			return true;

		if( record == null ) {
			if( !isRecordReceived() && !isCancelled() ) {
				finished= false;
				return false;
			}

			for( Enumeration e= sections.elements();
				e.hasMoreElements(); ) {
				Section section= (Section)e.nextElement();

				section.setInputEnded( true );
				section.setComplete( true );
			}

			return true;
		}

		readRecord( record );

		return true;
	}

	/**
	 * There are three failure steps, each of which logs and returns null: an unknown tag name, a
	 * tag that creates no object, and a read that returns false. The object's read receives this
	 * context so that it can update the tables.
	 */
	protected EPRecord readRecord( TslvRecord record )
	{
		String name= EPRecord.getTagName( record.tag );
		if( name == null ) {
			System.err.println( "Ignoring unknown EP record with tag = 0x" +
				HexFormatter.toHex( record.tag ) + "." );
			return null;
		}

		EPRecord element= EPRecord.createRecord( record.tag );
		if( element == null ) {
			System.err.println( "Couldn't instantiate an '" + name +
				"' object." );
			return null;
		}

		if( !element.read( record, this ) ) {
			System.err.println( "Couldn't initialize an '" + name + "' object." );
			return null;
		}

		return element;
	}

	/**
	 * Only the first record in the payload is parsed. An empty payload raises EOFException, while
	 * an unparseable nested record yields null from readRecord instead.
	 */
	EPRecord readNested( TslvRecord record )
		throws IOException
	{
		TslvInputStream input=
			new TslvInputStream( record.getStream() );

		TslvRecord nested= new TslvRecord();
		if( !input.readRecord( nested ) )
			throw new EOFException();

		return readRecord( nested );
	}

	public void addToken( ReportToken token )
	{
		tokens.addElement( token );
	}

	public void resetTokens()
	{
		// Calls reset on every registered token, in the order addToken registered them.
		for( Enumeration e= tokens.elements();
			e.hasMoreElements(); ) {
			ReportToken token= (ReportToken)e.nextElement();

			token.reset();
		}
	}

	/**
	 * consumerId is inherited from the base class, so default names differ for each consumer.
	 */
	protected String getDefaultName()
	{
		return "ReportPage #" + consumerId;
	}

	static final boolean VERBOSE= false;

	public static final int CODE_0= 0x0000;
	public static final int CODE_1= 0x0001;
	public static final int CODE_2= 0x0002;
	public static final int CODE_3= 0x0003;
	public static final int CODE_4= 0x0004;
	public static final int CODE_5= 0x0005;
	public static final int CODE_6= 0x0006;
}

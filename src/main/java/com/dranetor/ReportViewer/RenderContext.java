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
 * it return neutral defaults: null, 0, false, -1, or 1 for spacing and padding.
 */
class RenderContext extends ServerMessage
{
	protected ReportDocument document;
	protected int pageIndex;
	protected boolean atEdge;

	protected ReportObjectView view;
	protected PageSetupReader printerInfo;

	protected Vector objectCollections= new Vector();
	protected Vector sections= new Vector();
	protected Vector objectFormats= new Vector();
	protected Vector reportContexts= new Vector();
	protected Vector textObjects= new Vector();
	protected Vector borderFormats= new Vector();
	protected Vector gridLines= new Vector();
	protected Vector items= new Vector();

	protected LayoutBox layoutBox;
	protected FormatInfoSection formatInfo;
	protected FormatState formatState;
	protected ReportSectionContainer sectionContainer;
	protected ItemCollection currentCollection;
	protected Section currentSection;

	protected boolean hasDisabledToggle;

	protected Vector tokens= new Vector();

	public RenderContext( ReportViewer viewer, ImageScalingListener imager,
		ReportDocument document, ReportSource source, int pageIndex,
		boolean atEdge )
	{
		super( "ReportPage", viewer, imager, source );

		this.document= document;
		this.pageIndex= pageIndex;
		this.atEdge= atEdge;
	}

	public String toString()
	{
		// Each flag shows 'i' when its condition holds, 'c' once receipt or finishing is done, and
		// '?' otherwise.
		if( view == null )
			return "<?>";
		else
			return (
				"<" + getPageNumber() + ", " +
				( isBorderBottom() ? 'i' : isRecordReceived() ? 'c' : '?' ) + ", " +
				( isBorderRight() ? 'i' : isRecordReceived() ? 'c' : '?' ) + ", " +
				( isToggleDisabled() ? 'i' : isFinished() ? 'c' : '?' ) + ">"
				);
	}

	public boolean isRecordReceived()
	{
		// The base class having received the record is not enough; a page only counts as received
		// once a view is attached.
		return super.isRecordReceived() && view != null;
	}

	public void paint( Graphics graphics, int x, int y, Component base,
		Rectangle clip )
	{
		if( view == null )
			return;

		// Incoming coordinates and the clip are in device units and are converted to logical units
		// before delegating.
		view.paint( graphics,
			GraphicsScale.toLogical( graphics, x ),
			GraphicsScale.toLogical( graphics, y ),
			base,
			GraphicsScale.toLogicalRect( graphics, clip ) );
	}

	public int getColumnCount()
	{
		if( view == null )
			return 0;

		return view.getColumnCount();
	}

	public void paintColumn( Graphics graphics, int x, int y, int column,
		Component base )
	{
		if( view == null )
			return;

		view.paintColumn( graphics, x, y, column, base );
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

		// Margins on both sides are included. For example, left 10, width 200 and right 10 give a
		// logical width of 220.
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

		// Insets takes top, left, bottom, right in that order, so the arguments follow that order
		// and not the order of getLogicalSize.
		return new Insets(
			view.getTop(), view.getLeft(), view.getBottom(),
			view.getRight() );
	}

	public boolean isPrinterLandscape()
	{
		// With no printer information, landscape is assumed.
		if (printerInfo == null)
			return true;
			
		return printerInfo.isLandscape();
	}
	
	public int getDeviceWidth()
	{
		return GraphicsScale.toDevice( null, getPrinterWidth() );
	}

	public int getPrinterWidth()
	{
		// A width of 0 counts as missing. The fallback uses the view's content width plus both
		// margins, or 0 when there is no view.
		if( printerInfo == null || printerInfo.getWidth2() == 0 )
		{
			System.err.println( "Missing printer information." );

			if( view == null )
				return 0;

			return view.getLeft() + view.getContentWidth() + view.getRight();
		}

		return printerInfo.getWidth2();
	}

	public int getDeviceHeight()
	{
		return GraphicsScale.toDevice( null, getPrinterHeight() );
	}

	public int getPrinterHeight()
	{
		// A height of 0 counts as missing, just as width does in getPrinterWidth.
		if( printerInfo == null || printerInfo.getHeight2() == 0 )
		{
			System.err.println( "Missing printer information." );

			if( view == null )
				return 0;

			return view.getTop() + view.getContentHeight() + view.getBottom();
		}

		return printerInfo.getHeight2();
	}

	public ReportDocument getDocument()
	{
		return document;
	}

	public int getPageIndex()
	{
		return pageIndex;
	}

	/**
	 * The value is stored as the index. getPageNumber adds getSpacing on top of it.
	 */
	public void setPageNumber( int pageIndex )
	{
		this.pageIndex= pageIndex;
	}

	public int getPageNumber()
	{
		// Without a view the spacing is 1, so index 0 reports page 1.
		return pageIndex + getSpacing();
	}

	public int getEndPageNumber()
	{
		return pageIndex + getPadding();
	}

	public boolean hasLeftEdge()
	{
		// Edges are reported only when this context was built with atEdge set, whatever the view
		// says.
		return atEdge && isBorderLeft();
	}

	public boolean hasTopEdge()
	{
		return atEdge && isBorderTop();
	}

	public boolean isBorderRight()
	{
		return view != null && view.isBorderRight();
	}

	public boolean isBorderBottom()
	{
		return view != null && view.isBorderBottom();
	}

	public int getSpacing()
	{
		if( view == null )
			return 1;

		return view.getSpacing();
	}

	public int getPadding()
	{
		if( view == null )
			return 1;

		return view.getPadding();
	}

	public boolean isBorderLeft()
	{
		return view != null && view.isBorderLeft();
	}

	public boolean isBorderTop()
	{
		return view != null && view.isBorderTop();
	}

	public Rectangle getBoundsOf( ReportGroup node, boolean includeChildren )
	{
		if( view == null )
			return null;

		Rectangle bounds= view.getBoundsOf( node, includeChildren );
		if( bounds == null )
			return null;

		return GraphicsScale.toDeviceRect( null, bounds );
	}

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

		Rectangle bounds= view.getItemBounds( item );
		if( bounds == null )
			return null;

		return bounds;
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

	protected int sequence= 0;

	/**
	 * This is a post-increment, so the first call returns 0.
	 */
	public int nextSequence()
	{
		return sequence++;
	}

	public void collectFields( Hashtable map )
	{
		// Only the first collection contributes fields. With no collections the map is left
		// unchanged.
		if( getObjectCollectionCount() > 0 )
			getObjectCollection( 0 ).collectFields( map );
	}

	public String getHitTooltip( int x, int y )
	{
		if( view == null )
			return null;

		return view.getHitTooltip( 
			GraphicsScale.toLogical( null, x ),
			GraphicsScale.toLogical( null, y ) );
	}
	
	public boolean isHitVisible( int x, int y )
	{
		if( view == null )
			return false;

		return view.isHitVisible( 		
			GraphicsScale.toLogical( null, x ),
			GraphicsScale.toLogical( null, y ) );
	}
	
	public String getHitLabel( int x, int y )
	{
		if( view == null )
			return null;

		return view.getHitLabel( 		
			GraphicsScale.toLogical( null, x ),
			GraphicsScale.toLogical( null, y ) );
	}
	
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

	public ItemCollection getLastObjectCollection()
	{
		// Vector.lastElement throws NoSuchElementException when nothing has been added. The other
		// getLast methods behave the same way.
		return (ItemCollection)objectCollections.lastElement();
	}

	public int getObjectCollectionCount()
	{
		return objectCollections.size();
	}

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

	public void addReportContext( ReportContext reportContext )
	{
		reportContexts.addElement( reportContext );
	}

	public int getReportContextCount()
	{
		return reportContexts.size();
	}

	public ReportContext getReportContext( int index )
	{
		return (ReportContext)reportContexts.elementAt( index );
	}

	public ReportContext getLastReportContext()
	{
		return (ReportContext)reportContexts.lastElement();
	}

	public void addTextObject( TextObject textObject )
	{
		textObjects.addElement( textObject );
	}

	public int getTextObjectCount()
	{
		return textObjects.size();
	}

	public TextObject getTextObject( int index )
	{
		return (TextObject)textObjects.elementAt( index );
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

	public void addGridLine( IntArrayTextElement gridLine )
	{
		gridLines.addElement( gridLine );
	}

	public int getGridLineCount()
	{
		return gridLines.size();
	}

	public IntArrayTextElement getGridLine( int index )
	{
		return (IntArrayTextElement)gridLines.elementAt( index );
	}

	public void addItem( ViewerItemBase item )
	{
		items.addElement( item );
	}

	/**
	 * The definition at index, or null for an index outside the table.
	 */
	public ViewerItemBase getItem( int index )
	{
		if( index < 0 || index >= items.size() )
			return null;

		return (ViewerItemBase)items.elementAt( index );
	}

	public LayoutBox getLayoutBox()
	{
		return layoutBox;
	}

	public void setLayoutBox( LayoutBox layoutBox )
	{
		this.layoutBox= layoutBox;
	}

	public FormatInfoSection getFormatInfo()
	{
		return formatInfo;
	}

	public void setFormatInfo( FormatInfoSection formatInfo )
	{
		this.formatInfo= formatInfo;
	}

	public FormatState getFormatState()
	{
		return formatState;
	}

	public void setFormatState( FormatState formatState )
	{
		this.formatState= formatState;
	}

	public ReportSectionContainer getSectionContainer()
	{
		return sectionContainer;
	}

	public void setSectionContainer( ReportSectionContainer container )
	{
		sectionContainer= container;
	}

	public void setCurrentCollection( int index )
	{
		// A negative index clears the current collection. An index past the end throws
		// ArrayIndexOutOfBoundsException.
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

	public void updateToggleState( ItemCollection collection )
	{
		// Once set, this flag stays set. Later collections are not scanned, and nothing here
		// clears it.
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

	public int getServerActionCount()
	{
		// Without a server action the count is 0, and setActionCode does nothing.
		return ( request == null ) ? 0 : request.getVersion();
	}

	public void setActionCode( int code )
	{
		if( request != null )
			request.raiseVersion( code );
	}

	protected boolean processRecord( TslvRecord record )
	{
		// The base class gets first chance at every record.
		if( super.processRecord( record ) )
			return true;

		// A null record marks the end of input. If nothing was received and the request was not
		// cancelled, the page is marked unfinished.
		if( record == null ) {
			if( !isRecordReceived() && !isCancelled() ) {
				finished= false;
				return false;
			}

			// On a completed or cancelled page, every section is marked finished and enabled.
			for( Enumeration e= sections.elements();
				e.hasMoreElements(); ) {
				Section section= (Section)e.nextElement();

				section.setCollapsed( true );
				section.setPrintable( true );
			}

			return true;
		}

		// A non-null record is always reported as consumed, even when no element could be built
		// from it.
		createElement( record );

		return true;
	}

	protected EPRecord createElement( TslvRecord record )
	{
		// Each failure is logged and returns null instead of throwing, so one bad record does not
		// stop the page.
		String key= EPRecord.getErrorName( record.tag );
		if( key == null ) {
			System.err.println( "Ignoring unknown EP record with tag = 0x" +
				HexFormatter.toHex( record.tag ) + "." );
			return null;
		}

		EPRecord element= EPRecord.createRecord( record.tag );
		if( element == null ) {
			System.err.println( "Couldn't instantiate an '" + key +
				"' object." );
			return null;
		}

		if( !element.read( record, this ) ) {
			System.err.println( "Couldn't initialize an '" + key + "' object." );
			return null;
		}

		return element;
	}

	EPRecord readNested( TslvRecord record )
		throws IOException
	{
		// Exactly one record is read from the nested stream. An empty stream raises EOFException,
		// while build failures return null.
		TslvInputStream input=
			new TslvInputStream( record.getStream() );

		TslvRecord nested= new TslvRecord();
		if( !input.readRecord( nested ) )
			throw new EOFException();

		return createElement( nested );
	}

	public void addToken( ReportToken token )
	{
		tokens.addElement( token );
	}

	public void resetTokens()
	{
		// Tokens are reset in the order they were added.
		for( Enumeration e= tokens.elements();
			e.hasMoreElements(); ) {
			ReportToken token= (ReportToken)e.nextElement();

			token.reset();
		}
	}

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

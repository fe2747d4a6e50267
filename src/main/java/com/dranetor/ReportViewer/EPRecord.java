package com.dranetor.ReportViewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Base of the page ("EP") records that a RenderContext reads, and the page-record factory.
 *
 * <pre>
 * The EP tag table.
 *
 * Tags 0, 400-405 (ET) and 500-520 (EM) are taken by other readers; EP tags are 1-106. Every
 * record is built by createRecord(tag) and then read by its read(TslvRecord, RenderContext).
 * Field codes: c = compact int, s = compact short, u8, u16 = unsigned short, i16 = short,
 * i32 = int (big-endian), col = colour (flag, blue, green, red; flag != 0 = none), str = string,
 * [..] = optional trailing fields. Indexes (#) are 0-based positions in per-page tables that the
 * same reply must have filled before: font# (tag 4), border# (5), format# (6), context# (7),
 * link# (10), definition# (24-34). Coordinates are twips.
 *
 * OBJ = the placed-object prefix: u8 flags (1 open top, 2 open bottom, 4 explicit bounds, 8 drawn,
 *       16 one nested TSLV record (tag 23) ends the data), s format#, s border#, s definition#,
 *       [c x, c y, c w, c h when flag 4, else the definition's]; the object joins the open band.
 * DEF = the definition prefix: c x, c y, c w, c h, c, c, c, c (definition table).
 * value = with the has-value bit, one value sized by the definition's (tag 25) value type:
 *       0-1 one byte, 2-3 and 8 i16, 4-5 and 9-10 i32, 6-7 double, 11-13 str, 15 two i32.
 * Text and hyperlink: an object's "tip" string shows in the status bar, its "hyperlink" string
 *       is opened on a click.
 *
 * Page structure
 *   1 ReportObjectView      page view: c width, c height, c left, c top, c right, c bottom
 *                           (margins raised to 360), c page number, c last page, u8 flags,
 *                           s shared flags, [c content width, c content height].
 *                           Flags: 1 this is the last page, 2 the last-page field is the total
 *                           page count, 4 the page count is not final, 8 the page is not complete.
 *                           Opens the page's section; it must precede the bands.
 *   2 PageSetupReader       str paper name, str description, str id, u16 orientation
 *                           (1 portrait), u16 paper code, u16 height, u16 width
 *   3 PageLayoutRecord      u8 (bit 0 portrait), i16 paper code; applied to the last tag 2
 *   4 FontRecord            font: i32, str face, str, u8 charset, u8 pitch/family, i32,
 *                           c size, c, i32 flags (2 italic, 4 underline, 8 strike-out),
 *                           i32 weight, col text colour, [u8 bit 0 rotated]
 *   5 BorderFormat          s left, s right, s top, s bottom line style (0-4), u8 flags,
 *                           col line, col background, c line width, s fill, s draw mode,
 *                           c edge offset, c, c, c, c, [c corner width, c corner height]
 *   6 ObjectFormatRecord    u8 flags (bit 0 visible), u8 horizontal alignment (0 default,
 *                           1 left, 2 centre, 3 right, 4 justified), s orientation (0, 90, 270)
 *   7 ParagraphContext      paragraph context, no data
 *   8 ParagraphIndentRecord  c first-line indent, c left indent, c right indent (last tag 7)
 *   9 ContextAttachment9    no data (attached to the last tag 7)
 *  10 IntArrayTextElement   group link: s n, n x c key, str group name
 *  11 LayoutBox             band start: c x, c y, c w, c h, col background, u8 kind (1 text,
 *                           2 field, 4 line, 8 box, 16 picture, 32 chart, 64 subreport,
 *                           +128 suppressed), s link# for kinds 1 and 2
 *  12 LayoutBoxEndRecord    band end, no data
 *  13 FieldObject           text: OBJ, s context#, s font#, u16 line count, u8 flags
 *                           (1 align left, 2 align right, 4 ten decoration strings follow,
 *                           8 has value), line count x str
 *  14 LineElement           line: c left, c top, c right, c bottom, s definition#, s format#,
 *                           s border#
 *  15 ReportBorderBox       box: as 14
 *  16 ReportObjectCollection  no data; opens a picture collection and makes it current
 *  17 BitmapElement         s picture index, a DIB (BITMAPINFOHEADER, palette, bits,
 *                           little-endian) into the current collection
 *  18 PictureObject         picture: OBJ, s picture index, [str tip, str hyperlink]
 *  19 PictureCollectionSelectRecord  s collection index: makes that collection current
 *  20 Section               no data: a nested section becomes current
 *  21 SubreportSection      s value: as 20
 *  22 SectionEndRecord      no data: the current section is added to the page's sections
 *                           (the page view is index 0; tag 58 of level n draws index n + 1,
 *                           which must be a tag 21) and no section is current
 *  23 NestedVersionMarker   no data (the nested record of OBJ flag 16)
 * Definitions (DEF, then)
 *  24 ItemDefinition        nothing more
 *  25 ReportItemRecord      str name, s value type, u8 (low 4 kind, 16 hidden, 32 locked),
 *                           [str display name]
 *  26 TextObjectDefinition  [str display name]
 *  27 PictureDefinition     str title, [str display name]
 *  28 SubreportDefinition   [str title]: the subreport name of subreport links (tags 56-58)
 *  29 CrossTabDefinition    u8 (1 bold, 2 italic, 4 underline, 8 strike), col, s, s, [str]
 *  30 ChartDefinition       u8 style flags, [str display name]
 *  31 MapDefinition         u8 flags, [str display name]
 *  32 FlagElement           u8
 *  33 FlagByteFormat        u8
 *  34 StaticTextStartRecord nothing more; the paragraph records that follow (39-53) fill its
 *                           text, drawn by the objects that name it as definition (59-61)
 * Rich text: a text holder (34-38) opens a format state; 39 adds a paragraph to it, 41 a line
 * to the last paragraph, 43 a tab stop to the last paragraph, 45-52 text runs to the last line.
 * Runs collect in a group; 51/52 end a group (a tab): every line's last group must end with one.
 *  35 LinkTextStartRecord   s definition#, [c baseline origin]; the next tag 57 takes it
 *  36 TextElement           OBJ, s offset x, s offset y
 *  37 FormattedTextInstanceStartRecord      36, [str tip, str hyperlink, c baseline origin,
 *                           u8 bit 0 has value, value, nested record]
 *  38 FormattedTextInCTInstanceStartRecord  36, s, s, [as 37]
 *  39 ParagraphRecord       paragraph: s alignment (1 left, 2 centre, 3 right), c first-line
 *                           indent, c left indent, c right indent, [s spacing mode, mode 0:
 *                           i16 i16 line-spacing factor 16.16, mode 1: i32 line step, else i32;
 *                           i32 first-line indent]
 *  40 VersionedParagraphRecord  as 39
 *  41 TextLineRecord        line: [c position, 0 = flowing; else baseline at origin - position]
 *  42 VersionedTextLineRecord  as 41
 *  43 TabStopRecord         tab stop: c position, s alignment (1 left, 2 centre, 3 right,
 *                           5 decimal)
 *  44 VersionedTabStopRecord  as 43
 *  45 RunRecord             s font# (kept by no group)
 *  46 TextRunRecord         text run: s font#, str text, [c character spacing]
 *  47 VersionedTextRunRecord  as 46
 *  48 EmptyRunRecord        empty run: s font#
 *  49 VersionedEmptyRunRecord  as 48
 *  50 RunRecord50           as 45
 *  51 TabRunRecord          group end: s font#
 *  52 VersionedTabRunRecord  as 51
 *  53 RichTextEndRecord     no data: ends the rich text
 *  54 RichTextEndRecord54   as 53
 * Placed objects
 *  55 ReportObject          OBJ (draws its border format only)
 *  56 SubreportLink         subreport link: OBJ, s font#
 *  57 SubreportTextLink     56, str text, str name, [str tip, str hyperlink, nested record]
 *  58 DrillDownSection      56, s level, [str tip, str hyperlink, str name, nested record]
 *  59 StaticTextObject      OBJ, s first line, s last line (1-based; definition: tag 34)
 *  60 StaticTextInstance    59, [str tip, str hyperlink, c baseline origin, u8 bit 0 has
 *                           value, value, nested record]
 *  61 StaticTextInCTInstance  59, s, s, [as 60]
 *  62 FieldInstance         13, [str tip, str hyperlink, value, nested record]
 *  63 FieldInCTInstance     13, s, s, [as 62]
 *  64 ReportSectionReader   OBJ, [str tip, str hyperlink, nested record]
 *  65 ShortSectionRecord    OBJ, str tip, str hyperlink, nested record
 *  66 WaitIndicator         c x, c y, c w, c h, str name
 *  67 DelegatingRenderer    no data: draws the open cross-tab (68) here and closes it
 *  68 CrossTabObject        cross-tab: OBJ, [str tip, str hyperlink, c, c, c, c, nested]
 *  69 MapObject             map: as 18 (definition tag 31)
 *  70 ShortSkipRecord       18, i16 after the hyperlink
 *  71 DefaultControlStub    as 18
 *  72 PlainPictureObject    as 18
 *  73 ChartObject           chart: as 18
 *  74 CrossTabCell          cross-tab cell: c x, c y, c w, c h, col fill (into tag 68)
 *  75 HeaderRecord          74, s revision, [u8 bit 0 filled]
 *  76 CrossTabColumnRecord  74, [u8 bit 0 filled]
 * Attached to the last tag 7, no data: 77 ContextAttachment77, 78 ContextAttachment78,
 *   79 ContextAttachment79, 80 SimpleElementReader, 81 ContextAttachment81,
 *   82 ContextAttachment82; 83 ContextAttachment82Removal clears what 82 attached.
 * Version markers, no data: 84 EpilogueRecord, 85 VersionMarker85, 86 VersionMarker86,
 *   87 VersionMarker87, 88 VersionMarker88, 89 VersionMarker89, 90 VersionMarker90.
 *  91 SectionCompleteRecord  no data: the current section is marked done, observers are told
 *  92 SectionCompleteRecord92, 93 SectionCompleteRecord93: as 91
 *  94 BlankPicture, 95 VersionedBlankPicture: s picture index, no picture data
 *  96-103 no data, no effect: IgnoredRecord96, IgnoredRecord97, IgnoredRecord98, IgnoredRecord99,
 *   IgnoredRecord100, IgnoredRecord101, IgnoredRecord102, IgnoredRecord103
 *  104 ReportRecord, 105 EmptySectionStub, 106 PictureCollectionRecord: as 16
 *
 * A page reply therefore looks like: 4/5/6/7/10/24-34 tables, 1 page view, then bands
 * (11 ... 12) holding objects, 14/15 lines and boxes, 16/17 pictures before the objects that
 * show them (18).
 * </pre>
 */
class EPRecord
{
	/**
	 * The tag table: RECORDS[tag] is the class read for that tag.
	 */
	private static final Class[] RECORDS= {
		null,                                       //   0 taken (EEndOfFile)
		ReportObjectView.class,                     //   1
		PageSetupReader.class,                      //   2
		PageLayoutRecord.class,                     //   3
		FontRecord.class,                           //   4
		BorderFormat.class,                         //   5
		ObjectFormatRecord.class,                   //   6
		ParagraphContext.class,                     //   7
		ParagraphIndentRecord.class,                //   8
		ContextAttachment9.class,                   //   9
		IntArrayTextElement.class,                  //  10
		LayoutBox.class,                            //  11
		LayoutBoxEndRecord.class,                   //  12
		FieldObject.class,                          //  13
		LineElement.class,                          //  14
		ReportBorderBox.class,                      //  15
		ReportObjectCollection.class,               //  16
		BitmapElement.class,                        //  17
		PictureObject.class,                        //  18
		PictureCollectionSelectRecord.class,        //  19
		Section.class,                              //  20
		SubreportSection.class,                     //  21
		SectionEndRecord.class,                     //  22
		NestedVersionMarker.class,                  //  23
		ItemDefinition.class,                       //  24
		ReportItemRecord.class,                     //  25
		TextObjectDefinition.class,                 //  26
		PictureDefinition.class,                    //  27
		SubreportDefinition.class,                  //  28
		CrossTabDefinition.class,                   //  29
		ChartDefinition.class,                      //  30
		MapDefinition.class,                        //  31
		FlagElement.class,                          //  32
		FlagByteFormat.class,                       //  33
		StaticTextStartRecord.class,                //  34
		LinkTextStartRecord.class,                  //  35
		TextElement.class,                          //  36
		FormattedTextInstanceStartRecord.class,     //  37
		FormattedTextInCTInstanceStartRecord.class, //  38
		ParagraphRecord.class,                      //  39
		VersionedParagraphRecord.class,             //  40
		TextLineRecord.class,                       //  41
		VersionedTextLineRecord.class,              //  42
		TabStopRecord.class,                        //  43
		VersionedTabStopRecord.class,               //  44
		RunRecord.class,                            //  45
		TextRunRecord.class,                        //  46
		VersionedTextRunRecord.class,               //  47
		EmptyRunRecord.class,                       //  48
		VersionedEmptyRunRecord.class,              //  49
		RunRecord50.class,                          //  50
		TabRunRecord.class,                         //  51
		VersionedTabRunRecord.class,                //  52
		RichTextEndRecord.class,                    //  53
		RichTextEndRecord54.class,                  //  54
		ReportObject.class,                         //  55
		SubreportLink.class,                        //  56
		SubreportTextLink.class,                    //  57
		DrillDownSection.class,                     //  58
		StaticTextObject.class,                     //  59
		StaticTextInstance.class,                   //  60
		StaticTextInCTInstance.class,               //  61
		FieldInstance.class,                        //  62
		FieldInCTInstance.class,                    //  63
		ReportSectionReader.class,                  //  64
		ShortSectionRecord.class,                   //  65
		WaitIndicator.class,                        //  66
		DelegatingRenderer.class,                   //  67
		CrossTabObject.class,                       //  68
		MapObject.class,                            //  69
		ShortSkipRecord.class,                      //  70
		DefaultControlStub.class,                   //  71
		PlainPictureObject.class,                   //  72
		ChartObject.class,                          //  73
		CrossTabCell.class,                         //  74
		HeaderRecord.class,                         //  75
		CrossTabColumnRecord.class,                 //  76
		ContextAttachment77.class,                  //  77
		ContextAttachment78.class,                  //  78
		ContextAttachment79.class,                  //  79
		SimpleElementReader.class,                  //  80
		ContextAttachment81.class,                  //  81
		ContextAttachment82.class,                  //  82
		ContextAttachment82Removal.class,           //  83
		EpilogueRecord.class,                       //  84
		VersionMarker85.class,                      //  85
		VersionMarker86.class,                      //  86
		VersionMarker87.class,                      //  87
		VersionMarker88.class,                      //  88
		VersionMarker89.class,                      //  89
		VersionMarker90.class,                      //  90
		SectionCompleteRecord.class,                //  91
		SectionCompleteRecord92.class,              //  92
		SectionCompleteRecord93.class,              //  93
		BlankPicture.class,                         //  94
		VersionedBlankPicture.class,                //  95
		IgnoredRecord96.class,                      //  96
		IgnoredRecord97.class,                      //  97
		IgnoredRecord98.class,                      //  98
		IgnoredRecord99.class,                      //  99
		IgnoredRecord100.class,                     // 100
		IgnoredRecord101.class,                     // 101
		IgnoredRecord102.class,                     // 102
		IgnoredRecord103.class,                     // 103
		ReportRecord.class,                         // 104
		EmptySectionStub.class,                     // 105
		PictureCollectionRecord.class               // 106
	};

	/**
	 * The record name of a tag, or null when the tag is no page record.
	 */
	public static String getTagName( int tag )
	{
		if( tag < 0 || tag >= RECORDS.length || RECORDS[ tag ] == null )
			return null;

		String name= RECORDS[ tag ].getName();
		return "EP" + name.substring( name.lastIndexOf( '.' ) + 1 );
	}

	/**
	 * A new, unread record for a tag, or null when the tag is no page record.
	 */
	public static EPRecord createRecord( int tag )
	{
		if( getTagName( tag ) == null )
			return null;

		try {
			return (EPRecord)RECORDS[ tag ].newInstance();
		} catch( Exception e ) {
			return null;
		}
	}

	/**
	 * Reads the record's data and registers it with the context. A record without data reads
	 * nothing and succeeds.
	 */
	public boolean read( TslvRecord record, RenderContext context )
	{
		return true;
	}

	/**
	 * Paints the record with its origin at x, y (logical units). A record that shows nothing
	 * paints nothing.
	 */
	public void paint( Graphics g, int x, int y, Component observer, Rectangle clip )
	{
	}

	/**
	 * Whether painting at x, y may touch the clip; without bounds of its own a record always
	 * may.
	 */
	public boolean intersects( Graphics g, int x, int y, Rectangle clip )
	{
		return true;
	}
}

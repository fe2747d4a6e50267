package com.dranetor.ReportViewer;

import java.awt.Point;

/**
 *
 * This class holds the parameters of a request made by the report viewer.
 *
 */
public class ViewerRequest {

  /**
   * Value for {@link #getRequestType()} indicating that no request
   * needs to be made.
   */
  public static final int NONE = 0;
  /**
   * Value for {@link #getRequestType()} indicating that a
   * <code>get_pg</code> request needs to be made:  get a report page.
   */
  public static final int GET_PAGE = 1;
  /**
   * Value for {@link #getRequestType()} indicating that a
   * <code>get_ttl</code> request needs to be made:  get the group tree.
   */
  public static final int GET_GROUP_TREE = 2;
  /**
   * Value for {@link #getRequestType()} indicating that a
   * <code>nav</code> request needs to be made:  get navigation data.
   */
  public static final int NAVIGATE = 3;
  /**
   * Value for {@link #getRequestType()} indicating that a
   * <code>get_lpg</code> request needs to be made:  get last report page.
   */
  public static final int GET_LAST_PAGE = 4;
  /**
   * Value for {@link #getRequestType()} indicating that a
   * <code>rfsh</code> request needs to be made:  refresh a report page.
   */
  public static final int REFRESH = 5;
  /**
   * Value for {@link #getRequestType()} indicating that a
   * <code>srch</code> request needs to be made:  search for text.
   */
  public static final int SEARCH = 6;
  /**
   * Value for {@link #getRequestType()} indicating that a
   * <code>bsrch</code> request needs to be made: search for bookmark text.
   */
  public static final int BOOKMARK_SEARCH = 7;
  /**
   * Value for {@link #getRequestType()} indicating that a
   * <code>chrt_dd</code> request needs to be made:  drill down ("zoom") into
   * a chart.
   */
  public static final int CHART_DRILL = 8;
  /**
   * Value for {@link #getRequestType()} indicating that a
   * <code>map_dd</code> request needs to be made:  drill down ("zoom") into
   * a map.
   */
  public static final int MAP_DRILL = 9;

    /**
   * Value for {@link #getRequestType()} indicating that an
   * <code>export</code> request needs to be made:  export the report.
   */
  public static final int EXPORT = 10;

  /**
   * Returns one of the type codes listed above.
   */
  public int getRequestType()
  { return this.requestType; }

  /**
   * Returns the request name for the request type, or null if no request
   * needs to be made.
   */
  public String getRequestName()
  {
    // Each name pairs with one type constant; NONE and any unknown code return null.
    switch (requestType) {
    case GET_PAGE:
      return "get_pg";
    case GET_GROUP_TREE:
      return "get_ttl";
    case NAVIGATE:
      return "nav";
    case GET_LAST_PAGE:
      return "get_lpg";
    case REFRESH:
      return "rfsh";
    case SEARCH:
      return "srch";
    case BOOKMARK_SEARCH:
      return "bsrch";
    case CHART_DRILL:
      return "chrt_dd";
    case MAP_DRILL:
      return "map_dd";
    case EXPORT:
      return "export";
    default:
      return null;
    }
  }

  /**
   * Returns the page index associated with this request.
   */
  public int getPageNumber()
  { return this.pageNumber; }

  /**
   * Returns whether the viewer accepts a page the server has not finished
   * (incomplete_page=1).
   */
  public boolean acceptsIncompletePage()
  { return this.incompletePage; }

  /**
   * Returns whether the viewer accepts a page count that is not yet known
   * (incomplete_page_count=1).
   */
  public boolean acceptsIncompletePageCount()
  { return this.incompletePageCount; }

  /**
   * Returns whether smart images were requested. Only the refresh and page requests set it.
   */
  public boolean wantsSmartImages()
  { return smartImages; }

  /**
   * Returns whether this request is for an on-demand subreport.
   */
  public boolean hasSubreport()
  { return (null != subreport); }

  /**
   * Returns the subreport as sent in subrpt=.
   */
  public String getSubreportName()
  { return subreport.toRequestValue(); }

  /**
   * Returns whether this request has the group path of a drill-down view (brch=).
   */
  public boolean hasBranchIndexes()
  { return (null != branchIndexes); }

  /**
   * Returns the drill-down view's group path.
   */
  public int[] getBranchIndexes()
  { return this.branchIndexes; }

  /**
   * Returns the number of branch indexes.
   */
  public int getBranchIndexCount()
  { return this.branchIndexes.length; }

  /**
   * Returns a particular branch index as read from this request.
   */
  public int getBranchIndex(int index)
  { return this.branchIndexes[index]; }

  /**
   * Returns whether this request has group indexes.
   */
  public boolean hasGroupIndexes()
  { return (null != groupIndexes); }

  /**
   * Returns the group indexes associated with this request.
   */
  public int[] getGroupIndexes()
  { return this.groupIndexes; }

  /**
   * Returns the number of group indexes.
   */
  public int getGroupIndexCount()
  { return this.groupIndexes.length; }

  /**
   * Returns a particular group index as read from this request.
   */
  public int getGroupIndex(int index)
  { return this.groupIndexes[index]; }

  /**
   * Returns search text associated with a search request.
   */
  public String getSearchText()
  { return this.searchText; }

  /**
   * Returns bookmark text associated with a search request.
   */
  public String getBookmark()
  { return this.bookmark; }

  /**
   * Returns the point of a drill-down request.
   */
  public Point getPoint()
  { return this.point; }

  /**
   * Returns the index where bookmarks should begin.
   */
  public int getBookmarkIndex()
  { return this.bookmarkIndex; }

  /**
   * Returns the export format of an export request, or -1.
   */
  public int getExportFormat()
  { return this.exportFormat; }

  /**
   * Returns the first page of an export request's range, or 0.
   */
  public int getExportStartPage() { return this.exportStartPage; }

  /**
   * Returns the last page of an export request's range, or 0.
   */
  public int getExportStopPage() { return this.exportStopPage; }

 /**
  * Returns the path of the group whose subtree is requested (ttl_info=).
  */
  public int[] getSubtreeIndexes() { return subtreeIndexes; }

  /**
   * Returns the number of subtree indexes.
   */
  public int getSubtreeIndexCount() { return this.subtreeIndexes.length; }

  /**
   * Returns whether this request asks for a group's subtree
   */
  public boolean hasSubtreeIndexes()
  { return (null != subtreeIndexes); }

  /**
   * Returns a particular subtree index as read from this request.
   */
  public int getSubtreeIndex(int index)
  { return this.subtreeIndexes[index]; }

  /**
   * Initializes the request with a refresh request.
   *
   * @param index  Page index to start refreshing at.
   * @param incompletePage  Whether an unfinished page is accepted.
   * @param incompletePageCount  Whether an unknown page count is accepted.
   * @param smartImages  Whether smart images are requested.
   */
  public void setRefreshRequest(int index, boolean incompletePage, boolean incompletePageCount,
                                boolean smartImages)
  { this.requestType = REFRESH;
    // Each set call writes only the fields it names. Indexes, subreport and everything else keep
    // whatever an earlier call left.
    this.pageNumber = index;
    this.incompletePage = incompletePage;
    this.incompletePageCount = incompletePageCount;
    this.smartImages = smartImages;
  }

  /**
   * Initializes the request with a group-tree request.
   *
   * @param branch  The group path of the drill-down view, or null.
   * @param subreport  The subreport whose group tree is needed, or null.
   *
   * @see #setSubtreeRequest
   */
  public void setGroupTreeRequest(int[] branch, SubreportKey subreport)
  { setSubtreeRequest(branch, subreport, null); }

  /**
   * Sets up a group-tree request for the subtree of one group.
   *
   * @param branch  The group path of the drill-down view, or null.
   * @param subreport  The subreport whose group tree is needed, or null.
   * @param subtree  The path of the group whose subtree is needed, or null
   * for the whole tree.
   *
   * @see #setGroupTreeRequest
   */
  public void setSubtreeRequest(int[] branch, SubreportKey subreport,
                                int[] subtree)
  { this.requestType = GET_GROUP_TREE;
    // subtree may be null, as setGroupTreeRequest passes; hasSubtreeIndexes then returns false.
    this.branchIndexes = branch;
    this.subreport = subreport;
    this.subtreeIndexes = subtree;
  }

  /**
   * Initializes a navigation request.
   *
   * @param branch  The group path of the drill-down view, or null.
   * @param subreport  The subreport whose tree needs to be navigated, or null.
   * @param groups  Indexes that define the path to the group node needing
   * navigation.
   */
  public void setNavigateRequest(int[] branch, SubreportKey subreport, int[] groups)
  { this.requestType = NAVIGATE;
    this.branchIndexes = branch;
    this.subreport = subreport;
    // This is the only setter that writes group indexes.
    this.groupIndexes = groups;
  }

  /**
   * Initializes a last-page request.
   *
   * @param branch  The group path of the drill-down view, or null.
   * @param subreport  The subreport whose last page is needed, or null.
   */
  public void setLastPageRequest(int[] branch, SubreportKey subreport)
  { this.requestType = GET_LAST_PAGE;
    this.branchIndexes = branch;
    // Sets no page number; getPageNumber keeps its previous value.
    this.subreport = subreport;
  }

  /**
   * Initializes a get-page request.
   *
   * @param branch  The group path of the drill-down view, or null.
   * @param subreport  The subreport to contact, or null.
   * @param index  Index of the page whose data is needed.
   * @param incompletePage  Whether an unfinished page is accepted.
   * @param incompletePageCount  Whether an unknown page count is accepted.
   * @param smartImages  Whether smart images are requested.
   */
  public void setPageRequest(int[] branch, SubreportKey subreport, int index,
                             boolean incompletePage, boolean incompletePageCount,
                             boolean smartImages)
  { this.requestType = GET_PAGE;
    this.branchIndexes = branch;
    this.subreport = subreport;
    // The page number and the three flags are stored together here.
    this.pageNumber = index;
    this.incompletePage = incompletePage;
    this.incompletePageCount = incompletePageCount;
    this.smartImages = smartImages;
  }

  /**
   * Initializes a page search request.
   *
   * @param branch  The group path of the drill-down view, or null.
   * @param subreport  The subreport whose pages need to be searched, or null.
   * @param index  The index to start searching at.
   * @param text  The search text.
   */
  public void setSearchRequest(int[] branch, SubreportKey subreport, int index,
                               String text)
  { this.requestType = SEARCH;
    this.branchIndexes = branch;
    this.subreport = subreport;
    this.pageNumber = index;
    // Only the text is stored; the three page flags stay as an earlier call set them, or false.
    this.searchText = text;
  }

  /**
   * Initializes a bookmark-search request.
   *
   * @param branch  The group path of the drill-down view, or null.
   * @param subreport  The subreport whose pages need to be searched, or null.
   * @param text  The search text.
   * @param index  The index to start searching at.
   * @param start  The index of the bookmark list to start at in the
   * viewer.
   */
  public void setBookmarkSearchRequest(int[] branch, SubreportKey subreport,
                                       String text, int index, int start)
  { this.requestType = BOOKMARK_SEARCH;
    this.branchIndexes = branch;
    this.subreport = subreport;
    this.pageNumber = index;
    this.bookmark = text;
    // bookmarkIndex stays -1 until a bookmark search sets it.
    this.bookmarkIndex = start;
  }

  /**
   * Initializes a chart-drill request.
   *
   * @param branch  The group path of the drill-down view, or null.
   * @param subreport  The subreport containing the chart, or null.
   * @param index  Index of the page containing the chart.
   * @param x,y  Coordinates at which to act as if the user clicked.
   */
  public void setChartDrillRequest(int[] branch, SubreportKey subreport, int index,
                                   int x, int y)
  { this.requestType = CHART_DRILL;
    this.branchIndexes = branch;
    this.subreport = subreport;
    this.pageNumber = index;
    // A new Point is made on each call, so a Point returned earlier by getPoint is not changed.
    this.point = new Point(x, y);
  }

  /**
   * Initializes a map-drill request.
   *
   * @param branch  The group path of the drill-down view, or null.
   * @param subreport  The subreport containing the map, or null.
   * @param index  Index of the page containing the map.
   * @param x,y  Coordinates at which to act as if the user clicked.
   */
  public void setMapDrillRequest(int[] branch, SubreportKey subreport, int index,
                                 int x, int y)
  { this.requestType = MAP_DRILL;
    this.branchIndexes = branch;
    this.subreport = subreport;
    this.pageNumber = index;
    this.point = new Point(x, y);
  }

/**
   * Initializes an export request.
   *
   * @param branch  The group path of the drill-down view, or null.
   * @param subreport  The subreport to export, or null.
   * @param format  the export format (sent as export_fmt=)
   * @param startPage  the first page to export, or 0 for an open start
   * @param stopPage  the last page to export, or 0 for an open end
   */
  public void setExportRequest(int[] branch, SubreportKey subreport,
                               int format, int startPage, int stopPage)
  { this.requestType = EXPORT;
    this.branchIndexes = branch;
    this.subreport = subreport;
    // A format of -1, the default, sends no export_fmt=.
    this.exportFormat= format;
    this.exportStartPage = startPage;
    this.exportStopPage = stopPage;
  }


  /**
   * Defaults: type NONE, -1 for the bookmark index and export format, 0 for the other numbers, and
   * null for arrays, strings and subreport.
   */
  protected int requestType = NONE;
  protected int pageNumber = 0;
  protected boolean incompletePage = false;
  protected boolean incompletePageCount = false;
  protected boolean smartImages = false;
  /**
   * Arrays are stored as passed, not copied, so later changes by the caller show through the
   * getters. The count and element getters throw NullPointerException while the array is null;
   * check the has method first.
   */
  protected int[] branchIndexes = null;
  protected int[] groupIndexes = null;
  protected String searchText = null;
  protected String bookmark = null;
  protected Point point = null;
  protected int bookmarkIndex = -1;
  protected int exportFormat = -1;
  protected int exportStartPage = 0;
  protected int exportStopPage = 0;
  /**
   * getSubreportName throws NullPointerException while this is null; check hasSubreport first.
   */
  protected SubreportKey subreport = null;
  protected int[] subtreeIndexes = null;
}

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
   * <code>get_ttl</code> request needs to be made:  get a report title.
   */
  public static final int GET_TITLE = 2;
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
    case GET_TITLE:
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
   * Returns whether this request needs records sorted in ascending
   * order.
   */
  public boolean isAscending()
  { return this.ascending; }

  /**
   * Returns whether this request is case sensitive.
   */
  public boolean isCaseSensitive()
  { return this.caseSensitive; }

  /**
   * Returns whether whole-word matching was requested. Only the refresh and page requests set it.
   */
  public boolean isWholeWord()
  { return wholeWord; }

  /**
   * Returns whether this request has a target.
   */
  public boolean hasTarget()
  { return (null != target); }

  /**
   * Returns the description of the target.
   */
  public String getTargetName()
  { return target.toDescription(); }

  /**
   * Returns whether this request has page indexes.
   */
  public boolean hasPageIndexes()
  { return (null != pageIndexes); }

  /**
   * Returns the page indexes associated with this request.
   */
  public int[] getPageIndexes()
  { return this.pageIndexes; }

  /**
   * Returns the number of page indexes.
   */
  public int getPageIndexCount()
  { return this.pageIndexes.length; }

  /**
   * Returns a particular page index as read from this request.
   */
  public int getPageIndex(int index)
  { return this.pageIndexes[index]; }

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
   * Returns the last page index of an export request.
   */
  public int getDrillIndex()
  { return this.drillIndex; }

  /**
   * Returns the row index of an export request.
   */
  public int getRowIndex() { return this.rowIndex; }

  /**
   * Returns the column index of an export request.
   */
  public int getColumnIndex() { return this.columnIndex; }

 /**
  * Returns the sub report indexes associated with this request.
  */
  public int[] getSubIndexes() { return subIndexes; }

  /**
   * Returns the number of sub report indexes.
   */
  public int getSubIndexCount() { return this.subIndexes.length; }

  /**
   * Returns whether this request has sub report indexes
   */
  public boolean hasSubIndexes()
  { return (null != subIndexes); }

  /**
   * Returns a particular sub report index as read from this request.
   */
  public int getSubIndex(int index)
  { return this.subIndexes[index]; }

  /**
   * Initializes the request with a refresh request.
   *
   * @param index  Page index to start refreshing at.
   * @param ascend  Whether ascending order is requested.
   * @param _case  Whether the request is case sensitive.
   * @param wholeWord  Whether whole words are matched.
   */
  public void setRefreshRequest(int index, boolean ascend, boolean _case,
                                boolean wholeWord)
  { this.requestType = REFRESH;
    // Each set call writes only the fields it names. Indexes, target and everything else keep
    // whatever an earlier call left.
    this.pageNumber = index;
    this.ascending = ascend;
    this.caseSensitive = _case;
    this.wholeWord = wholeWord;
  }

  /**
   * Initializes the request with a title request.
   *
   * @param indexes  Indexes that define the path to the top-level report
   * object whose title is needed.
   * @param target  The top-level report object whose title is needed.
   *
   * @see #setTitleRequestWithSubs
   */
  public void setTitleRequest(int[] indexes, RecordKey target)
  { setTitleRequestWithSubs(indexes, target, null); }

  /**
   * Sets up a title request.
   *
   * @param indexes  Indexes that define the path to the top-level report
   * object whose title is needed.
   * @param target  The top-level report object whose title is needed.
   * @param subs  Indexes that define the path to a sub-report object whose
   * title is needed.
   *
   * @see #setTitleRequest
   */
  public void setTitleRequestWithSubs(int[] indexes, RecordKey target,
                                      int[] subs)
  { this.requestType = GET_TITLE;
    // subs may be null, as setTitleRequest passes; hasSubIndexes then returns false.
    this.pageIndexes = indexes;
    this.target = target;
    this.subIndexes = subs;
  }

  /**
   * Initializes a navigation request.
   *
   * @param pages  Indexes that define the path to the top-level report object
   * whose tree needs to be navigated.
   * @param target  Reference to the top-level report object whose tree needs
   * to be navigated.
   * @param groups  Indexes that define the path to the group node needing
   * navigation.
   */
  public void setNavigateRequest(int[] pages, RecordKey target, int[] groups)
  { this.requestType = NAVIGATE;
    this.pageIndexes = pages;
    this.target = target;
    // This is the only setter that writes group indexes.
    this.groupIndexes = groups;
  }

  /**
   * Initializes a last-page request.
   *
   * @param indexes  Indexes that define the path to the top-level report object
   * whose last page is needed.
   * @param target  Reference to the top-level report object whose last page
   * is needed.
   */
  public void setLastPageRequest(int[] indexes, RecordKey target)
  { this.requestType = GET_LAST_PAGE;
    this.pageIndexes = indexes;
    // Sets no page number; getPageNumber keeps its previous value.
    this.target = target;
  }

  /**
   * Initializes a get-page request.
   *
   * @param indexes  Page indexes defining the path to the top-level report
   * object to contact.
   * @param target  Top-level report object to contact.
   * @param index  Index of the page whose data is needed.
   * @param ascend  Whether ascending order is requested.
   * @param _case  Whether the request is case sensitive.
   * @param wholeWord  Whether whole words are matched.
   */
  public void setPageRequest(int[] indexes, RecordKey target, int index,
                             boolean ascend, boolean _case, boolean wholeWord)
  { this.requestType = GET_PAGE;
    this.pageIndexes = indexes;
    this.target = target;
    // The page number, sort order and match flags are stored together here.
    this.pageNumber = index;
    this.ascending = ascend;
    this.caseSensitive = _case;
    this.wholeWord = wholeWord;
  }

  /**
   * Initializes a page search request.
   *
   * @param indexes  The indexes that point to the top-level report object whose
   * pages need to be searched.
   * @param target  Reference to the top-level report object whose pages need
   * to be searched.
   * @param index  The index to start searching at.
   * @param text  The search text.
   */
  public void setSearchRequest(int[] indexes, RecordKey target, int index,
                               String text)
  { this.requestType = SEARCH;
    this.pageIndexes = indexes;
    this.target = target;
    this.pageNumber = index;
    // Only the text is stored; the case and whole-word flags stay as an earlier call set them, or
    // false.
    this.searchText = text;
  }

  /**
   * Initializes a bookmark-search request.
   *
   * @param indexes  Indexes that point to the top-level report object whose
   * pages need to be searched.
   * @param target  Reference to the top-level report object whose pages need
   * to be searched.
   * @param text  The search text.
   * @param index  The index to start searching at.
   * @param start  The index of the bookmark list to start at in the
   * viewer.
   */
  public void setBookmarkSearchRequest(int[] indexes, RecordKey target,
                                       String text, int index, int start)
  { this.requestType = BOOKMARK_SEARCH;
    this.pageIndexes = indexes;
    this.target = target;
    this.pageNumber = index;
    this.bookmark = text;
    // bookmarkIndex stays -1 until a bookmark search sets it.
    this.bookmarkIndex = start;
  }

  /**
   * Initializes a chart-drill request.
   *
   * @param indexes  Indexes that define the path to the top-level report
   * object containing the chart.
   * @param target  Reference to the top-level report object containing
   * the chart.
   * @param index  Index of the page containing the chart.
   * @param x,y  Coordinates at which to act as if the user clicked.
   */
  public void setChartDrillRequest(int[] indexes, RecordKey target, int index,
                                   int x, int y)
  { this.requestType = CHART_DRILL;
    this.pageIndexes = indexes;
    this.target = target;
    this.pageNumber = index;
    // A new Point is made on each call, so a Point returned earlier by getPoint is not changed.
    this.point = new Point(x, y);
  }

  /**
   * Initializes a map-drill request.
   *
   * @param indexes  Indexes that define the path to the top-level report
   * object containing the map.
   * @param target  Reference to the top-level report object containing
   * the map.
   * @param index  Index of the page containing the map.
   * @param x,y  Coordinates at which to act as if the user clicked.
   */
  public void setMapDrillRequest(int[] indexes, RecordKey target, int index,
                                 int x, int y)
  { this.requestType = MAP_DRILL;
    this.pageIndexes = indexes;
    this.target = target;
    this.pageNumber = index;
    this.point = new Point(x, y);
  }

/**
   * Initializes an export request.
   *
   * @param indexes  Indexes that define the path to the top-level report
   * object to export.
   * @param target   Reference to the top-level report object to export.
   * @param lastPage  the page index for the last page to export
   * @param lastRow  the row index for the last row to export
   * @param lastCol  the column index for the last column to export
   */
  public void setExportRequest(int[] indexes, RecordKey target,
                               int lastPage, int lastRow, int lastCol)
  { this.requestType = EXPORT;
    this.pageIndexes = indexes;
    this.target = target;
    // The last page is stored in drillIndex, which getDrillIndex returns.
    this.drillIndex= lastPage;
    this.rowIndex = lastRow;
    this.columnIndex = lastCol;
  }


  /**
   * Defaults: type NONE, -1 for the bookmark and drill indexes, 0 for the other numbers, and null
   * for arrays, strings and target.
   */
  protected int requestType = NONE;
  protected int pageNumber = 0;
  protected boolean ascending = false;
  protected boolean caseSensitive = false;
  protected boolean wholeWord = false;
  /**
   * Arrays are stored as passed, not copied, so later changes by the caller show through the
   * getters. The count and element getters throw NullPointerException while the array is null;
   * check the has method first.
   */
  protected int[] pageIndexes = null;
  protected int[] groupIndexes = null;
  protected String searchText = null;
  protected String bookmark = null;
  protected Point point = null;
  protected int bookmarkIndex = -1;
  protected int drillIndex = -1;
  protected int rowIndex = 0;
  protected int columnIndex = 0;
  /**
   * getTargetName throws NullPointerException while this is null; check hasTarget first.
   */
  protected RecordKey target = null;
  protected int[] subIndexes = null;
}

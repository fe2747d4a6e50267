package com.dranetor.ReportViewer;

import java.awt.Point;

/**
 * Link to an on-demand subreport, made from a click on a subreport link object: the subreport's
 * name, the link object's name, the page and the link's centre. It names the subreport's view
 * (tab) and the subreport in requests.
 */
class SubreportKey
{
	protected String subreportName;
	protected String linkName;
	protected int page;
	protected String groupPath;
	protected Point center;
	protected ReportDocument document;

	/**
	 * page is the link's page in its view and groupPath the view's group path (null for none);
	 * center is the middle of the link object in page-local twips. The click point and the page
	 * number taken when the link was read are not needed.
	 */
	public SubreportKey( String subreportName, String linkName, int page, String groupPath,
		Point clickPoint, Point center, int pageNumber, ReportDocument document )
	{
		this.subreportName= subreportName;
		this.linkName= linkName;
		this.page= page;
		this.groupPath= groupPath;
		this.center= center;
		this.document= document;
	}

	/**
	 * Unique for one link in one view, e.g. "0-2/Orders/3/1440/720"; it contains no ':'.
	 */
	public String getSignature()
	{
		return ( groupPath == null ? "" : groupPath + "/" ) + subreportName + "/" + page + "/" +
			center.x + "/" + center.y;
	}

	/**
	 * The subreport's name.
	 */
	public String getSubreportName()
	{
		return subreportName;
	}

	/**
	 * The link object's name.
	 */
	public String getLinkName()
	{
		return linkName;
	}

	public boolean matches( SubreportKey other )
	{
		return other != null && getSignature().equals( other.getSignature() );
	}

	/**
	 * The document the link was clicked in.
	 */
	public ReportDocument getDocument()
	{
		return document;
	}

	/**
	 * The subrpt= value: page, centre x, centre y and the subreport's name, joined by '-', e.g.
	 * "3-1440-720-Orders".
	 */
	public String toRequestValue()
	{
		return page + "-" + center.x + "-" + center.y + "-" + subreportName;
	}
}

package com.dranetor.ReportViewer;

import java.awt.Point;

/**
 * Link to an on-demand subreport, made from a click on a subreport link object: the subreport's
 * name, the link object's name, the page and the link's centre. It names the subreport's view
 * (tab) and the subreport in requests.
 */
class RecordKey
{
	protected String ownerName;
	protected String name;
	protected int page;
	protected String groupPath;
	protected Point center;
	protected ReportDocument source;

	/**
	 * page is the link's page in its view and groupPath the view's group path (null for none);
	 * center is the middle of the link object in page-local twips. The click point and the page
	 * number taken when the link was read are not needed.
	 */
	public RecordKey( String ownerName, String name, int page, String groupPath,
		Point clickPoint, Point center, int pageNumber, ReportDocument source )
	{
		this.ownerName= ownerName;
		this.name= name;
		this.page= page;
		this.groupPath= groupPath;
		this.center= center;
		this.source= source;
	}

	/**
	 * Unique for one link in one view, e.g. "0-2/Orders/3/1440/720"; it contains no ':'.
	 */
	public String getSignature()
	{
		return ( groupPath == null ? "" : groupPath + "/" ) + ownerName + "/" + page + "/" +
			center.x + "/" + center.y;
	}

	/**
	 * The subreport's name.
	 */
	public String getKey()
	{
		return ownerName;
	}

	/**
	 * The link object's name.
	 */
	public String getName()
	{
		return name;
	}

	public boolean matches( RecordKey other )
	{
		return other != null && getSignature().equals( other.getSignature() );
	}

	/**
	 * The document the link was clicked in.
	 */
	public ReportDocument getSource()
	{
		return source;
	}

	/**
	 * The subrpt= value: page, centre x, centre y and the subreport's name, joined by '-', e.g.
	 * "3-1440-720-Orders".
	 */
	public String toDescription()
	{
		return page + "-" + center.x + "-" + center.y + "-" + ownerName;
	}
}

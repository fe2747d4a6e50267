package com.dranetor.ReportViewer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Turns a Graphics2D so that text the caller lays out unrotated at the box's corner x, y, with
 * width and height swapped, appears in the box x, y, w, h (device pixels) at 90 degrees (reading
 * upwards) or 270 degrees (reading downwards); restore puts the previous transform back.
 */
class RotatedGraphics
{
	protected AffineTransform saved;

	public RotatedGraphics( Graphics g, int angle, int x, int y, int w, int h )
	{
		Graphics2D g2= (Graphics2D)g;

		saved= g2.getTransform();
		if( angle == 90 ) {
			g2.translate( x, y + h );
			g2.rotate( -Math.PI / 2 );
			g2.translate( -x, -y );
		} else if( angle == 270 ) {
			g2.translate( x + w, y );
			g2.rotate( Math.PI / 2 );
			g2.translate( -x, -y );
		}
	}

	public void restore( Graphics g )
	{
		( (Graphics2D)g ).setTransform( saved );
	}
}

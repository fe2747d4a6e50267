package com.dranetor.MetafileRenderer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

/**
 * A picture held as a list of records in file order. A BMP file or a DIB is
 * read into it through BitmapReader; play draws the records through a
 * GraphicsTarget that the caller supplies.
 */
public class Metafile
{
	private String fileName;
	private Vector records = new Vector();
	private Rectangle bounds;
	private Dimension resolution;
	private boolean valid = true;

	/**
	 * @param fileName the name shown in messages about the picture
	 */
	public Metafile(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * Reads a BMP file, or a DIB without a file header, into the records.
	 *
	 * @return false if the data is neither or does not load
	 */
	public boolean read(byte[] data)
	{
		DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
		if (BitmapReader.isBitmapBytes(data, 0, data.length))
			return BitmapReader.readBitmapRecords(input, this);
		if (BitmapReader.isDibBytes(data, 0, data.length))
			return BitmapReader.readDibRecord(input, this);
		return false;
	}

	/**
	 * Draws the records in order through the target.
	 *
	 * @return false if a record failed to draw or the picture holds parts
	 *         that cannot be rendered
	 */
	public boolean play(GraphicsTarget target)
	{
		boolean result = valid;
		for (int i = 0; i < records.size(); i++)
		{
			if (!((DataRecordBase)records.elementAt(i)).draw(target, i))
				result = false;
		}
		return result;
	}

	public String getFileName()
	{
		return fileName;
	}

	/**
	 * The picture frame, or null before a record has set it.
	 */
	public Rectangle getBounds()
	{
		return bounds;
	}

	void setBounds(Rectangle bounds)
	{
		this.bounds = bounds;
	}

	/**
	 * Sets the resolution of the picture in pixels per inch (may be null).
	 */
	void setResolution(Dimension resolution)
	{
		this.resolution = resolution;
	}

	/**
	 * Marks the picture as holding parts that cannot be rendered.
	 */
	void invalidate()
	{
		valid = false;
	}

	void addRecord(DataRecordBase record)
	{
		records.addElement(record);
	}
}

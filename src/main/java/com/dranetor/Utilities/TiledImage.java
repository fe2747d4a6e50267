package com.dranetor.Utilities;

import java.applet.Applet;
import java.awt.Image;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.util.Vector;

/**
 * An image that is split horizontally into a number of equally wide tiles.
 */

public class TiledImage extends ManageImage {
    /**
     * Default number of tiles in image.
     */

    protected static final int defaultTileCount = 6;

    /**
     * Holds tileCount images in left-to-right order, so index 0 is the leftmost strip; a count of
     * one holds the whole image.
     */
    Vector tiles;

    int tileCount;

    /**
     * Constructor
     * @param applet the applet containing the image
     * @param path class-path name of the image
     */

    public TiledImage(Applet applet, String path) {
        super(applet, path);
        // tile the image
        this.initTiles(image, defaultTileCount);
    }


    /**
     * Constructor
     * @param applet the applet containing the image
     * @param path class-path name of the image
     * @param count the number of tiles
     */

    public TiledImage(Applet applet, String path, int count) {
        super(applet, path);
        // tile the image
        this.initTiles(image, count);
    }


    /**
     * Constructor
     * @param img the image to tile
     */

    public TiledImage(Image img) {
        super(img);
        // tile the image
        this.initTiles(img, defaultTileCount);
    }


    /**
     * Constructor
     * @param img the image to tile
     * @param count the number of tiles
     */

    public TiledImage(Image img, int count) {
        super(img);
        // tile the image
        this.initTiles(img, count);
    }


    /**
     * tileCount is set before validation, so a count below one throws IndexOutOfBoundsException
     * with tileCount already changed and tiles empty.
     */
    private void initTiles(Image img, int count) {

        this.tileCount = count;
        this.tiles = new Vector();

        // If there are fewer than two resources, there is no point in
        // tiling the image.
        if (this.tileCount > 1) {
            // Create the tiles.
            createTiles(this.tileCount);
        }
        else if (this.tileCount == 1) {
            // We add the image resource untiled
            this.tiles.addElement(image);
        }
        else {// Error condition: invalid number of tiles
            throw new IndexOutOfBoundsException("Number of resources must be greater than or equal to one.");
        }

    }


    /**
      *	Get the image at the specified index.
      */

    public Image getTile(int index) {
        // Only the upper bound is checked; a negative index reaches Vector.elementAt, which throws
        // ArrayIndexOutOfBoundsException.
        if (this.tiles.size() > index) {
            return ((Image) this.tiles.elementAt(index));
        }
        else{// Error condition: index exceeds number of resources in
            // image
            throw new IndexOutOfBoundsException("Index exceeds number of resources in image.");
        }
    }


    /**
      *	Get the width of a single tile.
      */

    public int getWidth() {
        if (image != null) {
            // Integer division, so an image 100 wide with 6 tiles reports 16 and the last 4 pixels
            // belong to no tile.
            return (super.getWidth() / tileCount);
        }
        else{
            return (-1);
        }
    }


    /**
      *	Get the untiled image's height.
      */

    public int getHeight() {
        return (super.getHeight());
    }


    private void createTiles(int count) {

        Image theImage = this.getImage();

        // Width and height are read once here, and every tile is cut from the size the image
        // reports at this moment.
        int w = theImage.getWidth(this);
        int h = theImage.getHeight(this);

        // Create the images
        for (int i = 0; i < count; ++i) {
            // Tile i starts at i * (w / count) and is w / count wide; w = 100 and count = 6 give x = 0, 16,
            // 32, 48, 64, 80, each 16 wide.
            CropImageFilter filt = new CropImageFilter(i * (w / count),
             0,
             w / count,
             h);
            Image newimg = this.createImage(new FilteredImageSource(theImage.
             getSource(),
             filt)
            );

            // Starts producing each cropped image now, so it can be ready before it is first
            // drawn.
            this.prepareImage(newimg, this);
            this.tiles.addElement(newimg);

            this.getImage();
        }
    }
}

package com.dranetor.Utilities;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

/**
 * An image loaded from the class path (for example "com/dranetor/ReportViewer/DrillDown.gif")
 * and waited for, so that its size is known once the constructor returns. It is a Component
 * only so that it can observe and create images.
 */
public class ManageImage extends Component {

    /**
     * The loaded image, or null when the resource could not be found.
     */
    protected Image image;

    /**
     * Loads the image resource at path, looked up through the class loader of owner.
     *
     * @param owner the component (applet) the image is loaded for
     * @param path  class-path name of the image resource
     */
    public ManageImage(Component owner, String path) {
        URL url = null;
        ClassLoader loader = owner.getClass().getClassLoader();
        if (loader != null)
            url = loader.getResource(path);
        if (url == null)
            url = ManageImage.class.getClassLoader().getResource(path);
        if (url == null) {
            System.err.println("Image resource not found: " + path);
            return;
        }
        this.image = Toolkit.getDefaultToolkit().createImage(url);
        waitForImage();
    }

    /**
     * Wraps an image that is already present.
     *
     * @param img the image
     */
    public ManageImage(Image img) {
        this.image = img;
        waitForImage();
    }

    /**
     * Blocks until the image is completely loaded (or has failed).
     */
    private void waitForImage() {
        if (this.image == null)
            return;
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(this.image, 0);
        try {
            tracker.waitForID(0);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public Image getImage() {
        return this.image;
    }

    /**
     * The width of the image, or -1 while it is not known.
     */
    public int getWidth() {
        return (this.image != null) ? this.image.getWidth(this) : -1;
    }

    /**
     * The height of the image, or -1 while it is not known.
     */
    public int getHeight() {
        return (this.image != null) ? this.image.getHeight(this) : -1;
    }
}

package com.dranetor.ReportViewer;

/**
 * Adds nothing to PictureObject; only the type differs.
 */
class PlainPictureObject extends PictureObject {
}

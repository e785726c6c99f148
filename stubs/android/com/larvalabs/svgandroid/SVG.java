/*
 * Stand-in for the SVG class of the svg-android library that the app was built with, which no
 * registry serves under this API. It holds the members that the app calls; the drawing is done by
 * the served com.caverock:androidsvg.
 */
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

public class SVG {

    private final Picture picture;

    SVG(Picture picture) {
        this.picture = picture;
    }

    public Picture getPicture() {
        return picture;
    }

    public PictureDrawable createPictureDrawable() {
        return new PictureDrawable(picture);
    }
}

/*
 * Stand-in for the SVGParser class of the svg-android library that the app was built with, which
 * no registry serves under this API. It holds the members that the app calls and hands the
 * parsing on to the served com.caverock:androidsvg.
 */
package com.larvalabs.svgandroid;

import android.content.res.Resources;

import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

public class SVGParser {

    public static SVG getSVGFromResource(Resources resources, int resId) {
        try {
            return new SVG(com.caverock.androidsvg.SVG.getFromResource(resources, resId).renderToPicture());
        } catch (SVGParseException e) {
            throw new IllegalArgumentException("Not an SVG: resource " + resId, e);
        }
    }

    public static SVG getSVGFromInputStream(InputStream svgData) {
        try {
            return new SVG(com.caverock.androidsvg.SVG.getFromInputStream(svgData).renderToPicture());
        } catch (SVGParseException e) {
            throw new IllegalArgumentException("Not an SVG", e);
        }
    }
}

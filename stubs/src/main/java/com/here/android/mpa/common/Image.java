/*
 * Stand-in for the HERE SDK's Image (the map engine is not served): a marker icon loaded from a
 * drawable resource of the engine's context.
 */
package com.here.android.mpa.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.IOException;

public class Image {
    private Drawable drawable;

    public Image() {
    }

    /** Loads the drawable from MapEngine's context; IOException when it has no such drawable. */
    public void setImageResource(int resourceId) throws IOException {
        Context context = MapEngine.getContext();
        if (context == null) {
            throw new IOException("Map engine is not initialised");
        }
        try {
            drawable = context.getDrawable(resourceId);
        } catch (Resources.NotFoundException e) {
            throw new IOException("No drawable resource 0x" + Integer.toHexString(resourceId), e);
        }
        if (drawable == null) {
            throw new IOException("No drawable resource 0x" + Integer.toHexString(resourceId));
        }
    }
}

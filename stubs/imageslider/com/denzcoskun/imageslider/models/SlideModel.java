// Stand-in for the image slider library (com.github.denzcoskun:ImageSlideshow), which no registry here
// serves: one slide, a picture's URL and how it is scaled.
package com.denzcoskun.imageslider.models;

import com.denzcoskun.imageslider.constants.ScaleTypes;

public class SlideModel {
    private final String imageUrl;
    private final ScaleTypes scaleType;

    public SlideModel(String imageUrl, ScaleTypes scaleType) {
        this.imageUrl = imageUrl;
        this.scaleType = scaleType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ScaleTypes getScaleType() {
        return scaleType;
    }
}

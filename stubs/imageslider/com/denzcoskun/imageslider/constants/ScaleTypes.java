// Stand-in for the image slider library (com.github.denzcoskun:ImageSlideshow), which no registry here
// serves: how a slide's picture is scaled. Only the value that the app uses.
package com.denzcoskun.imageslider.constants;

public enum ScaleTypes {
    FIT
}

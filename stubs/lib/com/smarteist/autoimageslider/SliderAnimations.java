package com.smarteist.autoimageslider;

/**
 * Stand-in for the image-slider library, which no registry here serves: how one page gives way to the next.
 */
public enum SliderAnimations {
    FADETRANSFORMATION
}

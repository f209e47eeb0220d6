package com.smarteist.autoimageslider;

/**
 * Stand-in for the image-slider library, which no registry here serves: how the page indicator moves.
 */
public enum IndicatorAnimations {
    SWAP
}

// Stand-in for Banner 1.4's Transformer (com.youth.banner), not served here: the page animation names; the stand-in flips without one.
package com.youth.banner;

public enum Transformer {
    /**
     * Only Default here; Banner 1.4 also names many other page animations.
     */
    Default
}

/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM:
 * what a SimpleDraweeView shows and how it gets it.
 */
package com.facebook.drawee.interfaces;

public interface DraweeController {
}

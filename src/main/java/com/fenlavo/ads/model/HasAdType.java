/*
 * Implemented by objects that report which ad network they belong to.
 */
package com.fenlavo.ads.model;

public interface HasAdType {

    AdNetwork getAdType();
}

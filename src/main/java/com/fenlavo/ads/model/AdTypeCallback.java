/*
 * Callback that receives an object which reports its ad network.
 */
package com.fenlavo.ads.model;

public interface AdTypeCallback {
    void accept(HasAdType it);
}

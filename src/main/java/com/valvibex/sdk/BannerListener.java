/*
 * Callbacks for one ad's life; each receives the place id it was loaded for.
 */
package com.valvibex.sdk;

public interface BannerListener {
    void onReceive(String placeId);

    void onError(String placeId, String message);

    void onShow(String placeId);

    void onClick(String placeId);

    void onClose(String placeId);
}

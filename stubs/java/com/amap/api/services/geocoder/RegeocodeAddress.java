// Stand-in for the geocoder of the map SDK (com.amap.api.services, not served by any registry).
// RegeocodeAddress: the address found for a point.
package com.amap.api.services.geocoder;

/**
 * Holds only the formatted text, whereas the SDK's address also gives province, city, district and
 * street parts.
 */
public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}

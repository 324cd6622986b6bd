/*
 * Encodes a point into a fixed-length geohash by halving the latitude and longitude ranges again
 * and again, turning each five bits into one base32 digit.
 */
package com.melsania.tools;

/**
 * Standard geohash (base32, bits interleaved starting with longitude).
 */
public class Geohash {

    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";

    /**
     * The 12-character geohash of a point, e.g. 57.64911, 10.40744 gives "u4pruydqqvj8".
     */
    public String encode2(double latitude, double longitude) {
        double[] latRange = {-90, 90};
        double[] lngRange = {-180, 180};
        StringBuilder hash = new StringBuilder();
        boolean isLng = true;
        int bits = 0, ch = 0;
        // Each pass emits one bit, and longitude and latitude take turns, starting with longitude.
        while (hash.length() < 12) {
            double[] range = isLng ? lngRange : latRange;
            double value = isLng ? longitude : latitude;
            double mid = (range[0] + range[1]) / 2;
            ch <<= 1;
            // A value in the upper half gives bit 1 and the range shrinks to that half; a value
            // exactly on the midpoint counts as upper.
            if (value >= mid) {
                ch |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            isLng = !isLng;
            // Five bits make one digit, so 12 digits take 60 bits, 30 for each axis.
            if (++bits == 5) {
                hash.append(BASE32.charAt(ch));
                bits = 0;
                ch = 0;
            }
        }
        return hash.toString();
    }
}

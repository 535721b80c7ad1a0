package com.dornenor.otis.otismobilemockup2;

/**
 * The tour sale search screen of the larger program. This part holds only the market and area
 * keys that MyTourSaleActivity sets from a printed voucher.
 */
public class TourSaleSearchActivity {
    public static String selectedMarketKey;
    public static String selectedAreaKey;
}

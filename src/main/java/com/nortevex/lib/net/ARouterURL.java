package com.nortevex.lib.net;

/**
 * Addresses of the web pages the app shows in its web view, served by the API host.
 */
public class ARouterURL {
    private static final String H5 = NetworkApi.BASE_URL + "h5/";

    public static final String userAgreement = H5 + "userAgreement";
    public static final String userAgreement_en = H5 + "userAgreement_en";
    public static final String userPrivacy = H5 + "userPrivacy";
    public static final String userPrivacy_en = H5 + "userPrivacy_en";
    public static final String showProGuide = H5 + "showProGuide";
    public static final String showProGuide_en = H5 + "showProGuide_en";
    public static final String contactUs = H5 + "contactUs";
}

// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode): the
// administrative areas and address of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    /** Province, city and district of the point. */
    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }

    AddressComponent addressDetail;

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}

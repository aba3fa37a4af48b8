package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address found for a point, and its
 * district.
 */
public class ReverseGeoCodeResult {
    private final String address;
    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(String address, String district) {
        this.address = address;
        this.addressDetail = new AddressComponent(district);
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public static class AddressComponent {
        public final String district;

        AddressComponent(String district) {
            this.district = district;
        }
    }
}

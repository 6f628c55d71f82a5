/*
 * Turns an Android Address into one line by joining the feature name, every address line, the
 * locality, the admin area and the country with single spaces.
 */
package com.cyvotia.app488826.utils;

import android.location.Address;

public final class AddressFormatter
{

    public AddressFormatter()
    {
    }

    /**
     * Parts that are null, blank or the text "null" are skipped, and the trailing space is
     * trimmed. For example, feature "Cafe", line "1 Main St", locality "null" and country "X" give
     * "Cafe 1 Main St X".
     */
    public static final String format(Address address)
    {
        StringBuilder addressString = new StringBuilder();
        if(!Strings.isBlankOrNullText(address.getFeatureName()))
        {
            addressString.append(address.getFeatureName());
            addressString.append(" ");
        }
        // The maximum index is inclusive, hence <=. Android returns -1 when there are no lines, so
        // the loop then does nothing.
        for(int i = 0; i <= address.getMaxAddressLineIndex(); i++)
            if(!Strings.isBlankOrNullText(address.getAddressLine(i)))
            {
                addressString.append(address.getAddressLine(i));
                addressString.append(" ");
            }

        if(!Strings.isBlankOrNullText(address.getLocality()))
        {
            addressString.append(address.getLocality());
            addressString.append(" ");
        }
        if(!Strings.isBlankOrNullText(address.getAdminArea()))
        {
            addressString.append(address.getAdminArea());
            addressString.append(" ");
        }
        if(!Strings.isBlankOrNullText(address.getCountryName()))
        {
            addressString.append(address.getCountryName());
            addressString.append(" ");
        }
        return addressString.toString().trim();
    }
}

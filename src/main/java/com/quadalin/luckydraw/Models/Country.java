package com.quadalin.luckydraw.Models;

/**
 * Country entry of the countries list, filled by Gson. The id is sent on as the "intentid" extra
 * and the name is shown in the country spinner.
 */
public class Country {
    String id;
    String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

package com.quadalin.luckydraw.Models;

/**
 * CMS page filled by Gson: the page title and its HTML description.
 */
public class PrivacyModel {
    String name;
    String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}

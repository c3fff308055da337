package com.quadalin.luckydraw.User;

/**
 * The merchants CMS page, shown the way PrivacyPolicyActivity shows its own.
 */
public class MerchantsActivity extends PrivacyPolicyActivity {

    @Override
    protected String pageSlug() {
        return "merchants";
    }
}

package com.quadalin.luckydraw.User;

/**
 * The participants-support CMS page, shown the way PrivacyPolicyActivity shows its own.
 */
public class ParticipatentsSpActivity extends PrivacyPolicyActivity {

    @Override
    protected String pageSlug() {
        return "participants-support";
    }
}

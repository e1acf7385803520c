// Stand-in for the Facebook login SDK's Profile: the logged-in account's profile, which the SDK
// fetches on its own shortly after a login and forgets on logout.
package com.facebook;

public class Profile {

    private static Profile current;
    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getName() {
        return name;
    }
}

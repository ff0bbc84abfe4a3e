/*
 * Holds a user name and a password, with a simple check in each setter that reports success as a
 * Boolean.
 */
package libre.leg.full;

public class UserInfo {
    private String password;
    private String username;

    public Boolean setUsername(String username) {
        // Accepts only ASCII letters and digits, at least one. A rejected name leaves the previous
        // value in place.
        if (username.matches("[A-Za-z0-9]+") && !username.equals("")) {
            this.username = username;
            return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);
    }

    public String getUsername() {
        return this.username;
    }

    public Boolean setPassword(String password) {
        // Unlike setUsername, this stores the value even when it is empty; the false return only
        // reports the empty case.
        this.password = password;
        if (password.equals("")) {
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(true);
    }

    public String getPassword() {
        return this.password;
    }
}

package app.base;

/**
 * The signed-in user's component; this app keeps no user data of its own.
 */
public class UserAccount extends BaseManager {
    private static UserAccount instance = new UserAccount();

    public static UserAccount getInstance() {
        return instance;
    }

    @Override
    public String getTag() {
        return "A3UserAccount";
    }

    @Override
    public String getName() {
        return "A3UserAccount";
    }
}

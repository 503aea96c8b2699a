package welrirel.strawberries.leo;

import java.util.List;

/**
 * The cards of WhoLikesMe and Profile, the same as those of ShowAnkets.
 */
public class CardStackAdapterForLikesMe extends CardStackAdapter {

    public CardStackAdapterForLikesMe(List<User> items) {
        super(items);
    }
}

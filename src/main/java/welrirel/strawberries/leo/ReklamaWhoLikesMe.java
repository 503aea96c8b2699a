package welrirel.strawberries.leo;

/**
 * Opened by WhoLikesMe after every fourth card: shows the interstitial when one is loaded, as
 * ReklamaShowAnkets does, then opens WhoLikesMe again for the next like.
 */
public class ReklamaWhoLikesMe extends ReklamaShowAnkets {

    @Override
    protected Class<?> next() {
        return WhoLikesMe.class;
    }
}

/*
 * Robolectric tests that drive the card screens against a backend through the Screens helpers and
 * check both the views and the backend's state. They cover filtered browsing and liking, the
 * empty-result dialog, the likes screen with its ad counter, leaving before an answer arrives, the
 * user's own profile card, and profile deletion. Shared preferences and the backend carry the
 * state each step sets up for the next. Card content is awaited rather than read at once, because
 * photos and profiles load asynchronously.
 */
package welrirel.strawberries.leo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static welrirel.strawberries.leo.Screens.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Browse and like, who likes me, my profile, delete. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /** Waits for the top card of the stack to show this user and its photo from the backend. */
    private static void assertTopCard(Activity screen, int stack, String nameAge) {
        RecyclerView view = screen.findViewById(stack);
        // Polls until the stack has children, the top card's caption matches, and its image has a
        // drawable. The adapter clears the drawable on bind, so a non-null one means the photo
        // arrived.
        waitUntil("the card of " + nameAge, () -> view.getChildCount() > 0
                && nameAge.contentEquals(((TextView) top(view).findViewById(R.id.item_name)).getText())
                && ((ImageView) top(view).findViewById(R.id.item_image)).getDrawable() != null);
    }

    private static View top(RecyclerView view) {
        // Takes the last child as the top card of the stack.
        return view.getChildAt(view.getChildCount() - 1);
    }

    /** Opens the interests sheet and checks its name and first two interests. */
    private static void assertSheet(Activity screen, String nameAge, String first, String second) {
        tap(screen, "Интересы");
        // The latest dialog is the interests sheet the tap just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(nameAge, ((TextView) sheet.findViewById(R.id.dialog_txt)).getText().toString());
        assertEquals(first, ((TextView) sheet.findViewById(R.id.dialog_btn_1)).getText().toString());
        assertEquals(second, ((TextView) sheet.findViewById(R.id.dialog_btn_2)).getText().toString());
        // Closing the sheet keeps it from covering the screen for the later taps of the same test.
        sheet.dismiss();
    }

    private static void assertTelegram(Activity screen, int icon, String tg) {
        tap(screen, icon);
        // The Telegram icon is expected to fire an ACTION_VIEW intent whose address is the
        // Telegram prefix plus the profile's tg value.
        Intent intent = opened();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://t.me/" + tg, intent.getDataString());
    }

    @Test
    public void theFiltersSelectTheCardsAndSwipesLike() {
        String me = logIn("Иван", "м", "25");
        // With filters for women aged 18 to 30 within distance type1, only three of the six
        // sign-ups match: the ones aged 22, 28 and 19. The 40-year-old is too old, the 24-year-old
        // is in another city, and the man has the wrong gender.
        prefs().edit().putString("gender_find", "ж").putString("ageMin_find", "18").putString("ageMax_find", "30")
                .putString("distance_find", "type1").apply();
        String anna = signUp("Анна", "ж", "22", "55.76", "37.63", "true", "bacdaab")[0];
        signUp("Ольга", "ж", "40", "55.76", "37.63", "true", "aaaaaaa");
        signUp("Мария", "ж", "24", "59.93", "30.33", "true", "aaaaaaa");
        signUp("Пётр", "м", "25", "55.76", "37.63", "true", "aaaaaaa");
        // Telegram display is "false" here, which is why img_telega1 is GONE once this card is on
        // top.
        String elena = signUp("Елена", "ж", "28", "55.70", "37.60", "false", "aaaaaaa")[0];
        String daria = signUp("Дарья", "ж", "19", "55.75", "37.62", "true", "aaaaaaa")[0];

        ShowAnkets screen = start(ShowAnkets.class);
        assertTopCard(screen, R.id.card_stack_view, "Анна, 22");
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.card_stack_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_telega1).getVisibility());
        assertSheet(screen, "Анна, 22", "Не курю", "Серьезные отношения");
        assertTelegram(screen, R.id.img_telega2, backend().profile(anna).tg);

        // A swipe of 0.1 does not leave the card, so the same card stays on top. The -0.5 left
        // swipe moves on without a like, as the check on the 22-year-old below confirms.
        swipe(screen, R.id.card_stack_view, 0.1f, 0);
        assertTopCard(screen, R.id.card_stack_view, "Анна, 22");
        swipe(screen, R.id.card_stack_view, -0.5f, 0);
        assertTopCard(screen, R.id.card_stack_view, "Елена, 28");
        assertEquals(View.GONE, screen.findViewById(R.id.img_telega1).getVisibility());
        swipe(screen, R.id.card_stack_view, 0.5f, 0);
        assertTopCard(screen, R.id.card_stack_view, "Дарья, 19");
        // The vertical swipe on the last card likes it too, and emptying the stack opens the ad
        // screen.
        swipe(screen, R.id.card_stack_view, 0, 0.5f);
        assertOpened(ReklamaShowAnkets.class);
        waitUntil("the likes", () -> backend().liked(me, elena) && backend().liked(me, daria));
        assertFalse(backend().liked(me, anna));

        start(ReklamaShowAnkets.class);
        assertOpened(ShowAnkets.class);
        // Liked profiles are left out of the new batch and the skipped one returns, so the count
        // drops from 3 to 1.
        ShowAnkets again = start(ShowAnkets.class);
        assertTopCard(again, R.id.card_stack_view, "Анна, 22");
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.card_stack_view)).getAdapter().getItemCount());
    }

    @Test
    public void withNoProfileFoundTheMenuIsOffered() {
        logIn("Иван", "м", "25");
        // A women-only filter with no one signed up yields no profile, and the dialog's button
        // leads back to the menu.
        prefs().edit().putString("gender_find", "ж").apply();
        start(ShowAnkets.class);
        pressDialog("Попробуй позже...");
        assertOpened(MainActivity.class);
    }

    @Test
    public void whoLikesMeShowsEachLikeThenAnAdEveryFourthCard() {
        String me = logIn("Иван", "м", "25");
        String anna = signUp("Анна", "ж", "22", "55.76", "37.63", "true", "bacdaab")[0];
        String olga = signUp("Ольга", "ж", "40", "55.76", "37.63", "true", "aaaaaaa")[0];
        // The likes are posted straight to the backend so both users already like me before the
        // screen opens.
        post("like-user", "whoId=" + anna + "&whomId=" + me);
        post("like-user", "whoId=" + olga + "&whomId=" + me);

        WhoLikesMe screen = start(WhoLikesMe.class);
        assertEquals("Ты ей понравился,\n напиши скорее в телеге!",
                ((TextView) screen.findViewById(R.id.txt_likes_leo)).getText().toString());
        assertTopCard(screen, R.id.card_likes_stack_view, "Анна, 22");
        // Showing a card raises likes_reklama from 0 to 1.
        assertEquals(1, prefs().getInt("likes_reklama", 0));
        assertSheet(screen, "Анна, 22", "Не курю", "Серьезные отношения");
        assertTelegram(screen, R.id.img_likes_telega1, backend().profile(anna).tg);
        // With the counter below four, the swipe opens the screen without an ad.
        swipe(screen, R.id.card_likes_stack_view, -0.5f, 0);
        assertOpened(NoReklamaWhoLikesMe.class);
        start(NoReklamaWhoLikesMe.class);
        assertOpened(WhoLikesMe.class);

        // Preset to 3, the counter reaches 4 on showing the card. The swipe then opens the ad
        // screen and resets the counter to 0.
        prefs().edit().putInt("likes_reklama", 3).apply();
        WhoLikesMe next = start(WhoLikesMe.class);
        assertTopCard(next, R.id.card_likes_stack_view, "Ольга, 40");
        swipe(next, R.id.card_likes_stack_view, 0.5f, 0);
        assertOpened(ReklamaWhoLikesMe.class);
        assertEquals(0, prefs().getInt("likes_reklama", -1));
        start(ReklamaWhoLikesMe.class);
        assertOpened(WhoLikesMe.class);

        // Both likes have been swiped away, so the screen finds none and offers the menu.
        WhoLikesMe none = start(WhoLikesMe.class);
        pressDialog("Попробуй позже...");
        assertOpened(MainActivity.class);
        // The back button resets the counter to 0 whatever its value, here 5.
        prefs().edit().putInt("likes_reklama", 5).apply();
        tap(none, "← Назад");
        assertOpened(MainActivity.class);
        assertEquals(0, prefs().getInt("likes_reklama", -1));
    }

    @Test
    public void whoLikesMeLeftBeforeTheAnswerShowsNoDialog() throws InterruptedException {
        logIn("Иван", "м", "25");
        // While the test holds the backend, its answer waits until the screen is gone.
        synchronized (backend()) {
            ActivityController<WhoLikesMe> screen = Robolectric.buildActivity(WhoLikesMe.class).setup();
            screen.get().onBackPressed();
            screen.pause().stop().destroy();
        }
        // About 50 rounds of 20 ms let the blocked backend answer and the main looper run its
        // callbacks. No alert dialog afterwards means the answer for the destroyed screen is
        // dropped.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void myProfileShowsMyCard() {
        String me = logIn("Иван", "м", "25");
        Profile screen = start(Profile.class);
        assertTopCard(screen, R.id.card_profile_stack_view, "Иван, 25");
        assertSheet(screen, "Иван, 25", "Курю", "Романтические встречи");
        assertTelegram(screen, R.id.img_profile_telega1, backend().profile(me).tg);
    }

    @Test
    public void deletingMyProfileSignsMeOut() {
        String me = logIn("Иван", "м", "25");
        Profile screen = start(Profile.class);
        // Tapping the profile image and confirming the deletion dialog clears the registration
        // flag, removes the profile from the backend and opens TelegaEnter.
        tap(screen, R.id.profile_img);
        pressDialog("Удаление анкеты");
        assertOpened(TelegaEnter.class);
        assertFalse(prefs().getBoolean("registration", true));
        assertNull(backend().profile(me));
    }
}

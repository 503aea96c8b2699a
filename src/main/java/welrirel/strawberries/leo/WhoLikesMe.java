/*
 * Shows, as a swipeable card stack, the users who liked the current user, and lets them open a
 * card's profile sheet or its Telegram chat. onCreate loads an interstitial ad, binds views, reads
 * the user id and gender from the "MyUserPrefs" preferences, builds the card layout manager, and
 * then posts the user id to the server; the response fills mList and only then attaches the
 * adapter. The "likes_reklama" counter in the same preferences rises as each card appears; once it
 * is above 3, leaving a card or the screen resets it and takes the ad path. An empty list, a parse
 * error or a network error ends in a dialog whose button opens MainActivity.
 */
package welrirel.strawberries.leo;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.thecode.aestheticdialogs.AestheticDialog;
import com.thecode.aestheticdialogs.DialogAnimation;
import com.thecode.aestheticdialogs.DialogStyle;
import com.thecode.aestheticdialogs.DialogType;
import com.thecode.aestheticdialogs.OnDialogClickListener;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhoLikesMe extends AppCompatActivity {

    private static final String AdUnitId = "YOUR_AD_UNIT_ID";
    LottieAnimationView telega1;
    LottieAnimationView telega2;
    TextView txt;
    CardStackView cardStackView;
    private CardStackLayoutManager manager;
    private CardStackAdapterForLikesMe adapter;
    RequestQueue requestQueue;
    private InterstitialAd mInterstitialAd;
    /**
     * In-memory copy of the "likes_reklama" preference; every method reloads it from the
     * preferences before using it, so the stored value is the one that counts.
     */
    Integer likes_reklama;
    /**
     * Read from preferences in getDataFind; it is "м" unless another value was stored, and it
     * picks the caption wording in onCreate.
     */
    String user_gender;
    String user_id;

    //Массивы для парсинга интересов:
    String mas_razdel_1[] = {"Курю", "Не курю", "Меломан", "С высшим образованием", "Высокого роста", "Спортивного телосложения"};
    /**
     * Each mas_razdel array is indexed by one character of a user's interests string in
     * showDialog, section N by the character at position N-1.
     */
    String mas_razdel_2[] = {"Серьезные отношения", "Романтические встречи", "Пока что общение"};
    String mas_razdel_3[] = {"Фотографией", "Квестами", "Коллекционированием", "Шоу", "Самообразованием", "Рукоделием", "Стендапом", "Пением и караоке", "Тусовками", "Киберспортом", "Чем-то другим"};
    String mas_razdel_4[] = {"Искусством", "Литературой", "Политикой", "Модой", "IT", "Дизайном", "Психологией", "Выставками и музеями", "Автомобилями", "Другим"};
    String mas_razdel_5[] = {"Театр", "Кулинария", "Музыка", "Отдых на природе", "Бильярд", "Путешествия", "Боулинг", "Изучение языков", "Астрология", "Фигурное катание", "Другое", "Здоровое питание"};
    String mas_razdel_6[] = {"Волонтерством", "Йогой", "Боевыми искусствами", "Танцами", "Спортом", "Пилатесом", "Чем-то другим", "Футболом", "Хоккеем", "Плаванием"};
    String mas_razdel_7[] = {"Кино и сериалы", "Бегом", "Встречи с друзьями", "Картинг", "Сладости", "Кошек", "Собак", "Пиццу", "Загородные поездки", "Бургеры", "Другое", "Суши", "Верховую езду"};
    /**
     * Lookup table for the interest letters: a letter's position here, 0 for "a" through 12 for
     * "m", becomes the index into the matching mas_razdel array.
     */
    String alphabet[] = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m"};
    /**
     * Scratch indexes filled and reset on each showDialog call; they keep no value between calls
     * that matters.
     */
    int index_1 = 0;
    int index_2 = 0;
    int index_3 = 0;
    int index_4 = 0;
    int index_5 = 0;
    int index_6 = 0;
    int index_7 = 0;

    /**
     * This list is filled by the server response. The profile sheet and the Telegram link read the
     * element of the card on top, currentPosition.
     */
    List<User> mList = new ArrayList<>();
    /**
     * Set by onCardAppeared to the adapter position of the card now on top; it stays 0 until the
     * first card appears.
     */
    Integer currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_likes_me);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // init must run first because it creates requestQueue and binds txt; getDataFind must run
        // before the caption is chosen and before findAnkets reads user_id.
        init();
        getDataFind();

        if (user_gender.equals("м")){
            txt.setText("Ты ей понравился,\n напиши скорее в телеге!");
        }else {
            txt.setText("Ты ему понравилась,\n напиши скорее в телеге!");
        }

        // The manager is built before findAnkets is called, but it is only attached to
        // cardStackView in the response callback, once the list has data.
        manager = new CardStackLayoutManager(this, new CardStackListener() {
            @Override
            public void onCardDragging(Direction direction, float ratio) {

            }

            @Override
            public void onCardSwiped(Direction direction) {

            }

            @Override
            public void onCardRewound() {

            }

            @Override
            public void onCardCanceled() {

            }


            @Override
            public void onCardAppeared(View view, int position) {
                // Each appearance of a card adds one to the stored counter, so after four cards
                // have appeared since the last reset the stored value is 4.
                currentPosition = position;
                SharedPreferences userPrefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
                SharedPreferences.Editor user_edit = userPrefs.edit();
                likes_reklama = userPrefs.getInt("likes_reklama", 0);
                likes_reklama = likes_reklama + 1;
                user_edit.putInt("likes_reklama", likes_reklama);
                user_edit.apply();
            }

            @Override
            public void onCardDisappeared(View view, int position) {
                SharedPreferences userPrefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
                likes_reklama = userPrefs.getInt("likes_reklama", 0);
                // Example: with the counter at 4 after the fourth appearance, removing that card
                // resets it to 0 and opens ReklamaWhoLikesMe; at 3 or below, NoReklamaWhoLikesMe
                // opens instead and the counter is kept.
                if (likes_reklama > 3) {

                    //Выключаем счекчик рекламы
                    SharedPreferences.Editor user_edit = userPrefs.edit();
                    user_edit.putInt("likes_reklama", 0);
                    user_edit.apply();
                    Intent intent = new Intent(WhoLikesMe.this, ReklamaWhoLikesMe.class);
                    startActivity(intent);

                } else {

                    Intent intent = new Intent(WhoLikesMe.this, NoReklamaWhoLikesMe.class);
                    startActivity(intent);
                }
            }
        });
        // Three cards are shown at a time, and a card counts as swiped once dragged past 30% of
        // the threshold distance. Manual means only the user's drag moves a card, in any
        // direction.
        manager.setStackFrom(StackFrom.None);
        manager.setVisibleCount(3);
        manager.setTranslationInterval(8.0f);
        manager.setScaleInterval(0.95f);
        manager.setSwipeThreshold(0.3f);
        manager.setMaxDegree(20.0f);
        manager.setDirections(Direction.FREEDOM);
        manager.setCanScrollHorizontal(true);
        manager.setSwipeableMethod(SwipeableMethod.Manual);
        manager.setOverlayInterpolator(new LinearInterpolator());
        // A JSONException here can only come from building the request body; it gets the same "no
        // likes" dialog as an empty result.
        try {
            findAnkets();
        } catch (JSONException e) {
            back();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An answer that comes after the screen is gone is dropped, and the queue's threads end.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    private void init() {
        requestQueue = Volley.newRequestQueue(this);
        cardStackView = findViewById(R.id.card_likes_stack_view);
        telega1 = findViewById(R.id.img_likes_telega1);
        telega2 = findViewById(R.id.img_likes_telega2);
        txt = findViewById(R.id.txt_likes_leo);
    }

    private void getDataFind() {
        SharedPreferences userPrefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        user_id = userPrefs.getString("user_id", "-1");
        // When no value has been stored, user_id falls back to "-1" and user_gender to "м".
        user_gender = userPrefs.getString("user_gender", "м");
    }

    /**
     * Sends a POST with the body {"id": user_id} to server_ip + "get-users-like-me" and expects a
     * "data" array of user objects. Volley delivers both callbacks on the main thread, so they can
     * touch views directly.
     */
    public void findAnkets() throws JSONException {
        String url = getResources().getString(R.string.server_ip) + "get-users-like-me";
        JSONObject data_to_send = new JSONObject();
        data_to_send.put("id", user_id);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, data_to_send, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each avatar URL is the server base plus "static/img/" plus the record's
                        // imagename.
                        String avataruri = getResources().getString(R.string.server_ip) + "static/img/" + jsonObject.getString("imagename");
                        // getString throws if any of the eight keys is missing, so one incomplete
                        // record drops the whole response into the catch and the back() dialog,
                        // even if earlier records were already added.
                        mList.add(new User(jsonObject.getString("id"), jsonObject.getString("name"), avataruri, jsonObject.getString("age"), jsonObject.getString("tg"), jsonObject.getString("tgshow"), jsonObject.getString("fake"), jsonObject.getString("interests")));
                    }
                    // An empty "data" array shows the "no likes" dialog and never attaches the
                    // adapter, so no card appears and currentPosition stays 0.
                    if (mList.size() == 0) {

                        back();
                    } else {
                        adapter = new CardStackAdapterForLikesMe(mList);
                        cardStackView.setLayoutManager(manager);
                        cardStackView.setAdapter(adapter);
                        cardStackView.setItemAnimator(new DefaultItemAnimator());
                    }
                } catch (JSONException e) {

                    back();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, whether a timeout, an HTTP error status or no connection,
                // ends up in the same no-network dialog.
                noInternet();
            }
        });
        requestQueue.add(objectRequest);
    }

    /**
     * The dialog cannot be dismissed by tapping outside or by Back, so its button, which opens
     * MainActivity, is the only way out.
     */
    public void noInternet() {
        AestheticDialog.Builder finalDialog = new AestheticDialog.Builder(WhoLikesMe.this, DialogStyle.FLASH, DialogType.INFO);
        finalDialog.setTitle("Нет сети...");
        finalDialog.setMessage("Проверь, что ты подключен к интернету!");
        finalDialog.setAnimation(DialogAnimation.FADE);
        finalDialog.setCancelable(false);
        finalDialog.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder dialog) {
                dialog.dismiss();
                Intent intent = new Intent(WhoLikesMe.this, MainActivity.class);
                startActivity(intent);
            }
        });
        finalDialog.show();
    }

    /**
     * Takes a View so its signature fits a click handler. It runs the same counter check as
     * onBackPressed: above 3, the counter is reset and the interstitial is shown only if it has
     * finished loading.
     */
    public void back(View view) {
        SharedPreferences userPrefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        likes_reklama = userPrefs.getInt("likes_reklama", 0);
        if (likes_reklama > 3) {

            SharedPreferences.Editor user_edit = userPrefs.edit();
            user_edit.putInt("likes_reklama", 0);
            user_edit.apply();

            Intent intent = new Intent(WhoLikesMe.this, MainActivity.class);
            startActivity(intent);
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        } else {
            Intent intent = new Intent(WhoLikesMe.this, MainActivity.class);
            startActivity(intent);

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity before the counter check, and MainActivity
        // is then started in both branches.
        super.onBackPressed();
        SharedPreferences userPrefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        likes_reklama = userPrefs.getInt("likes_reklama", 0);
        if (likes_reklama > 3) {

            SharedPreferences.Editor user_edit = userPrefs.edit();
            user_edit.putInt("likes_reklama", 0);
            user_edit.apply();

            Intent intent = new Intent(WhoLikesMe.this, MainActivity.class);
            startActivity(intent);
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        } else {
            Intent intent = new Intent(WhoLikesMe.this, MainActivity.class);
            startActivity(intent);
        }
    }

    //Слушатель для открытия диалога БСД
    public void dialog(View view) {
        showDialog();
    }

    /**
     * Reads the user on the top card, mList.get(currentPosition), so the sheet always describes
     * the card currently visible.
     */
    private void showDialog() {
        if (mList.size() == 0) {
            back();
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.bottomsheetlayout);

            TextView txt = dialog.findViewById(R.id.dialog_txt);
            MaterialButton btn_1 = dialog.findViewById(R.id.dialog_btn_1);
            MaterialButton btn_2 = dialog.findViewById(R.id.dialog_btn_2);
            MaterialButton btn_3 = dialog.findViewById(R.id.dialog_btn_3);
            MaterialButton btn_4 = dialog.findViewById(R.id.dialog_btn_4);
            MaterialButton btn_5 = dialog.findViewById(R.id.dialog_btn_5);
            MaterialButton btn_6 = dialog.findViewById(R.id.dialog_btn_6);
            MaterialButton btn_7 = dialog.findViewById(R.id.dialog_btn_7);

            // Обработка каждой буквы в разделе о себе
            index_1 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(currentPosition).getInterests().charAt(0)));
            index_2 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(currentPosition).getInterests().charAt(1)));
            index_3 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(currentPosition).getInterests().charAt(2)));
            index_4 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(currentPosition).getInterests().charAt(3)));
            index_5 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(currentPosition).getInterests().charAt(4)));
            index_6 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(currentPosition).getInterests().charAt(5)));
            index_7 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(currentPosition).getInterests().charAt(6)));

            //Если буква не найдена, то даем дефолтное значение
            if (index_1 == -1) {
                index_1 = 0;
            }
            if (index_2 == -1) {
                index_2 = 0;
            }
            if (index_3 == -1) {
                index_3 = 0;
            }
            if (index_4 == -1) {
                index_4 = 0;
            }
            if (index_5 == -1) {
                index_5 = 0;
            }
            if (index_6 == -1) {
                index_6 = 0;
            }
            if (index_7 == -1) {
                index_7 = 0;
            }

            txt.setText(mList.get(currentPosition).getName() + ", " + mList.get(currentPosition).getAge());

            btn_1.setText(mas_razdel_1[index_1]);
            btn_2.setText(mas_razdel_2[index_2]);
            btn_3.setText(mas_razdel_3[index_3]);
            btn_4.setText(mas_razdel_4[index_4]);
            btn_5.setText(mas_razdel_5[index_5]);
            btn_6.setText(mas_razdel_6[index_6]);
            btn_7.setText(mas_razdel_7[index_7]);

            // The window layout, background, animation and gravity are applied after show(), once
            // the dialog's window is set up; together they turn it into a full-width sheet pinned
            // to the bottom.
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * This no-argument overload is the shared "no likes yet" dialog. findAnkets calls it for an
     * empty or unparsable response, and showDialog and telega call it when mList is empty.
     */
    public void back() {
        AestheticDialog.Builder finalDialog = new AestheticDialog.Builder(WhoLikesMe.this, DialogStyle.FLASH, DialogType.WARNING);
        finalDialog.setTitle("Попробуй позже...");
        finalDialog.setMessage("Пока что лайков нет");
        finalDialog.setAnimation(DialogAnimation.CARD);
        finalDialog.setCancelable(false);
        finalDialog.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder dialog) {
                dialog.dismiss();
                Intent intent = new Intent(WhoLikesMe.this, MainActivity.class);
                startActivity(intent);
            }
        });
        finalDialog.show();
    }

    //Переход в телегу по нажатию телеги-самолетика
    public void telega(View view) {
        if (mList.size() == 0) {
            back();
        } else {
            // The top card's tg value is appended to the public t.me address, and the resulting
            // URI goes to whatever app handles ACTION_VIEW for it.
            Uri uri = Uri.parse("https://t.me/" + mList.get(currentPosition).getTg());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}

/*
 * Shows a swipeable stack of profiles that the server picks using the search filters saved on the
 * device, and lets the user like a profile, see its interests or open its Telegram link. onCreate
 * calls init first, because it creates the request queue and finds the views, and then
 * getDataFind, because it loads the filters. It then builds the card layout manager and its
 * listener, and finally calls findAnkets. The server's answer fills mList and attaches the
 * adapter. If the list is empty or the JSON can't be read, the back() warning dialog opens
 * instead, and a failed request opens the noInternet dialog. The listener writes currentPosition
 * and positionToLike, and showDialog, telega and like read them as indexes into mList.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.thecode.aestheticdialogs.AestheticDialog;
import com.thecode.aestheticdialogs.DialogAnimation;
import com.thecode.aestheticdialogs.DialogStyle;
import com.thecode.aestheticdialogs.DialogType;
import com.thecode.aestheticdialogs.OnDialogClickListener;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowAnkets extends AppCompatActivity {
    CardStackView cardStackView;
    LottieAnimationView telega1, telega2;
    RequestQueue requestQueue;

    private CardStackLayoutManager manager;
    private CardStackAdapter adapter;

    /**
     * Positions in alphabet of the seven interest letters of the current card, filled by
     * showDialog to pick one label from each mas_razdel array.
     */
    int index_1 = 0;
    int index_2 = 0;
    int index_3 = 0;
    int index_4 = 0;
    int index_5 = 0;
    int index_6 = 0;
    int index_7 = 0;

    /**
     * Search filters read from preferences and sent as strings; only the two ages are ever parsed,
     * and only for fake profiles.
     */
    String gender_find;
    String ageMin_find;
    String ageMax_find;
    String distance_find;

    String user_id;
    /**
     * currentPosition is set when a card appears and positionToLike when a card leaves; both index
     * into mList.
     */
    Integer currentPosition = 0;
    Integer positionToLike = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ankets);

        init();
        getDataFind();
        manager = new CardStackLayoutManager(this, new CardStackListener() {
            @Override
            public void onCardSwiped(Direction direction) {
                // A Right or a Bottom swipe sends a like, but only when the card's fake flag is
                // exactly the string "false"; Left and Top swipes send nothing.
                if ((direction == Direction.Right)
                        && (mList.get(currentPosition).getFake().equals("false"))) {
                    like();
                }

                if ((direction == Direction.Bottom)
                        && (mList.get(currentPosition).getFake().equals("false"))) {
                    like();
                }
            }

            @Override
            public void onCardAppeared(View view, int position) {
                currentPosition = position;
                // Only a tgshow of exactly "false" hides both Telegram icons; any other value
                // shows them.
                if(mList.get(currentPosition).getTgshow().equals("false")){
                    telega1.setVisibility(View.GONE);
                    telega2.setVisibility(View.GONE);
                }
                else{
                    telega1.setVisibility(View.VISIBLE);
                    telega2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCardRewound() {
            }

            @Override
            public void onCardCanceled() {
            }

            @Override
            public void onCardDragging(Direction direction, float ratio) {
            }

            @Override
            public void onCardDisappeared(View view, int position) {

                positionToLike = position;

                // Opens ReklamaShowAnkets once the last card leaves, e.g. with 5 profiles when
                // position 4 disappears.
                if(position+1 == mList.size()){
                    Intent intent = new Intent(ShowAnkets.this, ReklamaShowAnkets.class);
                    startActivity(intent);
                }
            }
        });
        // Cards are not offset toward any edge and at most 3 are drawn at once. A card counts as
        // swiped past a 0.3 fraction of the threshold distance. FREEDOM allows all four
        // directions, and Manual accepts only swipes the user drags.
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

        // Only params.put inside findAnkets can throw here; that failure shows the "no profiles"
        // dialog.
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

    private void init(){
        // The queue must exist before findAnkets or like add requests, and onDestroy cancels and
        // stops it.
        requestQueue = Volley.newRequestQueue(this);

        cardStackView = findViewById(R.id.card_stack_view);
        telega1 = findViewById(R.id.img_telega1);
        telega2 = findViewById(R.id.img_telega2);
    }

    private void getDataFind(){
        //получаем данные для поиска
        SharedPreferences preferences = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        // When the filter screen has saved nothing, these defaults apply, and user_id falls back
        // to "-1".
        gender_find = preferences.getString("gender_find", "ж");
        ageMin_find = preferences.getString("ageMin_find", "18");
        ageMax_find = preferences.getString("ageMax_find", "28");
        distance_find = preferences.getString("distance_find", "type4");
        user_id = preferences.getString("user_id", "-1");
    }

    /**
     * Filled only by the findAnkets response, and handed to the adapter as is, so card positions
     * and list indexes match.
     */
    List<User> mList = new ArrayList<User>();

    public void findAnkets() throws  JSONException{
        String url = getResources().getString(R.string.server_ip) + "get-users-to-like";
        JSONObject params = new JSONObject();

        params.put("id", user_id);
        params.put("ageMin", ageMin_find);
        params.put("ageMax", ageMax_find);
        params.put("genderToFind", gender_find);
        params.put("distanceType", distance_find);

        // Posts the filters as a JSON body; the listener runs on the main thread, so it can touch
        // views and mList directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    // A missing "data" key or field throws JSONException and leads to back().
                    // Entries added before the failure stay in mList, but no adapter is attached.
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        // The image URL is the server base, then "static/img/", then the file name
                        // the server sends.
                        String img = getResources().getString(R.string.server_ip) + "static/img/" + object.getString("imagename");

                        // A fake profile gets a random age in the searched range instead of its
                        // own. nextInt excludes its upper bound, hence the +1: with 18 and 28 the
                        // age falls in 18 to 28 inclusive. If ageMin is greater than ageMax,
                        // nextInt throws IllegalArgumentException, and a non-numeric age throws
                        // NumberFormatException; the JSONException catch handles neither.
                        if(object.getString("fake").equals("true")){
                            //генерируем возраст для фейка случайно
                            int ageMinFind = Integer.parseInt(ageMin_find);
                            int ageMaxFind = Integer.parseInt(ageMax_find);

                            int age = ThreadLocalRandom.current().nextInt(ageMinFind, ageMaxFind + 1);

                            mList.add(new User(
                                    object.getString("id"),
                                    object.getString("name"),
                                    img,
                                    String.valueOf(age),
                                    object.getString("tg"),
                                    object.getString("tgshow"),
                                    object.getString("fake"),
                                    object.getString("interests")
                            ));
                        }
                        else{
                            mList.add(new User(
                                    object.getString("id"),
                                    object.getString("name"),
                                    img,
                                    object.getString("age"),
                                    object.getString("tg"),
                                    object.getString("tgshow"),
                                    object.getString("fake"),
                                    object.getString("interests")
                            ));
                        }
                    }

                    // The layout manager is attached only here, so the card listener fires only
                    // when at least one profile came back.
                    if(mList.size() == 0){
                        back();
                    } else {
                        adapter = new CardStackAdapter(mList);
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
                //немає інету
                noInternet();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    public void noInternet(){
        // The dialog can't be cancelled; its button opens MainActivity and leaves this screen in
        // the back stack.
        AestheticDialog.Builder builder = new AestheticDialog.Builder(ShowAnkets.this, DialogStyle.FLASH, DialogType.INFO);
        builder.setTitle("Нет сети...");
        builder.setMessage("Проверь, что ты подключен к интернету!");
        builder.setAnimation(DialogAnimation.FADE);
        builder.setCancelable(false);
        builder.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder builder) {
                builder.dismiss();
                Intent intent = new Intent(ShowAnkets.this, MainActivity.class);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * A click handler set in the layout; it goes straight to MainActivity, unlike back() with no
     * argument, which first shows a dialog.
     */
    public void back(View v){
        startActivity(new Intent(ShowAnkets.this, MainActivity.class));
    }

    public void dialog(View v){
        showDialog();
    }

    private void showDialog(){
        // Without profiles there is no card to describe, so the warning dialog is shown instead of
        // reading mList at currentPosition.
        if(mList.size() == 0){
            back();
        }else{
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.bottomsheetlayout);

            TextView dialog_txt = dialog.findViewById(R.id.dialog_txt);
            MaterialButton button1 = dialog.findViewById(R.id.dialog_btn_1);
            MaterialButton button2 = dialog.findViewById(R.id.dialog_btn_2);
            MaterialButton button3 = dialog.findViewById(R.id.dialog_btn_3);
            MaterialButton button4 = dialog.findViewById(R.id.dialog_btn_4);
            MaterialButton button5 = dialog.findViewById(R.id.dialog_btn_5);
            MaterialButton button6 = dialog.findViewById(R.id.dialog_btn_6);
            MaterialButton button7 = dialog.findViewById(R.id.dialog_btn_7);

            // The interests string needs at least seven characters, or charAt throws. Each
            // character is looked up in alphabet, so "bacdefg" gives index_1 = 1, which is "Не
            // курю".
            index_1 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(currentPosition).getInterests().charAt(0)));
            index_2 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(currentPosition).getInterests().charAt(1)));
            index_3 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(currentPosition).getInterests().charAt(2)));
            index_4 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(currentPosition).getInterests().charAt(3)));
            index_5 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(currentPosition).getInterests().charAt(4)));
            index_6 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(currentPosition).getInterests().charAt(5)));
            index_7 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(currentPosition).getInterests().charAt(6)));

            // A character not found in alphabet gives -1, which is turned into the first label of
            // that section.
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


            dialog_txt.setText(mList.get(currentPosition).getName() + ", " + mList.get(currentPosition).getAge());
            // Each index must fit its own array: section 2 has three labels, so only the letters a
            // to c work there, and a "d" would throw ArrayIndexOutOfBoundsException.
            button1.setText(mas_razdel_1[index_1]);
            button2.setText(mas_razdel_2[index_2]);
            button3.setText(mas_razdel_3[index_3]);
            button4.setText(mas_razdel_4[index_4]);
            button5.setText(mas_razdel_5[index_5]);
            button6.setText(mas_razdel_6[index_6]);
            button7.setText(mas_razdel_7[index_7]);

            dialog.show();
            // The window is made full width with a transparent background, slides with the
            // DialogAnimation style and sits at the bottom of the screen, so it acts as a bottom
            // sheet.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public void back(){
        // Shown when the list comes back empty, when the answer can't be read or when showDialog
        // has no card; it can't be cancelled, and its button returns to MainActivity.
        AestheticDialog.Builder builder = new AestheticDialog.Builder(ShowAnkets.this, DialogStyle.FLASH, DialogType.WARNING);
        builder.setTitle("Попробуй позже...");
        builder.setMessage("Пока что анкет нет");
        builder.setAnimation(DialogAnimation.CARD);
        builder.setCancelable(false);
        builder.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder builder) {
                builder.dismiss();
                Intent intent = new Intent(ShowAnkets.this, MainActivity.class);
                startActivity(intent);
            }
        }).show();
    }

    /*                          interests                            */
    String[] mas_razdel_1 = {"Курю", "Не курю", "Меломан", "С высшим образованием", "Высокого роста", "Спортивного телосложения",};
    /**
     * Each array is one interest section; the k-th character of a profile's interests string picks
     * the label from the k-th array.
     */
    String[] mas_razdel_2 = {"Серьезные отношения", "Романтические встречи", "Пока что общение"};
    String[] mas_razdel_3 = {"Фотографией","Квестами", "Коллекционированием", "Шоу", "Самообразованием", "Рукоделием", "Стендапом", "Пением и караоке", "Тусовками", "Киберспортом", "Чем-то другим"};
    String[] mas_razdel_4 = {"Искусством","Литературой", "Политикой", "Модой", "IT", "Дизайном", "Психологией", "Выставками и музеями", "Автомобилями", "Другим"};
    String[] mas_razdel_5 = {"Театр","Кулинария", "Музыка", "Отдых на природе", "Бильярд", "Путешествия", "Боулинг", "Изучение языков", "Астрология", "Фигурное катание", "Другое", "Здоровое питание"};
    String[] mas_razdel_6 = {"Волонтерством","Йогой", "Боевыми искусствами", "Танцами", "Спортом", "Пилатесом", "Чем-то другим", "Футболом","Хоккеем", "Плаванием"};
    String[] mas_razdel_7 = {"Кино и сериалы","Бег", "Встречи с друзьями", "Картинг", "Сладости", "Кошек", "Собак", "Пиццу", "Загородные поездки", "Бургеры", "Другое", "Суши", "Верховую езду"};
    /**
     * A letter's index here is the label index, so "a" is 0 and "m" is 12; thirteen letters cover
     * the longest section, mas_razdel_7.
     */
    String[] alphabet = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m"};
    /*********************************************************************/


    public void like(){
        // Posts whoId and whomId as form fields and ignores the body of the answer.
        String url = getResources().getString(R.string.server_ip) + "like-user";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The like is lost, so the user is told.
                Toast.makeText(getApplicationContext(), "Проверь, что ты подключен к интернету!", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls getParams when it builds the request body, so whomId is read from
            // positionToLike at that moment, not when like() is called.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("whoId", user_id);
                params.put("whomId", mList.get(positionToLike).getId());

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    public void menu(View v){
        startActivity(new Intent(ShowAnkets.this, MainActivity.class));
    }

    /**
     * Opens the search filter screen.
     */
    public void anketsParams(View v){
        startActivity(new Intent(ShowAnkets.this, ShowAnketsParams.class));
    }

    public void telega(View v){
        if(mList.size() == 0){
            startActivity(new Intent(ShowAnkets.this, MainActivity.class));
        }
        else{
            Uri link = Uri.parse("https://t.me/"+mList.get(currentPosition).getTg());
            Intent tg = new Intent(Intent.ACTION_VIEW, link);
            startActivity(tg);
        }
    }
}

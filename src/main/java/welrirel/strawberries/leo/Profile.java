/*
 * Shows the signed-in user's own profile as a single swipeable card and lets them view its
 * details, open their tg link, or delete the profile. onCreate reads the id and secret key from
 * shared preferences, builds the card layout manager, and then posts both values to the server.
 * The reply fills mList, and the first entry of that list is what the card, the details dialog and
 * the tg link all read. When the card disappears, when the back handler runs, or when any error
 * dialog is closed, MainActivity is started. Deleting posts the same credentials to another
 * endpoint and, on a reply, clears the registration flag before starting TelegaEnter.
 */
package welrirel.strawberries.leo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {

  /**
   * Created only when the server reply holds at least one entry, so it stays null on an empty or
   * failed load.
   */
  private CardStackAdapterForLikesMe adapter;
  CardStackView cardStackView;
  private CardStackLayoutManager manager;
  /**
   * Both views are always shown or hidden together, following the tgshow value of the first list
   * entry.
   */
  LottieAnimationView telega1,telega2;
  TextView txt;
  RequestQueue requestQueue;
  ImageView img;
  /**
   * Both hold "-1" when shared preferences have no stored value, and that value is still sent to
   * the server.
   */
  String user_id,user_secret_key;

  //для диалога
  String mas_razdel_1[] = {"Курю", "Не курю", "Меломан", "С высшим образованием", "Высокого роста", "Спортивного телосложения"};
  String mas_razdel_2[] = {"Серьезные отношения", "Романтические встречи", "Пока что общение"};
  String mas_razdel_3[] = {"Фотографией", "Квестами", "Коллекционированием", "Шоу", "Самообразованием", "Рукоделием", "Стендапом", "Пением и караоке", "Тусовками", "Киберспортом", "Чем-то другим"};
  String mas_razdel_4[] = {"Искусством", "Литературой", "Политикой", "Модой", "IT", "Дизайном", "Психологией", "Выставками и музеями", "Автомобилями", "Другим"};
  String mas_razdel_5[] = {"Театр", "Кулинария", "Музыка", "Отдых на природе", "Бильярд", "Путешествия", "Боулинг", "Изучение языков", "Астрология", "Фигурное катание", "Другое", "Здоровое питание"};
  String mas_razdel_6[] = {"Волонтерством", "Йогой", "Боевыми искусствами", "Танцами", "Спортом", "Пилатесом", "Чем-то другим", "Футболом", "Хоккеем", "Плаванием"};
  String mas_razdel_7[] = {"Кино и сериалы", "Бег", "Встречи с друзьями", "Картинг", "Сладости", "Кошек", "Собак", "Пиццу", "Загородные поездки", "Бургеры", "Другое", "Суши", "Верховую езду"};

  /**
   * Maps a letter of the interests string to an option index: "a" is 0 and "m" is 12.
   */
  String alphabet[] = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m"};

  /**
   * Option indices for the seven dialog sections, recomputed each time the dialog opens.
   */
  int index_1 = 0, index_2 = 0, index_3 = 0, index_4 = 0, index_5 = 0, index_6 = 0, index_7 = 0;

  /**
   * Filled by the findAnkets reply; entry 0 is read as the user's own profile everywhere in this
   * class.
   */
  List<User> mList = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_profile);
    init();
    // Must run before findAnkets, because the request body is built from user_id and
    // user_secret_key.
    getDataFind();

    // Built before findAnkets is called, because the response handler attaches this manager to the
    // card view.
    manager = new CardStackLayoutManager(Profile.this, new CardStackListener() {
      @Override
      public void onCardDragging(Direction direction, float ratio) {
        //nothing
      }

      @Override
      public void onCardSwiped(Direction direction) {
        // nothing
      }

      @Override
      public void onCardRewound() {
        //nothing
      }

      @Override
      public void onCardCanceled() {
        //nothing
      }

      @Override
      public void onCardAppeared(View view, int position) {

        // Reads entry 0 whatever the position is, since the list is expected to hold the user's
        // own profile; only the exact string "false" hides the icons.
        if (mList.get(0).getTgshow().equals("false")) {
          telega1.setVisibility(View.GONE);
          telega2.setVisibility(View.GONE);
        } else {
          telega1.setVisibility(View.VISIBLE);
          telega2.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onCardDisappeared(View view, int position) {
        // Leaving the card stack, such as after a swipe, returns to MainActivity.
        Intent i = new Intent(Profile.this,MainActivity.class);
        startActivity(i);
      }

    });
    manager.setStackFrom(StackFrom.None);
    manager.setVisibleCount(3);
    manager.setTranslationInterval(8.0f);
    manager.setScaleInterval(0.95f);
    // Swipes are manual only and in any direction; a drag must pass 30% of the threshold distance
    // to count as a swipe.
    manager.setSwipeThreshold(0.3f);
    manager.setMaxDegree(20.0f);
    manager.setDirections(Direction.FREEDOM);
    manager.setCanScrollHorizontal(true);
    manager.setSwipeableMethod(SwipeableMethod.Manual);
    manager.setOverlayInterpolator(new LinearInterpolator());

    //получение своей анкеты
    try {
      // The JSONException can come only from building the request body, not from the reply, which
      // is handled inside the listener.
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
    cardStackView = findViewById(R.id.card_profile_stack_view);
    telega1 = findViewById(R.id.img_profile_telega1);
    telega2 = findViewById(R.id.img_profile_telega2);
    txt = findViewById(R.id.txt_profile_leo);
    img = findViewById(R.id.profile_img);
  }

  private void getDataFind() {
    SharedPreferences profile = getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE);
    user_id = profile.getString("user_id", "-1");
    user_secret_key = profile.getString("user_secret_key", "-1");
  }

  public void findAnkets() throws JSONException {

    // The server_ip resource is used as a prefix with no separator added, so it must end with a
    // slash.
    String url = getResources().getString(R.string.server_ip) + "get-user-id";

    JSONObject jsonObject = new JSONObject();
    jsonObject.put("id", user_id);
    jsonObject.put("secretkey", user_secret_key);

    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        try {

          JSONArray jsonArray = response.getJSONArray("data");
          for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject finds = jsonArray.getJSONObject(i);
            // The image URL is the server prefix plus "static/img/" plus the file name from the
            // reply.
            String imagename = getResources().getString(R.string.server_ip) + "static/img/" + finds.getString("imagename");
            // Every field is read with getString, so a missing key throws JSONException and leads
            // to back().
            mList.add(new User(finds.getString("id"), finds.getString("name"), imagename, finds.getString("age"), finds.getString("tg"), finds.getString("tgshow"), finds.getString("fake"),finds.getString("interests")));
          }

          //проверка на появление анкет
          if (mList.size() == 0) {
            back();
          } else {
            //перекидываемых объект на адаптер
            adapter = new CardStackAdapterForLikesMe(mList);
            // The layout manager is set before the adapter, so the cards are laid out with the
            // stack settings from onCreate.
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
        // Any Volley failure, including timeouts and HTTP error codes, is reported as a lost
        // connection.
        noInternet();
      }
    });
    requestQueue.add(request);
  }

  /**
   * Layout click handler: goes straight to MainActivity with no dialog, unlike the no-argument
   * back().
   */
  public void back(View view) {
    startActivity(new Intent(Profile.this, MainActivity.class));
  }

  public void delete_btn(View view) {

    // A success-styled dialog is used as the confirmation; it is cancelable, so dismissing it
    // without clicking deletes nothing.
    AestheticDialog.Builder aest = new AestheticDialog.Builder(this, DialogStyle.FLASH, DialogType.SUCCESS);
    aest.setTitle("Удаление анкеты");
    aest.setMessage("Вы точно желаете удалить свою анкету?");
    aest.setAnimation(DialogAnimation.CARD);
    aest.setCancelable(true);
    aest.setOnClickListener(new OnDialogClickListener() {
      @Override
      public void onClick(AestheticDialog.Builder builder) {
        builder.dismiss();
        delete();
      }
    });
    aest.show();



  }

  public void delete() {
    // img stays hidden while the delete request runs and is shown again on a reply or from the
    // no-network dialog.
    img.setVisibility(View.GONE);
    // This uses a separate queue on the application context, not the field requestQueue. It is
    // stopped once it has answered.
    RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
    String url = getResources().getString(R.string.server_ip) + "delete-user";

    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        // Any successful HTTP reply counts as deleted; the body is not read.
        requestQueue.stop();
        //Удаляем вход в приложение
        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // Clearing this flag is what drops the stored sign-in; the id and secret key stay in
        // preferences.
        editor.putBoolean("registration", false);
        editor.apply();

        img.setVisibility(View.VISIBLE);
        Intent intent = new Intent(Profile.this, TelegaEnter.class);
        startActivity(intent);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        requestQueue.stop();
        noInternet();
      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> data = new HashMap<>();


        data.put("id", user_id);
        data.put("secretkey", user_secret_key);


        return data;
      }
    };
    requestQueue.add(stringRequest);
  }

  public void dialog(View view) {
    showDialog();
  }

  private void showDialog() {
    // Guards the entry 0 reads below when the profile has not loaded or came back empty.
    if (mList.size() == 0) {
      back();
    } else {
      final Dialog dia = new Dialog(Profile.this);
      dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dia.setContentView(R.layout.bottomsheetlayout);

      TextView dialog_txt = dia.findViewById(R.id.dialog_txt);
      final MaterialButton dialog_btn_1 = dia.findViewById(R.id.dialog_btn_1);
      final MaterialButton dialog_btn_2 = dia.findViewById(R.id.dialog_btn_2);
      final MaterialButton dialog_btn_3 = dia.findViewById(R.id.dialog_btn_3);
      final MaterialButton dialog_btn_4 = dia.findViewById(R.id.dialog_btn_4);
      final MaterialButton dialog_btn_5 = dia.findViewById(R.id.dialog_btn_5);
      final MaterialButton dialog_btn_6 = dia.findViewById(R.id.dialog_btn_6);
      final MaterialButton dialog_btn_7 = dia.findViewById(R.id.dialog_btn_7);

      // Each of the first seven interest characters picks one option. For example, "bacdaaa" gives
      // index_1 = 1 ("Не курю"), index_2 = 0 and index_3 = 2 ("Коллекционированием"). A string
      // shorter than seven characters makes charAt throw.
      index_1 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(0).getInterests().charAt(0)));
      index_2 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(0).getInterests().charAt(1)));
      index_3 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(0).getInterests().charAt(2)));
      index_4 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(0).getInterests().charAt(3)));
      index_5 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(0).getInterests().charAt(4)));
      index_6 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(0).getInterests().charAt(5)));
      index_7 = Arrays.asList(alphabet).indexOf(String.valueOf(mList.get(0).getInterests().charAt(6)));

      // Characters outside a–m give -1 from indexOf and fall back to the first option of the
      // section.
      if (index_1 == -1) index_1 = 0;
      if (index_2 == -1) index_2 = 0;
      if (index_3 == -1) index_3 = 0;
      if (index_4 == -1) index_4 = 0;
      if (index_5 == -1) index_5 = 0;
      if (index_6 == -1) index_6 = 0;
      if (index_7 == -1) index_7 = 0;

      dialog_txt.setText(mList.get(0).getName() + ", " + mList.get(0).getAge());
      // Each index must also fit its own section: section 2 has three options, so only "a" to "c"
      // are in range there, while section 7 accepts "a" to "m".
      dialog_btn_1.setText(mas_razdel_1[index_1]);
      dialog_btn_2.setText(mas_razdel_2[index_2]);
      dialog_btn_3.setText(mas_razdel_3[index_3]);
      dialog_btn_4.setText(mas_razdel_4[index_4]);
      dialog_btn_5.setText(mas_razdel_5[index_5]);
      dialog_btn_6.setText(mas_razdel_6[index_6]);
      dialog_btn_7.setText(mas_razdel_7[index_7]);


      dia.show();
      // Window size, background, animation and gravity are set after show(), so the dialog appears
      // as a full-width sheet at the bottom.
      dia.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dia.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
      dia.getWindow().setGravity(Gravity.BOTTOM);
    }
  }

  /**
   * Not cancelable, so the only way out is the button, which goes to MainActivity.
   */
  public void back() {
    AestheticDialog.Builder aest = new AestheticDialog.Builder(Profile.this, DialogStyle.FLASH, DialogType.WARNING);
    aest.setTitle("Ошибка...");
    aest.setMessage("Войдите в приложение снова");
    aest.setAnimation(DialogAnimation.CARD);
    aest.setCancelable(false);
    aest.setOnClickListener(new OnDialogClickListener() {
      @Override
      public void onClick(AestheticDialog.Builder builder) {
        builder.dismiss();
        Intent i = new Intent(Profile.this, MainActivity.class);
        startActivity(i);
      }
    });
    aest.show();
  }

  /**
   * Also not cancelable. Closing it restores img, which delete() hides, before it returns to
   * MainActivity.
   */
  public void noInternet() {
    AestheticDialog.Builder aest = new AestheticDialog.Builder(Profile.this, DialogStyle.FLASH, DialogType.INFO);
    aest.setTitle("Нет сети...");
    aest.setMessage("Проверь, что ты подключен к интернету!");
    aest.setAnimation(DialogAnimation.FADE);
    aest.setCancelable(false);
    aest.setOnClickListener(new OnDialogClickListener() {
      @Override
      public void onClick(AestheticDialog.Builder builder) {
        builder.dismiss();
        img.setVisibility(View.VISIBLE);
        Intent i = new Intent(Profile.this, MainActivity.class);
        startActivity(i);
      }
    });
    aest.show();
  }

  public void telega(View view) {
    if (mList.size() == 0) {
      back();
    } else {
      // The stored tg value is appended to the base link as it is, with no encoding, and the
      // result is opened with a view intent.
      Uri uri = Uri.parse("https://t.me/" + mList.get(0).getTg());
      startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
  }
}

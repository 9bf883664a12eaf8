package elnevan.chucknorristhelegend;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    //tag for saving instance state
    private static final String JOKE_TEXT_VIEW = "joke_text_view";
    private static final String VIEW_COLOR = "view_color";

    @BindView(R.id.nextJokeButton) Button mNextFactButton;
    @BindView(R.id.relativeLayout) RelativeLayout mRelativeLayout;
    @BindView(R.id.jokeText) TextView mJokeText;

    private String mJoke;
    private int mColor;

    /**
     * One client is shared by all requests so its connection pool is reused.
     */
    OkHttpClient client = new OkHttpClient();

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        if (savedInstanceState != null) {
            // Restoring skips the network call, and mJoke and mColor stay unset, so the next save
            // reads the views again.
            int savedColor = savedInstanceState.getInt(VIEW_COLOR);
            mRelativeLayout.setBackgroundColor(savedColor);
            mNextFactButton.setTextColor(savedColor);

            String savedJoke = savedInstanceState.getString(JOKE_TEXT_VIEW);
            mJokeText.setText(savedJoke);
        } else {
            //get a new joke from the API if this the first run
            getNewJoke();
        }

        //set ScrollingMovementMethod to the Joke Text View, so it is scrollable
        mJokeText.setMovementMethod(new ScrollingMovementMethod());

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A zero color means no joke has been shown yet, so the view itself is saved; that path
        // casts the background to ColorDrawable and fails if the layout background is anything
        // else.
        if (mJoke == null || mColor == 0) {
            //if the user changes the orientation before the request returns a joke
            //or this is the first run
            //save the current text and background color
            outState.putString(JOKE_TEXT_VIEW, mJokeText.getText().toString());
            outState.putInt(VIEW_COLOR, ((ColorDrawable) mRelativeLayout.getBackground()).getColor());
        } else {
            //put the last joke and color in the bundle
            outState.putString(JOKE_TEXT_VIEW, mJoke);
            outState.putInt(VIEW_COLOR, mColor);
        }
        super.onSaveInstanceState(outState);
    }

    private void getNewJoke() {
        //url to get the facts in JSON
        String randomJokeURL = "https://api.chucknorris.io/jokes/random";

        //check if internet is available
        if (isNetworkAvailable()) {

            //build request to API
            Request requestJoke = new Request.Builder()
                    .url(randomJokeURL)
                    .build();

            //get the fact from the API asynchronously
            client.newCall(requestJoke).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //if for some reason it isn't able to get a fact
                    // tell that Chuck Norris has stopped the Internet
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorRetrievingDataMessage();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body is read before the status check, so error bodies are consumed
                        // too; a parse failure is only printed and the user sees no dialog.
                        String jsonData = response.body().string();
                        //if the API returns an error tell the user that Chuck stopped the Internet
                        if (response.isSuccessful()) {
                            //get the fact from the JSON object
                            final String joke = getJoke(jsonData);
                            //update the UI with the new fact
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateUI(joke);
                                }
                            });
                        } else {
                            //tell the user that Chuck stopped the Internet
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    errorRetrievingDataMessage();
                                }
                            });
                        }
                    } catch (IOException|JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            //no connection, ask the user to turn on mobile data
            noInternetAlertMessage();
        }
    }

    private String getJoke(String jsonData) throws JSONException {
        //the JSONObject for the API data
        JSONObject data = new JSONObject(jsonData);
        //get the fact from the JSONObject
        return data.getString("value");
    }

    private void updateUI(String joke) {
        //generate random color
        int color = randomColor();

        // Color.rgb always sets full alpha, so the color is never 0; only an empty joke skips the
        // update.
        if (!joke.isEmpty() && color != 0){
            //only initiate the UI update if we have a fact
            //and a color. This is assuming that we will have
            //a random color every time if have any, which
            //is true

            //animate the text view
            animate();
            //set the fact retrieved from the API to the TextView
            mJokeText.setText(joke);
            //save the joke
            mJoke = joke;

            //set the same color to the background and the "Next!" button
            mRelativeLayout.setBackgroundColor(color);
            mNextFactButton.setTextColor(color);

            //save the color
            mColor = color;
        }
    }

    private int randomColor() {
        //set a random color
        Random random = new Random();
        int red = random.nextInt(256);
        int green = random.nextInt(256);
        int blue = random.nextInt(256);
        return Color.rgb(red, green, blue);
    }

    private void animate() {

        //animate the Joke TextView
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mJokeText, "scaleX",
                0.0f, 1.0f);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mJokeText, "scaleY",
                0.0f, 1.0f);

        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);

        //set the scale to 0 and do the animation
        mJokeText.setScaleX(0.0f);
        mJokeText.setScaleY(0.0f);
        scaleAnimatorSet.start();
    }

    @OnClick(R.id.nextJokeButton)
    void nextJoke() {
        //get a new fact from the API when "Next!" button is clicked
        getNewJoke();
    }

    private boolean isNetworkAvailable() {
        //check if the device has WIFI or mobile data enabled
        ConnectivityManager manager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        boolean networkAvailable = false;
        // A null NetworkInfo means there is no active network at all.
        if (networkInfo != null && networkInfo.isConnected()) {
            networkAvailable = true;
        }

        return networkAvailable;

    }

    private void noInternetAlertMessage() {
        //show dialog with option to turn on mobile data
        NoInternetAlertDialogFragment noInternetAlertDialogFragment = new NoInternetAlertDialogFragment();
        // The tag names this dialog in the fragment manager; a second failure adds another
        // instance rather than reusing it.
        noInternetAlertDialogFragment.show(getSupportFragmentManager(), "error_internet");
    }

    private void errorRetrievingDataMessage() {
        //show dialog with information that there is a problem with the API and
        //to try again later
        ErrorRetrievingJokesAlertDialogFragment retrievingJokesAlertDialog =
                new ErrorRetrievingJokesAlertDialogFragment();
        retrievingJokesAlertDialog.show(getSupportFragmentManager(), "error_retrieving");
    }

}

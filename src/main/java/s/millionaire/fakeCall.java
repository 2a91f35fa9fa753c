/*
 * Plays a simulated phone call whose voice names the right answer. onCreate reads the callee name,
 * number, four option-correctness flags and a person number from the intent, and shows the name
 * and number. It then builds a raw audio resource name from these values and the countryCode
 * resource and starts playback; the activity finishes itself when the clip ends. The calls must
 * run in this order: setVoice needs the intent data and countryCode, and the completion listener
 * can only be attached after playAudio has created mPlayer. Back stops playback, and onDestroy
 * releases the player.
 */
package s.millionaire;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class fakeCall extends AppCompatActivity {

    MediaPlayer mPlayer;

    Boolean optionAcorrect;
    Boolean optionBcorrect;
    Boolean optionCcorrect;
    Boolean optionDcorrect;

    int personNumber;
    int voiceToPlay;

    TextView tvName, tvPhoneNumber;

    String name;
    String phoneNumber;
    String countryCode;
    String voiceName;
    String voicePerson;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fake_call);
        this.context = getApplicationContext();

        getDataFromIntent();


        countryCode = getResources().getString(R.string.countryCode);
        setTextBoxes();
        setVoice();



        playAudio(voiceToPlay);

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Only stops playback; releasing is left to onDestroy.
        stopAudio();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The end of the voice, back and a recreation all close the screen; the player goes with it.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }


    public void getDataFromIntent() {
        Intent i = getIntent();
        name = i.getStringExtra("callTo");
        phoneNumber = i.getStringExtra("phoneNumber");
        optionAcorrect = i.getBooleanExtra("optionAcorrect", false);
        optionBcorrect = i.getBooleanExtra("optionBcorrect", false);
        optionCcorrect = i.getBooleanExtra("optionCcorrect", false);
        optionDcorrect = i.getBooleanExtra("optionDcorrect", false);

        // Defaults to person 1 when the extra is absent.
        personNumber = i.getIntExtra("personNumber", 1);
    }

    public void setTextBoxes() {
        tvName = findViewById(R.id.tvName);
        tvPhoneNumber = findViewById(R.id.tvNumber);
        tvName.setText(name);
        tvPhoneNumber.setText(phoneNumber);

    }

    public void setVoice() {

        // pick the raw audio resource that names the correct option
        voicePerson = "person" + personNumber;
        // Starts from option A so a name exists even when no flag is true; the chain below then
        // takes the first true flag in A-to-D order. Example: person 2 with only C correct gives
        // person2_optionc, and with countryCode EN it gives eng_person2_optionc.
        voiceName = voicePerson + "_" + "optiona";

        if (optionAcorrect) {
            voiceName = voicePerson + "_" + "optiona";
        } else if (optionBcorrect) {
            voiceName = voicePerson + "_" + "optionb";
        } else if (optionCcorrect) {
            voiceName = voicePerson + "_" + "optionc";
        } else if (optionDcorrect) {
            voiceName = voicePerson + "_" + "optiond";
        }

        if(countryCode.equals("EN")){
            voiceName = "eng_"+voiceName;
        }


        // getIdentifier returns 0 when no raw resource has this name.
        voiceToPlay = context.getResources().getIdentifier(voiceName, "raw", context.getPackageName());

    }

    public void playAudio(int voiceResource) {

            mPlayer = MediaPlayer.create(this, voiceResource);
            mPlayer.start();

    }

    public void stopAudio() {
        if(mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
        }
    }

}

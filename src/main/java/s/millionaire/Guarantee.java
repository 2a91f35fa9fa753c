/*
 * Shows a guaranteed-amount screen. onCreate reads the amount, a text and a playAudio flag from
 * the starting intent, puts the amount on one button and the text in a TextView, and plays the
 * guarantee sound when the flag is set. Next stops and releases that sound and finishes the
 * activity; onDestroy releases it if Next was not used.
 */
package s.millionaire;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Guarantee extends AppCompatActivity {

    Button btnNext;
    Button btnGuarantee;

    TextView tvText;

    String amount;
    String text;
    Boolean playAudio;
    MediaPlayer mediaPlayerGuarantee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guarantee);

        Intent i = getIntent();
        amount = i.getStringExtra("amount");
        text = i.getStringExtra("text");
        // playAudio falls back to false when the extra is absent, so no player is made and both
        // release paths skip it.
        playAudio = i.getBooleanExtra("playAudio",false);


        btnNext = findViewById(R.id.btnNext);
        btnGuarantee = findViewById(R.id.btnGuarantee);
        tvText = findViewById(R.id.tvText);

        if(playAudio) {
          mediaPlayerGuarantee = MediaPlayer.create(this, R.raw.guarantee);
          mediaPlayerGuarantee.start();
        }


        btnGuarantee.setText(amount);
        tvText.setText(text);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // The player is released here or at destroy. It is nulled so a second tap does not
                // touch a released player.
                if(playAudio && mediaPlayerGuarantee != null){
                    mediaPlayerGuarantee.stop();
                    mediaPlayerGuarantee.release();
                    mediaPlayerGuarantee = null;
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Back or a recreation closes the screen without Next, so the player is released here too.
        if (mediaPlayerGuarantee != null) {
            mediaPlayerGuarantee.stop();
            mediaPlayerGuarantee.release();
            mediaPlayerGuarantee = null;
        }
        super.onDestroy();
    }
}

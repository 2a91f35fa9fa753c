/*
 * Runs one game of a four-option quiz: each question is fetched from the database by category and
 * level, shown with a prize amount, and answered by tapping an option button. A correct tap runs a
 * two-step highlight on timers, then either fetches the next question or, after question 15,
 * finishes and opens Guarantee with the winning text. A wrong tap reveals the correct option and
 * finishes the activity 2.5 seconds later. GetQuestion advances the shared Counter, compartment
 * and correct flags, which the answer, lifeline and sound methods read. onSaveInstanceState and
 * the restore branch of onCreate carry that state and the lifeline states across recreation.
 */
package s.millionaire;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;

/**
 * Activity for the question screen; its layout must provide the views looked up in
 * GetButtonsAndTextViews and the adView used by LoadAdds.
 */
public class Questions extends AppCompatActivity {

    //for showing ad on a brand new question
    private InterstitialAd interstitialAd;

    //small,static banner
    private InterstitialAd interstitial;

    /**
     * Holds the sound now playing, or null. Each play method starts a new sound only while this is
     * null, so a sound still running suppresses the next one; the completion listener and
     * stopPlaying release it and set it back to null.
     */
    MediaPlayer mediaPlayer;
    String currentQuestionId;
    String currentQuestion;
    /**
     * Option texts. FiftyFifty sets two of them to the empty string, and the restore branch of
     * onCreate reads that back to keep those buttons disabled.
     */
    String currentOptionA;
    String currentOptionB;
    String currentOptionC;
    String currentOptionD;
    String amountCounter;

    /**
     * Stays null until the person in the chooser list is tapped; the chooser's Ok listener starts
     * the fake call only once this is set.
     */
    String callTo;
    int personNumber;
    String phoneNumber;

    /**
     * Set from the database columns in GetQuestion. WrongAnswer, FiftyFifty, Sms and audienceAsk
     * test them in order A to D and act on the first one that is true.
     */
    Boolean optionAcorrect;
    Boolean optionBcorrect;
    Boolean optionCcorrect;
    Boolean optionDcorrect;
    TextView tvAmount;
    Button btnOptionA;
    Button btnOptionB;
    Button btnOptionC;
    Button btnOptionD;
    Button btnFiftyFifty;
    Button btnExpertCall;
    Button btnAudienceAsk;

    TextView tvQuestion;

    /**
     * Passed to the database as the question level.
     */
    int compartment = 1;
    /**
     * Number of questions fetched so far. GetQuestion increments it after drawing, so while
     * question n is on screen Counter equals n and the displayed amount is amounts[n - 1].
     */
    int Counter = 0;
    /**
     * Counter values at which the level rises: questions 1 to 5 use level 1, 6 to 10 level 2 and
     * 11 to 15 level 3. The first entry also separates the opening sounds from the later ones.
     */
    Integer[] compartmentChange = {5,10,15};
    /**
     * Prize per question by index, with question n showing amounts[n - 1]. The repeated top values
     * after index 14 keep amounts[Counter] in range when a waitSecond method reads it at question
     * 15.
     */
    int[] amounts = {100,200,300,500,1000,2000,4000,8000,16000,32000,64000,125000,250000,500000,1000000,1000000,1000000,1000000,1000000};

    int categoryId;
    private Thread thread;
    /**
     * Comes from the launching intent and is passed on to Guarantee. When false, the correct and
     * wrong sounds are skipped and PhoneCall asks the sound question first.
     */
    boolean playaudio = false;

    /**
     * Copy of the database-held count read by GetCurrentCounter; GetQuestion requests the big
     * interstitial when it equals 8.
     */
    int adCounter = 0;

    /**
     * Non-zero only between a restore and the first AssignValuesToTextViews, so the saved
     * on-screen amount is shown instead of amounts[Counter].
     */
    int sumOfAmount;

    Intent objIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);
        // Must follow setContentView because LoadAdds looks up the layout's adView.
        LoadAdds();

        // Recreated activity: the question is rebuilt from the bundle instead of fetched, so the
        // same question, level and progress come back.
        if(savedInstanceState !=null){

            currentQuestionId = savedInstanceState.getString("savedCurrentQuestionId");

            currentQuestion = savedInstanceState.getString("savedCurrentQuestion");
            currentOptionA = savedInstanceState.getString("savedCurrentOptionA");
            currentOptionB= savedInstanceState.getString("savedCurrentOptionB");
            currentOptionC= savedInstanceState.getString("savedCurrentOptionC");
            currentOptionD= savedInstanceState.getString("savedCurrentOptionD");

            optionAcorrect= savedInstanceState.getBoolean("savedOptionAcorrect");
            optionBcorrect= savedInstanceState.getBoolean("savedOptionBcorrect");
            optionCcorrect= savedInstanceState.getBoolean("savedOptionCcorrect");
            optionDcorrect= savedInstanceState.getBoolean("savedOptionDcorrect");

            System.out.println(currentOptionA);
            System.out.println(currentOptionB);
            System.out.println(currentOptionC);
            System.out.println(currentOptionD);

            // Restoring compartment and Counter lets the next GetQuestion continue at the same
            // level and prize step.
            categoryId = savedInstanceState.getInt("savedCategoryId");
            compartment = savedInstanceState.getInt("savedCompartment");
            Counter = savedInstanceState.getInt("savedCounter");
            sumOfAmount = savedInstanceState.getInt("savedAmount");

            playaudio = savedInstanceState.getBoolean("savedPlayAudio");

            // Views must be looked up before AssignValuesToTextViews and SetListeners touch them.
            GetButtonsAndTextViews();


            // Counter was already incremented for the question on screen, so amounts[Counter]
            // would show the next prize. With sumOfAmount set, question 3 keeps showing 300 rather
            // than 500.
            AssignValuesToTextViews();

            SetListeners();

            // Options blanked by a fifty-fifty come back blank, and disabled as they were.
            btnOptionA.setEnabled(!currentOptionA.isEmpty());
            btnOptionB.setEnabled(!currentOptionB.isEmpty());
            btnOptionC.setEnabled(!currentOptionC.isEmpty());
            btnOptionD.setEnabled(!currentOptionD.isEmpty());

            // Cleared so that the next GetQuestion shows amounts[Counter] again.
            sumOfAmount =0;

            // A lifeline that was disabled when saved comes back disabled with its used image,
            // whether it had shown the active or the used image before.
            if(!savedInstanceState.getBoolean("btnFiftyFiftyEnabled")) {
                btnFiftyFifty.setBackgroundResource(R.drawable.fiftyfifty_used);
                btnFiftyFifty.setEnabled(false);
            }

            if(!savedInstanceState.getBoolean("btnExpertCallEnabled")) {
                btnExpertCall.setBackgroundResource(R.drawable.expert_used);
                btnExpertCall.setEnabled(false);
            }

            if(!savedInstanceState.getBoolean("btnAudienceAskEnabled")) {
                btnAudienceAsk.setBackgroundResource(R.drawable.audience_used);
                btnAudienceAsk.setEnabled(false);
            }

            LoadAdds();

            System.out.println(currentQuestionId);



        }else {
            // First launch: category and sound setting come from the starting intent, defaulting
            // to 0 and false.
            Intent i = getIntent();

            categoryId = i.getIntExtra("CategoryId", 0);
            playaudio = i.getBooleanExtra("playAudio", false);

            GetButtonsAndTextViews();
            // GetQuestion writes into the views, so they are looked up first.
            GetQuestion();
            SetListeners();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putString("savedCurrentQuestionId",currentQuestionId);
        savedInstanceState.putString("savedCurrentQuestion",currentQuestion);
        savedInstanceState.putString("savedCurrentOptionA",currentOptionA);
        savedInstanceState.putString("savedCurrentOptionB",currentOptionB);
        savedInstanceState.putString("savedCurrentOptionC",currentOptionC);
        savedInstanceState.putString("savedCurrentOptionD",currentOptionD);

        // The Boolean fields are unboxed here, so GetQuestion or a restore must have set them
        // before the first save.
        savedInstanceState.putBoolean("savedOptionAcorrect",optionAcorrect);
        savedInstanceState.putBoolean("savedOptionBcorrect",optionBcorrect);
        savedInstanceState.putBoolean("savedOptionCcorrect",optionCcorrect);
        savedInstanceState.putBoolean("savedOptionDcorrect",optionDcorrect);

        savedInstanceState.putInt("savedCategoryId",categoryId);
        savedInstanceState.putInt("savedCompartment",compartment);
        savedInstanceState.putInt("savedCounter",Counter);

        savedInstanceState.putBoolean("savedPlayAudio",playaudio);

        savedInstanceState.putBoolean("btnFiftyFiftyEnabled",btnFiftyFifty.isEnabled());
        savedInstanceState.putBoolean("btnExpertCallEnabled",btnExpertCall.isEnabled());
        savedInstanceState.putBoolean("btnAudienceAskEnabled",btnAudienceAsk.isEnabled());

        // Stores the amount on screen by parsing tvAmount. AssignValuesToTextViews sets that text
        // from an int, so it parses back.
        savedInstanceState.putInt("savedAmount",Integer.valueOf(tvAmount.getText().toString()));


        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Stops and releases any sound still playing before the activity goes away.
        stopPlaying();
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        // Same when the user leaves for another app.
        stopPlaying();
        super.onUserLeaveHint();
    }

    /**
     * Looks up the question, amount, four option and three lifeline views. It must run before any
     * method that reads those fields.
     */
    public void GetButtonsAndTextViews() {
        tvQuestion = findViewById(R.id.txtQuestion);
        tvAmount = findViewById(R.id.txtAmount);
        btnOptionA = findViewById(R.id.btnOptionA);
        btnOptionB = findViewById(R.id.btnOptionB);
        btnOptionC = findViewById(R.id.btnOptionC);
        btnOptionD = findViewById(R.id.btnOptionD);
        btnFiftyFifty = findViewById(R.id.btnfiftyFifty);
        btnExpertCall = findViewById(R.id.btnexpertCall);
        btnAudienceAsk = findViewById(R.id.btnaudience);
    }

    /**
     * Wires each option to its own correct flag. A correct tap starts the two-step highlight
     * chain; a wrong tap marks the tapped button as chosen and hands off to WrongAnswer. The
     * lifeline buttons call their handlers.
     */
    public void SetListeners() {
        btnOptionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionAcorrect) {
                    correctAnwerA();
                } else {
                    // The tapped wrong option keeps this checked image while WrongAnswer paints
                    // the correct one.
                    btnOptionA.setBackground(getResources().getDrawable(R.drawable.but3leftcheckeda));
                    WrongAnswer(10000);
                }
            }
        });
        btnOptionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionBcorrect) {
                    correctAnwerB();
                } else {
                    btnOptionB.setBackground(getResources().getDrawable(R.drawable.but3rightcheckedb));
                    WrongAnswer(10000);
                }
            }
        });
        btnOptionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionCcorrect) {
                    correctAnwerC();

                } else {
                    btnOptionC.setBackground(getResources().getDrawable(R.drawable.but3leftcheckedc));
                    WrongAnswer(10000);
                }
            }
        });
        btnOptionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionDcorrect) {
                    correctAnwerD();
                } else {
                    btnOptionD.setBackground(getResources().getDrawable(R.drawable.but3rightcheckedd));
                    WrongAnswer(10000);

                }
            }
        });

        btnFiftyFifty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FiftyFifty();
            }
        });
        btnExpertCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expertCall();
            }
        });
        btnAudienceAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audienceAsk();
            }
        });
    }

    /**
     * Ends the game. Every button is disabled so no tap lands during the delay, the correct option
     * gets its correct image, and the activity finishes 2.5 seconds later.
     */
    public void WrongAnswer(int duration) {
        btnOptionA.setEnabled(false);
        btnOptionB.setEnabled(false);
        btnOptionC.setEnabled(false);
        btnOptionD.setEnabled(false);

        btnFiftyFifty.setEnabled(false);
        btnExpertCall.setEnabled(false);
        btnAudienceAsk.setEnabled(false);

        // playWrongSound does not check the sound setting itself, so the flag is tested here.
        if (playaudio){playWrongSound();}

        if (optionAcorrect) {
            btnOptionA.setBackground(getResources().getDrawable(R.drawable.but3leftcorrecta));
        }else if (optionBcorrect) {
            btnOptionB.setBackground(getResources().getDrawable(R.drawable.but3rightcorrectb));
        }else if (optionCcorrect) {
            btnOptionC.setBackground(getResources().getDrawable(R.drawable.but3leftcorrectc));
        }else if (optionDcorrect) {
            btnOptionD.setBackground(getResources().getDrawable(R.drawable.but3rightcorrectd));
        }

            // The tick interval equals the duration, so only onFinish does work.
            new CountDownTimer(2500, 2500) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    finish();
                }
            }.start();
    }

    /**
     * Loads the next question for the current category and level and shows it. It then advances
     * Counter and compartment, opens Guarantee at the two milestones, and updates the view and ad
     * counts. Last, it refreshes the lifeline images and re-enables the options. It runs from
     * onCreate on a fresh start and from each waitSecond method after a correct answer.
     */
    public void GetQuestion() {
        //GET A NEW RQUESTION FROM THE DATABASE
        DbAdapter mdbquestion = new DbAdapter(this);
        mdbquestion.open();
        // compartment is read here, before the increment further down, so this question uses the
        // current level.
        Cursor currentQuestionCursor = mdbquestion.getNextQuestion(String.valueOf(categoryId), String.valueOf(compartment));
        mdbquestion.close();

        //GET VALUES FROM THE CURSOR
        currentQuestionId = Utility.GetColumnValue(currentQuestionCursor, "id");
        currentQuestion = Utility.GetColumnValue(currentQuestionCursor, "questionText");
        currentOptionA = Utility.GetColumnValue(currentQuestionCursor, "optionA");
        currentOptionB = Utility.GetColumnValue(currentQuestionCursor, "optionB");
        currentOptionC = Utility.GetColumnValue(currentQuestionCursor, "optionC");
        currentOptionD = Utility.GetColumnValue(currentQuestionCursor, "optionD");

        // Only a stored value of exactly 1 counts as correct; any other value gives false.
        if (Utility.GetColumnValueInt(currentQuestionCursor, "optionAcorrect") == 1) {
            optionAcorrect = true;
        } else {
            optionAcorrect = false;
        }

        if (Utility.GetColumnValueInt(currentQuestionCursor, "optionBcorrect") == 1) {
            optionBcorrect = true;
        } else {
            optionBcorrect = false;
        }

        if (Utility.GetColumnValueInt(currentQuestionCursor, "optionCcorrect") == 1) {
            optionCcorrect = true;
        } else {
            optionCcorrect = false;
        }

        if (Utility.GetColumnValueInt(currentQuestionCursor, "optionDcorrect") == 1) {
            optionDcorrect = true;
        } else {
            optionDcorrect = false;
        }

        System.out.println(Utility.GetColumnValueInt(currentQuestionCursor, "viewsCount"));
        currentQuestionCursor.close();

        //UPDATE VALUES IN TEXT VIEWS WITH QUESTION VALUES
        AssignValuesToTextViews();

        // The display above used Counter before this increment. For example, the first question
        // shows amounts[0] = 100 and leaves Counter at 1.
        Counter++;

        // Raising the level after the query makes it apply to the next question. Counter becomes 5
        // while question 5 is shown, so question 6 is fetched at level 2.
        if (contains(compartmentChange, Counter)){compartment++;System.out.println("weszło!!!!");}
        // Matches one question after a level change, at Counter 6 or 11, where amounts[Counter -
        // 2] is the prize just secured. That is 1000 at Counter 6 and 32000 at Counter 11, and
        // either opens Guarantee over this screen.
        if (contains(compartmentChange, Counter-1)) {
            if(amounts[Counter-2] == 1000){

                final Intent intent = new Intent(Questions.this, Guarantee.class);
                intent.putExtra("amount",getResources().getString(R.string.amount1));
                intent.putExtra("text",getResources().getString(R.string.guaranteedAmount));
                intent.putExtra("playAudio",playaudio);
                startActivity(intent);
            }else if(amounts[Counter-2] == 32000){

                final Intent intent = new Intent(Questions.this, Guarantee.class);
                intent.putExtra("amount",getResources().getString(R.string.amount2));
                intent.putExtra("text",getResources().getString(R.string.guaranteedAmount));
                intent.putExtra("playAudio",playaudio);
                startActivity(intent);
            }
        }
        System.out.println("compartmentChange: "+compartmentChange);


        //UPDATE NUMBER OF VIEWS FOR THE QUESTION
        UpdateQuestionsCount(currentQuestionId);

        // Updates the stored count, then reads it back into adCounter. At 8 the big interstitial
        // is requested and the stored count is reset to 0.
        UpdateCounter();

        GetCurrentCounter();

        if (adCounter == 8) {
            LoadBigBanner();
            SetCounter0();
        }

        // A lifeline used on the previous question still shows its active image; fetching the next
        // question switches it to the used image.
        if (!btnFiftyFifty.isEnabled()) {
            btnFiftyFifty.setBackgroundResource(R.drawable.fiftyfifty_used);
        }

        if(!btnExpertCall.isEnabled()) {
            btnExpertCall.setBackgroundResource(R.drawable.expert_used);
        }

        if(!btnAudienceAsk.isEnabled()) {
            btnAudienceAsk.setBackgroundResource(R.drawable.audience_used);
        }


        // Re-enables options that a fifty-fifty disabled on the previous question; the lifeline
        // buttons keep their state.
        btnOptionA.setEnabled(true);
        btnOptionB.setEnabled(true);
        btnOptionC.setEnabled(true);
        btnOptionD.setEnabled(true);
    }

    /**
     * Arrays.asList wraps the Integer array and the int key is boxed, so the lookup compares by
     * value.
     */
    public boolean contains(Integer[] array, int key) {
        return Arrays.asList(array).contains(key);
    }

    /**
     * Shows the amount and the question texts. With sumOfAmount at 0 the amount is
     * amounts[Counter], which is why GetQuestion calls this before incrementing Counter.
     */
    public void AssignValuesToTextViews() {
        if(sumOfAmount==0) {
            amountCounter = String.valueOf(amounts[Counter]);
            tvAmount.setText(amountCounter);
        }else{
            tvAmount.setText(String.valueOf(sumOfAmount));
        }
        //ASSIGN VALUES TO TEXTVIEWS
        tvQuestion.setText(currentQuestion);
        btnOptionA.setText(currentOptionA);
        btnOptionB.setText(currentOptionB);
        btnOptionC.setText(currentOptionC);
        btnOptionD.setText(currentOptionD);
    }

    /**
     * Each database helper opens its own DbAdapter, makes one call and closes it.
     */
    public void UpdateQuestionsCount(String questionId) {
        DbAdapter mdbUpdateQuestions = new DbAdapter(this);
        mdbUpdateQuestions.open();
        mdbUpdateQuestions.QuestionCountIncrement(questionId);
        mdbUpdateQuestions.close();
    }

    public void UpdateCounter() {
        DbAdapter mdbUpdateCounter = new DbAdapter(this);
        mdbUpdateCounter.open();
        mdbUpdateCounter.UpdateCounter();
        mdbUpdateCounter.close();
    }

    /**
     * Reads the column named Counter as text and parses it with Integer.parseInt, which throws
     * NumberFormatException on a non-numeric value.
     */
    public void GetCurrentCounter() {
        DbAdapter currentCounter = new DbAdapter(this);
        currentCounter.open();
        Cursor currentCounterCursor = currentCounter.GetCounter();
        currentCounter.close();

        adCounter = Integer.parseInt(Utility.GetColumnValue(currentCounterCursor, "Counter"));
        currentCounterCursor.close();
    }
    /**
     * Resets the stored ad count after the big interstitial has been requested.
     */
    public void SetCounter0() {
        DbAdapter mdbSetCounter0 = new DbAdapter(this);
        mdbSetCounter0.open();
        mdbSetCounter0.SetCounter0();
        mdbSetCounter0.close();
    }

    /**
     * Removes two wrong options by blanking their texts and disabling their buttons: B and C when
     * A is correct, A and C for B, A and B for C or D. The lifeline keeps its active image until
     * GetQuestion switches it to used.
     */
    public void FiftyFifty() {
        btnFiftyFifty.setBackgroundResource(R.drawable.fiftyfifty_active);
        btnFiftyFifty.setEnabled(false);
        if(optionAcorrect){
            currentOptionB = "";
            currentOptionC = "";
            btnOptionB.setEnabled(false);
            btnOptionC.setEnabled(false);

        }else if(optionBcorrect) {
            currentOptionA = "";
            currentOptionC = "";
            btnOptionA.setEnabled(false);
            btnOptionC.setEnabled(false);
        }else if(optionCcorrect) {
            currentOptionA = "";
            currentOptionB = "";
            btnOptionA.setEnabled(false);
            btnOptionB.setEnabled(false);
        }else if(optionDcorrect) {
            currentOptionA = "";
            currentOptionB = "";
            btnOptionA.setEnabled(false);
            btnOptionB.setEnabled(false);
        }
        // Writing the fields back to the buttons shows the blanks; onSaveInstanceState stores
        // these same blanked fields.
        btnOptionA.setText(currentOptionA);
        btnOptionB.setText(currentOptionB);
        btnOptionC.setText(currentOptionC);
        btnOptionD.setText(currentOptionD);
    }

    /**
     * Lets the player choose the expert by phone (positive button, PhoneCall) or by text (negative
     * button, Sms). The lifeline is disabled only on those paths, not here.
     */
    public void expertCall() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        PhoneCall();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Sms();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.selectOption)).setPositiveButton(getResources().getString(R.string.phone), dialogClickListener)
                .setNegativeButton(getResources().getString(R.string.sms), dialogClickListener).show();
    }

    /**
     * With sound off, shows the R.string.sound yes/no dialog first. Yes goes on to the person
     * chooser without changing playaudio; no returns to the phone-or-text choice.
     */
    public void PhoneCall(){

        if(playaudio==false) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            ChoosePersonToCall();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            expertCall();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.sound)).setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
        }else {
            ChoosePersonToCall();
        }
    }

    /**
     * Opens the person chooser with a single Ok button.
     */
    public void ChoosePersonToCall(){
        ChoosePersonToCall(this,getResources().getString(R.string.callTo), new String[]{"Ok"},

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // Ok with nobody picked only closes the list; the lifeline stays.
                        if (callTo != null) StartIntentWithFakeCall();}
                });
    }

    /**
     * Text variant of the expert lifeline: disables it at once and shows the expert string that
     * matches the correct option in a message box.
     */
    public void Sms(){
        btnExpertCall.setBackgroundResource(R.drawable.expert_active);
        btnExpertCall.setEnabled(false);
        String expertText = "";
        if (optionAcorrect) {expertText= getResources().getString(R.string.expertTextA);}
        else if (optionBcorrect) {expertText= getResources().getString(R.string.expertTextB);}
        else if (optionCcorrect) {expertText= getResources().getString(R.string.expertTextC);}
        else if (optionDcorrect) {expertText= getResources().getString(R.string.expertTextD);}
        MessageBox(expertText);
    }

    /**
     * Builds a single-choice dialog titled with title, listing one name from resources. A null
     * listener is replaced by one that only dismisses.
     */
    public void ChoosePersonToCall(final Context context, String title, String[] btnText,
                                   DialogInterface.OnClickListener listener)
    {

        final CharSequence[] items = new CharSequence[]{ getResources().getString(R.string.Martina)};
        if (listener == null)
        {
            listener = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        // -1 starts with nothing selected. Picking the entry sets callTo, personNumber and
        // phoneNumber, which StartIntentWithFakeCall forwards.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                switch(item)
                {
                    case 0:
                        callTo=items[0].toString();
                        personNumber=1;
                        phoneNumber = "555 000 001";
                        break;

                    case 1:
                        callTo=items[1].toString();
                        personNumber=2;
                        phoneNumber = "555 000 002";
                        break;
                }
            }
        });

        // The first label gets the caller's listener; a negative button is added only when a
        // second label is given.
        builder.setPositiveButton(btnText[0], listener);
        if (btnText.length != 1)
            builder.setNegativeButton(btnText[1], listener);

        builder.show();
    }

    /**
     * Marks the expert lifeline used and opens fakeCall with the four correct flags and the chosen
     * person's name, number and index.
     */
    public void StartIntentWithFakeCall(){
        btnExpertCall.setBackgroundResource(R.drawable.expert_used);
        btnExpertCall.setEnabled(false);
        Intent intentFakeCall = new Intent(this, fakeCall.class);
        intentFakeCall.putExtra("optionAcorrect", optionAcorrect);
        intentFakeCall.putExtra("optionBcorrect", optionBcorrect);
        intentFakeCall.putExtra("optionCcorrect", optionCcorrect);
        intentFakeCall.putExtra("optionDcorrect", optionDcorrect);
        intentFakeCall.putExtra("callTo", callTo);
        intentFakeCall.putExtra("phoneNumber", phoneNumber);
        intentFakeCall.putExtra("personNumber",personNumber);
        startActivity(intentFakeCall);
    }

    /**
     * Audience lifeline: disables it and shows the audience string that matches the correct
     * option.
     */
    public void audienceAsk() {
        btnAudienceAsk.setBackgroundResource(R.drawable.audience_active);
        btnAudienceAsk.setEnabled(false);
        String audienceText = "";

        if (optionAcorrect) {audienceText= getResources().getString(R.string.audienceA);}
        else if (optionBcorrect) {audienceText= getResources().getString(R.string.audienceB);}
        else if (optionCcorrect) {audienceText= getResources().getString(R.string.audienceC);}
        else if (optionDcorrect) {audienceText= getResources().getString(R.string.audienceD);}
        MessageBox(audienceText);
    }

    /**
     * The dialog is not cancelable, so only its OK button closes it.
     */
    public void MessageBox(String Message){
        AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCancelable(false);
        ad.setMessage(Message);
        ad.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.show();
    }

    /**
     * Correct-answer sound, skipped when playaudio is false.
     */
    public void playCorrectSound (){
        if (playaudio) {
            // Questions 1 to 5 take the opening sounds. compartment already names the next
            // question's level while question 5 is on screen, so Counter decides.
            if (Counter <= compartmentChange[0]){
                playCorrectSoundBeginning();
            }else{
                playCorrectSoundEnd();
            }
        }
    }

    /**
     * Same split as playCorrectSound: questions 1 to 5 get the opening wrong sound and later ones
     * get the other. The caller checks playaudio.
     */
    public void playWrongSound (){
            if (Counter <= compartmentChange[0]){
                playWrongSoundBeginning();
            }else{
                playWrongSoundEnd();
            }
    }

    /**
     * First step of the correct-answer chain for A. It shows the checked image; 500 ms later it
     * shows the correct image, plays the sound and calls waitSecondA.
     */
    public void correctAnwerA() {
        // checked
        btnOptionA.setBackground(getResources().getDrawable(R.drawable.but3leftcheckeda));

        // The 1000 ms interval exceeds the 500 ms duration, so onTick does not run and onFinish
        // fires after half a second.
        new CountDownTimer(500,1000){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                btnOptionA.setBackground(getResources().getDrawable(R.drawable.but3leftcorrecta));

                playCorrectSound();

                waitSecondA();
            }
        }.start();
    }//correctAnwerA

    /**
     * Second step: restores A's normal image, then either ends the game with a win or fetches the
     * next question.
     */
    public void waitSecondA() {
        new CountDownTimer(500,1000){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                btnOptionA.setBackground(getResources().getDrawable(R.drawable.but3lefta));
                // Counter is the number of the question just answered. Questions 1 to 4 have
                // amounts[Counter] of at most 1000 and go straight to GetQuestion. Later, the game
                // is won when amounts[Counter - 1] is 1000000, which first happens at question 15;
                // the activity then finishes and Guarantee opens with the won text.
                if(amounts[Counter] > 1000) {
                    if (amounts[Counter-1] == 1000000) {finish();

                        final Intent intent = new Intent(Questions.this, Guarantee.class);
                        intent.putExtra("amount",getResources().getString(R.string.amount3));
                        intent.putExtra("text",getResources().getString(R.string.amountWon));
                        intent.putExtra("playAudio",playaudio);
                        startActivity(intent);}
                    else{
                        GetQuestion();
                    }
                }else {
                    GetQuestion();
                }
            }
        }.start();
    }//waitSecond

    /**
     * Same chain as correctAnwerA, using B's images and waitSecondB.
     */
    public void correctAnwerB() {
        // checked
        btnOptionB.setBackground(getResources().getDrawable(R.drawable.but3rightcheckedb));

        new CountDownTimer(500,1000){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                btnOptionB.setBackground(getResources().getDrawable(R.drawable.but3rightcorrectb));
                playCorrectSound();

                waitSecondB();
            }
        }.start();
    }//correctAnwerB

    /**
     * Same as waitSecondA, restoring B's normal image.
     */
    public void waitSecondB() {
        new CountDownTimer(500,1000){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                btnOptionB.setBackground(getResources().getDrawable(R.drawable.but3rightb));
                if(amounts[Counter] > 1000) {
                    if (amounts[Counter-1] == 1000000) {finish();

                        final Intent intent = new Intent(Questions.this, Guarantee.class);
                        intent.putExtra("amount",getResources().getString(R.string.amount3));
                        intent.putExtra("text",getResources().getString(R.string.amountWon));
                        intent.putExtra("playAudio",playaudio);
                        startActivity(intent);
                    }else{
                        GetQuestion();}
                }else {
                    GetQuestion();
                }
            }
        }.start();
    }//waitSecond

    /**
     * Same chain as correctAnwerA, using C's images and waitSecondC.
     */
    public void correctAnwerC() {
        // checked
        btnOptionC.setBackground(getResources().getDrawable(R.drawable.but3leftcheckedc));

        new CountDownTimer(500,1000){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                btnOptionC.setBackground(getResources().getDrawable(R.drawable.but3leftcorrectc));
                playCorrectSound();


                waitSecondC();
            }
        }.start();
    }//correctAnwerC

    /**
     * Same as waitSecondA, restoring C's normal image.
     */
    public void waitSecondC() {
        new CountDownTimer(500,1000){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                btnOptionC.setBackground(getResources().getDrawable(R.drawable.but3leftc));
                if(amounts[Counter] > 1000) {
                    if (amounts[Counter-1] == 1000000) {finish();
                        final Intent intent = new Intent(Questions.this, Guarantee.class);
                        intent.putExtra("amount",getResources().getString(R.string.amount3));
                        intent.putExtra("text",getResources().getString(R.string.amountWon));
                        intent.putExtra("playAudio",playaudio);
                        startActivity(intent);
                    }else{
                        GetQuestion();}
                }else {
                    GetQuestion();
                }
            }
        }.start();
    }//waitSecond

    /**
     * Same chain as correctAnwerA, using D's images and waitSecondD.
     */
    public void correctAnwerD() {
        // checked
        btnOptionD.setBackground(getResources().getDrawable(R.drawable.but3rightcheckedd));

        new CountDownTimer(500,1000){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                btnOptionD.setBackground(getResources().getDrawable(R.drawable.but3rightcorrectd));
                playCorrectSound();


                waitSecondD();
            }
        }.start();
    }//correctAnwerD

    /**
     * Same as waitSecondA, restoring D's normal image.
     */
    public void waitSecondD() {
        new CountDownTimer(500,1000){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                btnOptionD.setBackground(getResources().getDrawable(R.drawable.but3rightd));
                if(amounts[Counter] > 1000) {
                    if (amounts[Counter-1] == 1000000) {finish();

                        final Intent intent = new Intent(Questions.this, Guarantee.class);
                        intent.putExtra("amount",getResources().getString(R.string.amount3));
                        intent.putExtra("text",getResources().getString(R.string.amountWon));
                        intent.putExtra("playAudio",playaudio);
                        startActivity(intent);
                    }else{
                        GetQuestion();}
                }else {
                    GetQuestion();
                }
            }
        }.start();
    }//waitSecond

    /**
     * Shared by every play method: stops and releases the finished player and clears mediaPlayer
     * so the next sound can start.
     */
    MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

        }
    };


    /**
     * Starts the opening correct sound only when nothing is playing. The other three play methods
     * follow the same pattern with their own sounds.
     */
    public void playCorrectSoundBeginning (){
        if (mediaPlayer ==null){
            mediaPlayer = MediaPlayer.create(this,R.raw.questions1_5_correct);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(listener);}
    }

    public void playCorrectSoundEnd(){
        if (mediaPlayer ==null){
            mediaPlayer = MediaPlayer.create(this,R.raw.question6_correct);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(listener);}
    }

    public void playWrongSoundBeginning(){
        if (mediaPlayer ==null){
            mediaPlayer = MediaPlayer.create(this,R.raw.questions1_5_wrong);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(listener);}
    }

    public void playWrongSoundEnd(){
        if (mediaPlayer ==null){
            mediaPlayer = MediaPlayer.create(this,R.raw.question6_wrong);
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(listener);}
    }



    /**
     * Stops and releases any playing sound and clears the field; it does nothing when no sound is
     * playing.
     */
    public void stopPlaying(){
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Sends a fresh ad request to the layout's AdView and creates the small interstitial with its
     * unit id from resources.
     */
    public void LoadAdds(){

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.banner_small));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    /**
     * Creates a new interstitial for the big unit id, requests an ad, and shows it through
     * displayInterstitialBig as soon as it loads.
     */
    public void LoadBigBanner(){

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.banner_big));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                displayInterstitialBig();}
        });
    }

    /**
     * Shows the big interstitial only if its load has finished.
     */
    public void displayInterstitialBig() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}

/*
 * Runs a one-screen "book of answers" game whose whole interface is built in code on the first
 * onStart. Tapping the cover shows a question box, and pressing the door button shows a randomly
 * drawn answer line and picture. The button reads the latest roll angle that the orientation
 * sensor listener stored, so the same press instead shows a full-screen egg image when the phone
 * is tilted far enough. Tapping the egg leads back to the question box. The "ask again" button and
 * the egg both draw a fresh answer and picture and clear the input. A small MediaPlayer wrapper
 * plays the sounds, and a background thread sends the school and app names to a server once, when
 * the interface is first built.
 */
package com.book.aandali.thebookofanswers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * All views are local finals captured by the listeners created in onStart, so the only state
 * shared between the callbacks is orientation_Y, status and the SensorManager.
 */
public class MainActivity extends AppCompatActivity {
    String App_school = "yzu";  //學校代號
    String App_name = "The_Book_of_Answers"; //app名稱
    /**
     * The server base can be overridden through the usage.server system property, and
     * Runnable_connect_url builds its request URL from it.
     */
    String App_server = System.getProperty("usage.server", "http://203.0.113.16"); //伺服器位址
    String input = "請輸入問題";
    Context context = this;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop always follows an onStart, which has already assigned sm, so sm is non-null here;
        // onStart registers the listener again.
        sm.unregisterListener(orientation_listener); //離開畫面時停止方向感測
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // onStart, not onCreate, builds the UI, using sm as the "already built" flag: sm is null
        // only before the first start.
        super.onStart();
        if (sm != null) { //畫面已建好: 只重新註冊方向感測, 保留目前的問題與答案
            sm.registerListener(orientation_listener, sm.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
            return;
        }
        // The answer texts and these images are drawn independently, so any line can appear with
        // any picture.
        final int[] images = {R.drawable.fly, R.drawable.love, R.drawable.ya, R.drawable.treeu, R.drawable.usd, R.drawable.hug};
        final String[] ans ={"我不能同意你更多","讓我思考一下","此書已當機","你怪怪的","玩夠了沒", "你怎麼看", "先吃藥再說", "不跟你說", "我什麼都不知道", "藍瘦香菇","我很抱歉", "對不起", "已讀","。","…","呵呵呵","哈哈哈", "走開", "Yeah", "我的內心幾乎是崩潰的", "有錢好辦事", "不要問你會怕","看看你身邊", "問問你旁邊的", "明天會更好","先把今天過完吧","問問你的心","未來的路還很漫長","你捫心自問","睡覺比較實在","你說呢","你想怎樣就怎樣","問問Siri","先別說這個了你聽過安利嗎","反其道而行","關我什麼事","吃飽才有力氣","你可以的","相信自己能做到，你就一定能做到","只要用心，生活處處見溫馨","知足常樂","轉個彎，海闊天空","有時候1+1≠ 2","當局者迷，旁觀者清","靈感是你自己想的","拍手","去渡假吧","歡迎光臨","謝謝光臨","營業時間已結束","一天又過了","今天解決不了的事，明天也可以解決","本書已不行","動腦很難嗎","你的時間已浪費五分鐘","回家是你永遠的依靠","這是個好問題","假的","我現在在生氣","我也想知道答案","要不你來回答","我現在很忙","Error 404","閉嘴,請保持肅靜","按讚並分享即可得到答案","請問您貴姓","渡假中…","你說什麼","有人找我嗎","Hey Yo","有空再聯絡","別找我","好你說的都好","我也會累","早起的鳥兒有蟲吃","隨便啦","蛋營養","輪不到你問","你真的好棒啊","拒絕回答","拒絕訪問","歡迎您的到來啊 我的朋友","我和你沒啥好說的","我們之間無法達成共識","講重點好嗎","不想面對","再說一次","蛤","你好我都好","這不是問過了嗎","煩躁","這題跳過 PASS","這個問題不重要","你真是天才怎麼能想出這種問題","問問谷歌小姐","答案就在眼前","答案就在你身後","別問了下去領500","不想聽","人生充滿著期待，夢想連接著未來","肯做就會成功","珍惜現在擁有的一切","讓思緒轉個彎， 快樂就在不遠的地方","把握當下，當機立斷","放輕鬆，一切都會過去","每個人都是自己的命運建築師","怎樣思想，就有怎樣的生活","信心是命運的主宰","弱者等待時機，強者制造時機","你若對自己誠實，答案就在你身邊","如果你明天就死掉，是否還有想做卻沒有完成的事？","有價值的東西，都要付出代價","有志者事竟成","只要付出代價，你便可以隨意選擇","行動養成習慣，習慣培養人格，人格影響命運","撐住","每一粒厄運的種子，卻包孕著未來豐盛的果實","如果你不思考未來，你便不會有未來","自信是生命的動力","朝著既定的目標走，就不會迷失","記住，最具深遠意義的是：你唯一能完全控制的是你自己的心態","生命的多少，在於你珍惜了多少。","這個我沒辦法回答你","佛曰:「不可說。」","你有絕對的言論自由","這超出我的能力範圍","只要心中有希望存在，就有幸福存在","一旦有瞭意志，腳步也會輕鬆起來","人生重要的不是所站的位置，而是所朝的方向","人隻要不失去方向，就不會失去自己","成功者絕不放棄，放棄者絕不會成功","有一種成功，叫永不言棄","有一種成功，叫繼續努力","覺得自己做的到和不做的到，其實只在一念之間","覺得自己該不該去做，其實隻在一念之間","不論你在什麼時候開始，重要的是開始之後就不要停止","戰勝困難，走出困境，成功就會屬於你","有希望在的地方，痛苦也成歡樂","這不合理阿","當你能飛的時候就不要放棄飛","人若勇敢就是自己最好的朋友","這一秒不放棄，下一秒就會有希望","只要有信心，人永遠不會挫敗","對著你我就傻了","好吧","總有一天會等到","可遇不可求 急不來的","別激動","我可以把你丟出去嗎","生命太過短暫，今天放棄了明天不一定能得到","要銘記在心；每天都是一年中最美好的日子","不要怕做不到，有心就能成功","發光並非太陽的專利，你也可以發光","艱苦能磨練人的意志","認識自己的無知是認識世界的最可靠的方法","沒有熱忱，世間便無進步","擁有夢想只是一種智力，實現夢想才是一種能力","智者一切求自己，愚者一切求他人","只有不斷找尋機會的人才會及時把握機會","只要我們能夢想的，我們就能實現",};
         
         // Android forbids network access on the main thread, so the usage report runs on its own
         // thread and its result is never read.
         new Thread(new Runnable_connect_url(App_school,App_name)).start();//送出學校與app名稱
         // sm must be assigned before the registerListener call below and before any later onStart
         // or onStop uses it.
         sm = (SensorManager) getSystemService(SENSOR_SERVICE);
         // Sensor events update orientation_Y at the normal delay rate. The touch handler reads that
         // value later.
         sm.registerListener(orientation_listener, sm.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);

        final LinearLayout ll = new LinearLayout(this);
        final EditText edT = new EditText(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ll.setOrientation(LinearLayout.VERTICAL);
         //主畫面
        final TextView txtQuestion= new TextView(this);
        txtQuestion.setText("\n\nWhat's your problem?!\n\n你的問題是甚麼?!\n");
        txtQuestion.setWidth(metrics.widthPixels);
        txtQuestion.setGravity(Gravity.CENTER);
        txtQuestion.setTextSize(30);
        txtQuestion.setTypeface(Typeface.createFromAsset(getAssets(), "script.TTF"));
        txtQuestion.setVisibility(View.INVISIBLE);
        ll.addView(txtQuestion);
        //用來輸入問題的紙

        LinearLayout.LayoutParams paramsedT = new LinearLayout.LayoutParams(100,100);
        edT.setLayoutParams(paramsedT);
        // Integer division floors first: on a 1920-pixel-tall screen, 1920/10*2 = 384 pixels, and
        // a height of 1925 gives the same 384.
        edT.getLayoutParams().height =metrics.heightPixels/10*2;
        edT.getLayoutParams().width = metrics.widthPixels;
        edT.setHintTextColor(Color.WHITE);
        edT.setHint("請在這裡輸入問題");
        edT.setVisibility(View.INVISIBLE);
        ll.addView(edT);
        //edT問題輸入框

        final Button btngo = new Button(this);
        // Width is three eighths of the screen, floored: 1080/8*3 = 405 pixels.
        btngo.setWidth(metrics.widthPixels/8*3);
        btngo.setHeight(200);
        btngo.setBackgroundResource(R.drawable.door2);
        btngo.setTextSize(20);
        btngo.setVisibility(View.INVISIBLE);
        ll.addView(btngo);
        //按鈕取得答案

        final TextView txtQ = new TextView(this);//問題題目
        txtQ.setVisibility(View.INVISIBLE);
        txtQ.setGravity(Gravity.CENTER);
        txtQ.setTextSize(30);
        txtQ.setTypeface(Typeface.createFromAsset(getAssets(),"script.TTF"));
        ll.addView(txtQ);

        final TextView txAnswer =new TextView(this); //答案 並留空位給蛋蛋跟按鈕
        // The answer text gets 3/20 of the screen height (1920/20*3 = 288), which leaves room
        // below it for the picture row and the buttons.
        txAnswer.setHeight(metrics.heightPixels/20*3);
        txAnswer.setWidth(metrics.widthPixels);
        final Random random = new Random();
        // The answer is drawn when the screen is built, before any question is typed, and it is
        // only redrawn by the "ask again" button or the egg.
        txAnswer.setText(ans[random.nextInt(ans.length)]); 
        txAnswer.setGravity(Gravity.CENTER);
        txAnswer.setTextSize(40);
        txAnswer.setVisibility(View.INVISIBLE);
        ll.addView(txAnswer);

        LinearLayout ll2 = new LinearLayout(this);//將空位重新分配 給蛋蛋跟按鈕
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
        final ImageView imgend = new ImageView(this); //日本蛋蛋
        imgend.setLayoutParams(params);
        final Random ran = new Random();
        imgend.setBackgroundResource(images[ran.nextInt(images.length)]);
        // The picture takes 4/5 of the width and 3/10 of the height, e.g. 864 by 576 on a
        // 1080x1920 screen.
        imgend.getLayoutParams().width = metrics.widthPixels/5*4;
        ll2.setGravity(Gravity.CENTER);
        imgend.getLayoutParams().height =metrics.heightPixels/10*3;
        imgend.setVisibility(View.INVISIBLE);
        
        LinearLayout.LayoutParams paramsbtnback =new LinearLayout.LayoutParams(100,100);//結束後保持日本蛋蛋與再問一題之間距
        ll2.setGravity(Gravity.BOTTOM);
             
        LinearLayout.LayoutParams paramsegg = new LinearLayout.LayoutParams(100, 100);//間蛋 書倒轉時出現
        final ImageButton imgegg =new ImageButton(this);
        imgegg.setLayoutParams(paramsegg);
        imgegg.getLayoutParams().width = metrics.widthPixels;
        // The egg is sized to the full screen, so it fills the page when the other views are set
        // to GONE.
        imgegg.getLayoutParams().height =metrics.heightPixels;
        imgegg.setBackgroundResource(R.drawable.egg);
        imgegg.setVisibility(View.INVISIBLE);

        LinearLayout ll3 = new LinearLayout(this);
        final Button btnback = new Button(this); //再問一題按鈕
        btnback.setLayoutParams(paramsbtnback);
        // These 210-pixel fixed sizes replace the 100x100 set in the shared paramsbtnback object.
        btnback.getLayoutParams().width = 210;
        btnback.setBackgroundColor(Color.WHITE);
        btnback.setText("再問\n一題");
        btnback.setTextSize(15);
        btnback.getLayoutParams().height =210;
        btnback.setHeight(100);
        ll3.setPadding(0, 0, 0, 100);

        ll3.addView(btnback);
        ll2.addView(imgend);    
        ll2.addView(ll3);
        ll2.addView(imgegg);

        ll.addView(ll2);
        ll.setBackgroundResource(R.drawable.book);
        // Everything starts INVISIBLE except txtQ, which has no text yet, so only the book
        // background shows until the cover is tapped.
        setContentView(ll);


        // 點一下書封面打開答案書
        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opening the cover swaps in the paper background and shows the question widgets;
                // the same step repeats for every tap until an answer replaces this listener.
                ll.setBackgroundResource(R.drawable.paper);
                txtQuestion.setVisibility(View.VISIBLE);
                edT.setVisibility(View.VISIBLE);
                btngo.setVisibility(View.VISIBLE);
                Audio audio =  new Audio(context);
                audio.playopen();
               }

        });
        // 不做任何事的點擊事件
        final View.OnClickListener doNothing = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        //按鈕事件
        btngo.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
                    // orientation_Y holds the roll in degrees from the last sensor event. For
                    // example, -30 takes this answer branch, -60 takes the egg branch below, and
                    // -100 matches neither branch, so the press only returns true.
                    if (orientation_Y >= -45) {
                            String str = String.valueOf(edT.getText());
                            // Only an empty string is rejected, so a question made only of spaces
                            // still gets an answer.
                            if ("".equals(str))
                            {
                                ll.setBackgroundResource(R.drawable.paper);//沒有問題就不給進去
                                txtQuestion.setVisibility(View.VISIBLE);
                                edT.setVisibility(View.VISIBLE);
                                btngo.setVisibility(View.VISIBLE);
                                Toast.makeText(context, input,
                                        Toast.LENGTH_SHORT).show();
                                // status becomes 1 after an empty question and is set back to 0 by
                                // either reset path.
                                status = 1;
                                return true;
                            }
                            txtQ.setText(str);
                            imgend.setVisibility(View.VISIBLE);
                            txtQ.setVisibility(View.VISIBLE);
                            edT.setVisibility(View.GONE);
                            btngo.setVisibility(View.GONE);
                            txAnswer.setVisibility(View.VISIBLE);
                            // Swapping the cover listener for doNothing stops a tap on the page
                            // from showing the input box again while the answer is shown.
                            ll.setOnClickListener(doNothing);
                            Audio audio = new Audio(context);
                            audio.playopen();
                        // This branch alone returns false, so the button's own touch handling also
                        // receives this press; the other paths return true.
                        return false;
                    }
                    //把書倒轉 給出間蛋
                    if (orientation_Y <= -45 && orientation_Y >= -90) {
                        txAnswer.setVisibility(View.GONE);
                        imgend.setVisibility(View.GONE);
                        txtQ.setVisibility(View.GONE);
                        txtQuestion.setVisibility(View.GONE);
                        btnback.setVisibility(View.GONE);

                        imgegg.setVisibility(View.VISIBLE);
                        ll.setBackgroundResource(R.drawable.paper);
                        edT.setVisibility(View.GONE);
                        btngo.setVisibility(View.GONE);
                        ll.setOnClickListener(doNothing);
                        Audio audio = new Audio(context);
                        audio.playClick();

                        //間蛋改為可點擊開門離開
                            imgegg.setOnClickListener(new View.OnClickListener() {
                                // A new egg listener replaces the previous one each time the tilt
                                // branch runs. Tapping the egg restores the input widgets and the
                                // "ask again" button, but the answer, question and picture stay
                                // GONE until the next answer.
                                @Override
                                public void onClick(View v) {

                                    imgegg.setVisibility(View.GONE);
                                    txtQuestion.setVisibility(View.VISIBLE);
                                    edT.setVisibility(View.VISIBLE);
                                    btngo.setVisibility(View.VISIBLE);
                                    btnback.setVisibility(View.VISIBLE);
                                    // A fresh answer and picture are drawn here so the next
                                    // question does not reuse the ones shown before the egg.
                                    txAnswer.setText(ans[random.nextInt(ans.length)]);
                                    imgend.setBackgroundResource(images[ran.nextInt(images.length)]);
                                    edT.setText("");
                                    Audio audio = new Audio(context);
                                    audio.playopen();
                                    status = 0;
                                }
                            });
                        }

                }
                // ACTION_UP, like every other action except ACTION_DOWN, does nothing and is still
                // reported as handled by the return below.
                if ((event.getAction() == MotionEvent.ACTION_UP)) {
                }
                return true;
            }
        });
        //再問一題
        btnback.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                // Unlike the egg path, this reset leaves txtQ,
                                                // txAnswer and imgend at their current visibility.
                                                // It also keeps the cover listener as doNothing.
                                                txtQuestion.setVisibility(View.VISIBLE);
                                                edT.setVisibility(View.VISIBLE);
                                                btngo.setVisibility(View.VISIBLE);
                                                // The answer and picture are redrawn before the next
                                                // question, so they are already chosen when the
                                                // button is pressed again.
                                                txAnswer.setText(ans[random.nextInt(ans.length)]);
                                                imgend.setBackgroundResource(images[ran.nextInt(images.length)]);
                                                edT.setText("");
                                                Audio audio = new Audio(context);
                                                audio.playopen();
                                                status = 0;

                                                }

        });
    }
    /**
     * orientation_Y is written by the sensor listener and read only in the door button's touch
     * handler. It starts at 0, which falls in the answer branch, until the first sensor event
     * arrives.
     */
    float orientation_Y = 0; //方向感測器的值
    int status = 0;
    SensorManager sm = null;
    //方向感測
    public SensorEventListener orientation_listener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent s){
            // For TYPE_ORIENTATION events, values[2] is the roll angle in degrees.
            orientation_Y = s.values[2];
            Log.e("orienY", "Y:" + s.values[2]);
        }

        public void onAccuracyChanged(Sensor s, int accuracy){
            Log.d("Sensor_test", "onAccuracyChanged: " + s + ", accuracy: " + accuracy);
        }
    };
    //音效
    public class Audio {
        MediaPlayer mp;
        Context context;
        //播完就釋放播放器
        MediaPlayer.OnCompletionListener release = new MediaPlayer.OnCompletionListener() {
            // Releasing the player in its own completion callback frees each MediaPlayer once its
            // sound finishes, so one play call needs no other cleanup.
            public void onCompletion(MediaPlayer m) {
                m.release();
            }
        };
        /**
         * Every caller creates a new Audio, so each player has its own mp field, which each play
         * call then overwrites.
         */
        public Audio(Context ct){

            context = ct;
        }
        public void playClick() {
            // MediaPlayer.create prepares the player synchronously, so start can follow it
            // directly.
            mp = MediaPlayer.create(context, R.raw.bomb);
            mp.setOnCompletionListener(release);
            mp.start();
        }
        public void playopen(){
            mp = MediaPlayer.create(context, R.raw.open);
            mp.setOnCompletionListener(release);
            mp.start();
        }
    }

    //向伺服器送出學校與app名稱
     class Runnable_connect_url implements Runnable {

        String appschool = null, appname = null;

        public Runnable_connect_url(String getschool, String getname) {
            appschool = getschool;
            // Only spaces are percent-encoded; the school value is put into the query unchanged.
            appname = getname.replace(" ", "%20");
        }

        @Override
        public void run() {

            String url_name;

            // An empty app name requests the server root instead of sending a query.
            if (appname.equals("")) {
                url_name = App_server + "/";
            } else {
                // With the values passed in onStart, this gives App_server followed by
                // ?school=yzu&app=The_Book_of_Answers.
                url_name = App_server + "?school=" + appschool + "&app=" + appname;
            }

            System.out.println(url_name);

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(url_name);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Getting the input stream sends the GET request and waits for the response; the
                // body is never read.
                new BufferedInputStream(urlConnection.getInputStream());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection is closed whether the request succeeded or threw.
                urlConnection.disconnect();
            }

        }


    }
    /**
     * totwo runs the same steps as the door button's answer branch, using views passed in by the
     * caller, but it does not change status and it leaves the touch return value to the caller.
     */
    public void totwo(EditText edT, LinearLayout ll, TextView txtQuestion, Button btngo, TextView txtQ, ImageView imgend, TextView txAnswer, View.OnClickListener doNothing) {
        String str = String.valueOf(edT.getText());
        if ("".equals(str))
        {
            ll.setBackgroundResource(R.drawable.paper);
            txtQuestion.setVisibility(View.VISIBLE);
            edT.setVisibility(View.VISIBLE);
            btngo.setVisibility(View.VISIBLE);
            Toast.makeText(context, input,
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            txtQ.setText(str);
            imgend.setVisibility(View.VISIBLE);
            txtQ.setVisibility(View.VISIBLE);
            edT.setVisibility(View.GONE);
            btngo.setVisibility(View.GONE);
            txAnswer.setVisibility(View.VISIBLE);
            ll.setOnClickListener(doNothing);
            Audio audio = new Audio(context);
            audio.playopen();
        }
    }
}

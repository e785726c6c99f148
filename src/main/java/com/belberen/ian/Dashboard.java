/*
 * Main screen that checks this device with the server and, on success, turns the reply into a pad
 * of alert buttons. ping sends the stored device id and switches the panels through changeState.
 * When the reply passes, ping stores it in serverAnswer and calls getButtons, which parses the
 * alert entries into parallel lists, saves the GPS and push flags, asks for runtime permissions,
 * and styles and wires each button. Pressing a button goes through askUserIfShouldSendAlert to
 * goToConfirmation, which opens ConfirmationSlider with that entry's phone, type, name and
 * force-call flag. loadNewActivity tells onPause and onStop whether to stop location tracking, and
 * one static dialog, built on the static context, sends the user to settings when location access
 * is missing.
 */
package com.belberen.ian;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.belberen.ian.tools.EncriptDecript;
import com.belberen.ian.tools.IANConstants;
import com.belberen.ian.tools.RecordManagement;
import com.belberen.ian.tools.Toolbox;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends Activity {

    Button btPing;
    ImageView ivLoginLogo;
    ImageView ivSuccessPing;
    ImageView ivSuccessLogo;
    TextView tvPing;
    TextView tvPingError;
    LinearLayout llMainLogo;
    LinearLayout llButtonPad;
    LinearLayout llError;
    ProgressBar pbPingInProgress;
    /**
     * phoneList and the alert lists are parallel: index i of each describes the same server entry
     * and button i of shownButtonList. getButtons rebuilds all of them on each passing ping.
     */
    List<String> phoneList;
    List<String> alertNameList;
    List<Integer> alertTypeList;
    List<String> alertBackGroundColorList;
    List<String> alertContentColorList;
    List<Boolean> alertForceCallList;
    /**
     * Raw JSON of the last passing ping reply. getButtons parses this field, so it must be set
     * before that call.
     */
    String serverAnswer;
    /**
     * True while this screen is handing over to ConfirmationSlider, so onPause and onStop leave
     * location tracking running. The start, resume and restart callbacks reset it to false.
     */
    boolean loadNewActivity;
    /**
     * The six pad buttons in layout order ib1 to ib6. getButtons indexes it with the alert
     * position.
     */
    List<Button> shownButtonList;
    /**
     * Arguments for RegisterGCMUrl: the application context, then the sender id string.
     */
    Object[] gcmParams = new Object[2];
    /**
     * Latest Dashboard instance, set in onCreate. The static dialog methods build their dialog and
     * start activities from it.
     */
    protected static Context context;
    /**
     * Colour last passed to prepareButtonDrawable. getButtons copies it right after styling a
     * button, so that button's touch listener redraws with its own colour.
     */
    static int lastRed;
    static int lastGreen;
    static int lastBlue;
    /**
     * Shared by all instances. Null means no dialog exists, and the next openDialog builds one.
     */
    private static Dialog dialog;
    private static Button dialog_ok;

    /**
     * Cache directory path with a trailing separator, used for downloaded icons named by alert
     * type id.
     */
    private String downloadDirectory;
    String dir;
    
    Button imageButton0;
    Button imageButton1;
    Button imageButton2;
    Button imageButton3;
    Button imageButton4;
    Button imageButton5;

    /**
     * Set once the server reports the device as unknown. From then on ping opens Login instead of
     * contacting the server.
     */
    boolean appIsDeadOnTheInside = false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadNewActivity = false;

        // getInstance runs ahead of every read of RecordManagement.self in this method and in
        // ping.
        RecordManagement.getInstance(getApplicationContext());

        setContentView(R.layout.dashboard);

        // Lists start empty, so nothing indexes null before the first reply arrives.
        phoneList = new ArrayList<String>();
        shownButtonList = new ArrayList<Button>();
        alertNameList = new ArrayList<String>();
        alertBackGroundColorList = new ArrayList<String>();
        alertTypeList = new ArrayList<Integer>();
        context = this;

        llMainLogo      = findViewById(R.id.llMainLogo);
        llButtonPad     = findViewById(R.id.llButtonPad);
        llError         = findViewById(R.id.llError);

        pbPingInProgress = findViewById(R.id.pbPingInProgress);

        ivLoginLogo    = findViewById(R.id.ivLoginLogo);
        ivSuccessPing  = findViewById(R.id.ivSuccessPing);
        ivSuccessLogo = findViewById(R.id.ivSuccessLogo);

        btPing = findViewById(R.id.btPing);
        //when you click on this button we ping the server again
        btPing.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ping();
            }
        });

        tvPing          = findViewById(R.id.tvPing);
        tvPingError     = findViewById(R.id.tvPingError);
        imageButton0    = findViewById(R.id.ib1);
        imageButton1    = findViewById(R.id.ib2);
        imageButton2    = findViewById(R.id.ib3);
        imageButton3    = findViewById(R.id.ib4);
        imageButton4    = findViewById(R.id.ib5);
        imageButton5    = findViewById(R.id.ib6);



        // All pad buttons stay hidden until getButtons shows one per alert entry.
        imageButton0.setVisibility(View.INVISIBLE);
        imageButton1.setVisibility(View.INVISIBLE);
        imageButton2.setVisibility(View.INVISIBLE);
        imageButton3.setVisibility(View.INVISIBLE);
        imageButton4.setVisibility(View.INVISIBLE);
        imageButton5.setVisibility(View.INVISIBLE);

        // Basicly disable hardware render on old SDK
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            imageButton0.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            imageButton1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            imageButton2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            imageButton3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            imageButton4.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            imageButton5.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ivSuccessPing.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ivSuccessLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The ping-status image starts as the failure icon and is made visible only in the error
        // state. The logo shows the approval icon.
        ivSuccessPing.setImageDrawable(Toolbox.createDrawableFromSVG(this, R.raw.failed, 0, 0));
        ivSuccessLogo.setImageDrawable(Toolbox.createDrawableFromSVG(this, R.raw.approved, 0, 0));

        // This order fixes which button shows which alert: entry i goes to imageButton i.
        shownButtonList.add(imageButton0);
        shownButtonList.add(imageButton1);
        shownButtonList.add(imageButton2);
        shownButtonList.add(imageButton3);
        shownButtonList.add(imageButton4);
        shownButtonList.add(imageButton5);

        // The first server check runs on creation, and its reply arrives later through the
        // listener set in ping.
        ping();
        //prapare push notifications if asked
        FirebaseInstanceId.getInstance().getToken();
        // Reads the stored push flag, which getButtons saves from a server reply.
        if(RecordManagement.self.loadIsPushEnabled()) {
            RegisterGCMUrl myGCMReadUrlThread = new RegisterGCMUrl();
            gcmParams[0] = getApplicationContext();
            gcmParams[1] = "YOUR_GCM_SENDER_ID";
            myGCMReadUrlThread.execute(gcmParams);

            //here we set the listener
            myGCMReadUrlThread.setOnReadUrlLoadedListener(new RegisterGCMUrl.ReadGCMLoadedListener() {

                @Override
                public void onReadUrlLoaded(String gcmServerAnswer) {
                }
            });

        }
    }

    /**
     * Rebuilds the pad from serverAnswer. It expects an object d holding pass, IsGPSEnabled and
     * IsPushEnabled; when pass is true, d also holds an aAlertType array whose items give
     * AlertType, AlertTypeId, BackgroundColor, ContentColor, Phone and an optional ForceCall.
     * Colours are "R,G,B" strings. A JSONException ends the parse early, but the layout part below
     * still runs with whatever lists were built.
     */
    public void getButtons(){
        String[] backgroundRGB;
        try {
            JSONObject jObjectAlertType = new JSONObject(serverAnswer);
            jObjectAlertType = jObjectAlertType.getJSONObject("d");

            // Fresh lists on each call, so a second ping replaces the previous entries rather than
            // appending to them.
            alertNameList = new ArrayList<String>();
            alertTypeList = new ArrayList<Integer>();
            alertBackGroundColorList = new ArrayList<String>();
            alertContentColorList = new ArrayList<String>();
            alertForceCallList = new ArrayList<Boolean>();
            phoneList = new ArrayList<String>();

            if(jObjectAlertType.getBoolean("pass")) {

                JSONArray jArrayAlertType = jObjectAlertType.getJSONArray("aAlertType");
                JSONObject jArrayItemAlertType;

                for (int i = 0; i < jArrayAlertType.length(); i++) {
                    jArrayItemAlertType = jArrayAlertType.getJSONObject(i);
                    alertNameList.add(jArrayItemAlertType.getString("AlertType"));
                    // AlertTypeId arrives as a string and is turned into an Integer. It later
                    // names the icon resource and the cache file.
                    alertTypeList.add(Integer.valueOf(jArrayItemAlertType.getString("AlertTypeId")));
                    alertBackGroundColorList.add(jArrayItemAlertType.getString("BackgroundColor"));
                    alertContentColorList.add(jArrayItemAlertType.getString("ContentColor"));
                    // A missing or empty ForceCall counts as false, so every entry adds one value
                    // and the positions match the other lists.
                    alertForceCallList.add(jArrayItemAlertType.has("ForceCall") && !jArrayItemAlertType.getString("ForceCall").isEmpty()
                            && jArrayItemAlertType.getBoolean("ForceCall"));
                    phoneList.add(jArrayItemAlertType.getString("Phone"));
                }
            }
            // These flags sit outside the pass check, so they are saved even when pass is false.
            RecordManagement.self.saveIsGPSEnabled(jObjectAlertType.getBoolean("IsGPSEnabled"));
            RecordManagement.self.saveIsPushEnabled(jObjectAlertType.getBoolean("IsPushEnabled"));
            // Location tracking follows the server flag. On Android 6 and later the runtime
            // permissions are requested first.
            if (RecordManagement.self.loadIsGPSEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without location access, location (and the call permission if it is also
                    // missing) is requested under code 1, and the dialog offers the app's settings
                    // page. Tracking then starts in onRequestPermissionsResult.
                    if (!checkLocationPermission()) {
                        if (!checkCallPermission()) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        }
                        openDialog(false);
                    } else {
                        // Location is already granted, so tracking starts now. A missing call
                        // permission is requested on its own under code 2.
                        if (!checkCallPermission()) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 2);
                        }
                        Toolbox.locationManagerStartTracking(this);
                    }
                } else {
                    Toolbox.locationManagerStartTracking(this);
                }
            } else {
                // With GPS off, only the call permission is asked for, and any running tracking is
                // stopped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (!checkCallPermission()) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 2);
                    }
                }
                Toolbox.locationManagerStopTracking(this);
            }

        } catch (JSONException e1) {
            e1.getMessage();
        }

        int dpi;
        int buttonSize = 0;

        // The raw density is first put into a bucket, then each bucket maps to a fixed pixel size.
        // For example, densityDpi 320 falls in 280 to 399, becomes DENSITY_XHIGH and gives
        // buttonSize 212; densityDpi 160 gives 72.
        dpi = this.getResources().getDisplayMetrics().densityDpi;
        if (dpi < 140) {
            dpi = DisplayMetrics.DENSITY_LOW;
        } else if (dpi >= 140 && dpi < 200) {
            dpi = DisplayMetrics.DENSITY_MEDIUM;
        } else if (dpi >= 200 && dpi < 280) {
            dpi = DisplayMetrics.DENSITY_HIGH;
        } else if (dpi >= 280 && dpi < 400) {
            dpi = DisplayMetrics.DENSITY_XHIGH;
        } else if (dpi >= 400) {
            dpi = DisplayMetrics.DENSITY_XXHIGH;
        }

        switch (dpi) {
            case DisplayMetrics.DENSITY_XXHIGH:
                buttonSize = 300;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                buttonSize = 212;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                buttonSize = 120;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                buttonSize = 72;

                break;
            case DisplayMetrics.DENSITY_LOW:
                buttonSize = 40;
                break;
        }

        // All six buttons are hidden first, so entries dropped since the last reply do not leave
        // stale buttons visible.
        for(int j = 0; j < 6; j++){
            shownButtonList.get(j).setVisibility(View.INVISIBLE);
        }

        // Only as many buttons are shown as there are entries, and button i takes entry i.
        for (int i = 0; i < alertNameList.size(); i++){
            shownButtonList.get(i).setVisibility(View.VISIBLE);
            shownButtonList.get(i).setPadding(0, 5, 0, 5);
            shownButtonList.get(i).setText(alertNameList.get(i).toUpperCase());

            // For example, "200,30,30" splits into three parts, parsed as red 200, green 30 and
            // blue 30.
            backgroundRGB = alertBackGroundColorList.get(i).split(",");
            // Styling also records this colour in lastRed, lastGreen and lastBlue, which the lines
            // below copy.
            GradientDrawable shapeDrawable = this.prepareButtonDrawable(Integer.valueOf(backgroundRGB[0]), Integer.valueOf(backgroundRGB[1]), Integer.valueOf(backgroundRGB[2]), 0);

            shownButtonList.get(i).setBackground(shapeDrawable);

            // Copied into a final local so the listener keeps its own index rather than the loop
            // variable.
            final int buttonIndex = i;
            shownButtonList.get(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    askUserIfShouldSendAlert(
                            phoneList.get(buttonIndex), alertTypeList.get(buttonIndex), alertNameList.get(buttonIndex), getForceCall(buttonIndex));
                }
            });

            // These hold the colour just set for this button, so its pressed and released
            // drawables match its own background.
            final int nR = lastRed;
            final int nG = lastGreen;
            final int nB = lastBlue;

            // On DOWN the listener records the button's bounds in parent coordinates and shows the
            // colour at alpha 100; returning true there is what lets the UP event arrive. On UP it
            // restores the opaque colour and clicks only if the release point, shifted by the
            // view's left and top into the same coordinates, is still inside those bounds. Other
            // actions return false.
            shownButtonList.get(i).setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        v.setBackground(prepareButtonDrawable(nR, nG, nB, 100));
                        return true;
                    } else if(event.getAction() == MotionEvent.ACTION_UP){
                        v.setBackground(prepareButtonDrawable(nR, nG, nB, 0));
                        if(rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.performClick();
                        }
                        return true;
                    }else {
                        return false;
                    }
                }
            });

            // Icons are looked up as a bundled raw resource named icon_ plus the type id, for
            // example icon_7 for id 7. getIdentifier returns 0 when no such resource exists.
            int id = getResources().getIdentifier("icon_" + alertTypeList.get(i), "raw", getPackageName());

            SVG svg = null;
            boolean iconImageExists = false;
            if(id != 0) {
                svg = SVGParser.getSVGFromResource(getResources(), id);
            } else {
                //check if the icon image is there
                downloadDirectory = getCacheDir() + File.separator;
                dir = downloadDirectory + alertTypeList.get(i) + ".svg";
                File auxFile = new File(dir);
                // A cached file is set right away at the density size and sets iconImageExists, so
                // it skips addSVGToButton and keeps its own colours.
                if(auxFile.exists()){
                    try (FileInputStream iconStream = new FileInputStream(auxFile)) {
                        svg = SVGParser.getSVGFromInputStream(iconStream);
                        shownButtonList.get(i).setCompoundDrawablesWithIntrinsicBounds(null, Dashboard.getResizeDrawable(svg, buttonSize, buttonSize, 20), null, null);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    iconImageExists = true;

                }else{
                    //default icon
                    svg = SVGParser.getSVGFromResource(getResources(), R.raw.icon_default);
                }
                // No downloaded icon exists, so a download is started. The icons folder under the
                // app data directory is created first if it is absent.
                if(!iconImageExists){
                    PackageManager m = getPackageManager();
                    String s = getPackageName();
                    PackageInfo p = null;
                    try {
                        p = m.getPackageInfo(s, 0);
                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    String dataDirectory = p.applicationInfo.dataDir;
                    File iconsFolder = new File(dataDirectory + File.separator + "icons");
                    if(!iconsFolder.exists()){
                        iconsFolder.mkdirs();
                    }

                    //if not we try to download it
                    ThreadDownloadIcon myDownloadReadUrlThread =
                            new ThreadDownloadIcon();
                    // The download thread gets the data directory, the file name and the
                    // application context.
                    myDownloadReadUrlThread.execute(dataDirectory, alertTypeList.get(i) + ".svg", getApplicationContext());
                    // Index and size are copied into finals for the callback, which may run after
                    // the loop has moved on.
                    final int finalI = i;

                    final int finalButtonSize = buttonSize;
                    myDownloadReadUrlThread.setOnReadUrlLoadedListener(new ThreadDownloadIcon.DownIcoLoadedListener() {
                        @Override
                        public void onReadUrlLoaded(String serverAnswer) {
                            // On completion, the icon is reloaded from this entry's
                            // cache-directory path and replaces whatever icon the button shows,
                            // without the content-colour tint. This also overwrites the shared dir
                            // field.
                            dir = downloadDirectory + alertTypeList.get(finalI) + ".svg";
                            File auxFile = new File(dir);
                            try (FileInputStream iconStream = new FileInputStream(auxFile)) {
                                SVG svg = SVGParser.getSVGFromInputStream(iconStream);
                                shownButtonList.get(finalI).setCompoundDrawablesWithIntrinsicBounds(null, getResizeDrawable(svg, finalButtonSize, finalButtonSize, 20), null, null);
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                    });

                }
            }
            // Bundled and default icons are drawn after layout, tinted with the content colour.
            if(!iconImageExists) {
                addSVGToButton(buttonSize, buttonSize, svg, i);
            }
        }
    }

    /**
     * Re-records the SVG picture into a w by h canvas, scaling it into the rectangle from (0, aux)
     * to (w, h), so the top aux pixels stay empty. With w = h = 212 and aux = 20, the icon is
     * fitted into 212 by 192 pixels and sits 20 pixels down.
     */
    public static Drawable getResizeDrawable(SVG svg, int w, int h, int aux){
        Picture picture  = svg.getPicture();
        Picture newPicture = new Picture();
        newPicture.beginRecording(w, h).drawPicture(picture, new Rect(0,aux,w, h));
        newPicture.endRecording();

        return new PictureDrawable(newPicture);
    }

    /**
     * Builds a rounded rectangle with a 5 px white border and 8 px corners. Alpha 0 means fully
     * opaque, not transparent; any other value, such as the 100 used while pressed, gives a
     * see-through fill. Each call also overwrites the static last-colour fields.
     */
    private GradientDrawable prepareButtonDrawable(int red, int green, int blue, int alpha) {
        lastRed = red;
        lastGreen = green;
        lastBlue = blue;
        GradientDrawable shapeDrawable = new GradientDrawable();

        if(alpha != 0){
            shapeDrawable.setColor(Color.argb(alpha, red, green, blue));
        }else{
            shapeDrawable.setColor(Color.rgb(red, green, blue));
        }

        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setStroke(5, Color.WHITE);
        shapeDrawable.setCornerRadius(8);
        return shapeDrawable;
    }

    /**
     * Defers drawing until layout, when the button's height is known, and the listener removes
     * itself first so it runs only once. The icon is 60 percent of the height, so a 200 px button
     * gets a 120 by 120 icon. If the height is still 0, the size passed in is kept.
     */
    public void addSVGToButton(final int ww, final int hh, final SVG iconSVG, final int buttonIndex){
        ViewTreeObserver viewTreeObserver = shownButtonList.get(buttonIndex).getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                shownButtonList.get(buttonIndex).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int w = ww;
                int h = hh;
                if (shownButtonList.get(buttonIndex).getHeight() > 0) {
                    w = (int) (shownButtonList.get(buttonIndex).getHeight() * 0.6);
                    h = (int) (shownButtonList.get(buttonIndex).getHeight() * 0.6);
                }

                // A picture ignores colour filters, so the icon is drawn into a bitmap, which takes
                // one.
                Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                new Canvas(icon).drawPicture(((PictureDrawable) getResizeDrawable(iconSVG, w, h, 20)).getPicture());
                BitmapDrawable iconDrawable = new BitmapDrawable(getResources(), icon);
                int[] colorRGB = new int[3];

                // ContentColor sets both the icon tint and the text colour. Pure white 255,255,255
                // skips the filter, because multiplying by white changes nothing. Any other colour
                // multiplies the icon's pixels, so dark parts of the icon stay dark.
                String[] contentRGB = alertContentColorList.get(buttonIndex).split(",");
                colorRGB[0] = Integer.valueOf(contentRGB[0]);
                colorRGB[1] = Integer.valueOf(contentRGB[1]);
                colorRGB[2] = Integer.valueOf(contentRGB[2]);

                if (!(colorRGB[0] == 255 && colorRGB[1] == 255 && colorRGB[2] == 255)) {
                    iconDrawable.setColorFilter(Color.rgb(colorRGB[0], colorRGB[1], colorRGB[2]), PorterDuff.Mode.MULTIPLY);
                }

                shownButtonList.get(buttonIndex).setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null);
                shownButtonList.get(buttonIndex).setTextColor(Color.rgb(colorRGB[0], colorRGB[1], colorRGB[2]));

            }
        });
    }
    @Override
    protected void onStart(){
        super.onStart();
        // Returning to the foreground clears the hand-over flag, so a later pause stops tracking.
        loadNewActivity = false;
    }
    @Override
    protected void onResume(){
        super.onResume();
        loadNewActivity = false;
    }
    @Override
    protected void onRestart(){
        super.onRestart();
        // Coming back from another screen checks the server again, which also rebuilds the buttons
        // on success.
        ping();
        loadNewActivity = false;
    }
    //Ping the server through the URL. We just make a call to Alert Service with DeviceId, and the server will responde if we
    //are allowed or not to log in.
    private void ping() {

        // Once the device is marked unknown, ping only opens Login with an empty message and
        // contacts nothing.
        if (appIsDeadOnTheInside) {
            Intent intent = new Intent(getApplicationContext(), Login.class);
            intent.putExtra("message", "");
            startActivity(intent);
        }else{
            tvPing.setText("Connecting");
            changeState(2);
            // Start time for the round-trip figure shown on success.
            final Calendar prev = Calendar.getInstance();
            prev.setTime(new Date());
            // The URL is IANConstants.PING followed by the encoded DeviceID query, passed through
            // changeCharstoHex together with a string of reserved URL characters.
            final String pingUrl = IANConstants.PING
                    + EncriptDecript.changeCharstoHex(EncriptDecript.encode("DeviceID=" + RecordManagement.self.loadDeviceId()), "\n!*'();:@&=+$,/?%#[]");

            ThreadReadUrl myRead = new ThreadReadUrl();
            myRead.execute(pingUrl);
            myRead.setOnReadUrlLoadedListener(new ThreadReadUrl.ReadUrlLoadedListener() {

                @Override
                public void onReadUrlLoaded(String serverAnswer) {
                    boolean passed = false;
                    String respMessage = "";
                    try {
                        // If parsing fails before pass is read, passed stays false and the reply
                        // is treated as a failure. A missing ResponseMessage after a true pass
                        // still counts as passed.
                        JSONObject jObject = new JSONObject(serverAnswer);
                        JSONObject jObjectAlertType = jObject.getJSONObject("d");
                        passed = jObjectAlertType.getBoolean("pass");
                        respMessage = jObjectAlertType.getString("ResponseMessage");

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    if(passed){
                        try {
                            Calendar tstamp = Calendar.getInstance();
                            tstamp.setTime(new Date());

                            // For example, a start at 1000 ms and a reply at 1250 ms shows
                            // "Connected in 250 ms".
                            long difference = tstamp.getTimeInMillis() - prev.getTimeInMillis();
                            tvPing.setText("Connected in " + difference + " ms");
                            changeState(0);
                            // The reply is stored before getButtons, which reads it from the
                            // field. Any exception while building the buttons shows the error
                            // state instead.
                            Dashboard.this.serverAnswer = serverAnswer;
                            getButtons();
                        } catch (Exception e) {
                            tvPing.setText("Connection Error");
                            changeState(1);
                        }
                    } else {
                        // After this, stored records are cleared and the flag is set. The next
                        // ping, triggered from btPing now labelled "Register again" or from
                        // onRestart, opens Login instead of connecting.
                        if (respMessage.contains("Device Not Found")) {
                            // tvPing is set twice; the reset_device_id string is the one that
                            // remains and that changeState copies.
                            tvPing.setText(respMessage);
                            btPing.setText("Register again");
                            tvPing.setText(getResources().getString(R.string.reset_device_id));
                            RecordManagement.self.removeAll();
                            appIsDeadOnTheInside = true;
                        }
                        // After tvPing is set, since the error panel copies its text.
                        changeState(1);
                    }
                }
            });
        }
    }

    //Open the second activity (the slider) and passes some values.
    public void askUserIfShouldSendAlert(String phoneNumber, int typeOfAlert, String nameOfAlert, Boolean forceCall) {
        // Hands the entry straight to goToConfirmation.
        goToConfirmation(phoneNumber, typeOfAlert, nameOfAlert, forceCall);
    }
    //Change button icon and background depending on the state
    public void changeState(int state) {
        // Any other value changes nothing. States 1 and 2 both show the llError panel: the error
        // state shows the status image and the retry button, while the in-progress state shows the
        // progress bar instead.
        switch (state) {
            // Succesful call
            case 0: {
                //0 = Normal
                llMainLogo.setVisibility(View.VISIBLE);
                llButtonPad.setVisibility(View.VISIBLE);
                llError.setVisibility(View.GONE);
                break;
            }
            case 1: {
                //1= Error
                llMainLogo.setVisibility(View.GONE);
                llButtonPad.setVisibility(View.GONE);
                llError.setVisibility(View.VISIBLE);

                ivSuccessPing.setVisibility(View.VISIBLE);
                pbPingInProgress.setVisibility(View.GONE);
                btPing.setVisibility(View.VISIBLE);
                tvPingError.setText(tvPing.getText());

                break;
            }
            case 2: {
                //2 = In process
                llMainLogo.setVisibility(View.GONE);
                llButtonPad.setVisibility(View.GONE);
                llError.setVisibility(View.VISIBLE);

                ivSuccessPing.setVisibility(View.GONE);
                pbPingInProgress.setVisibility(View.VISIBLE);
                btPing.setVisibility(View.GONE);
                tvPingError.setText(tvPing.getText());
                break;
            }
        }
    }
    //Open the second activity (the slider) and passes some values.
    public void goToConfirmation(String phoneNumber, int typeOfAlert, String nameOfAlert, Boolean forceCall) {
        // Set before startActivity so the onPause and onStop that follow keep location tracking
        // on.
        loadNewActivity = true;
        Intent intent = new Intent(getApplicationContext(), ConfirmationSlider.class);
        intent.putExtra("PhoneNumber", phoneNumber);
        // AlertType travels as a string and ForceCall as a Boolean extra.
        intent.putExtra("AlertType", String.valueOf(typeOfAlert));
        intent.putExtra("ForceCall", forceCall);
        intent.putExtra("AlertName", nameOfAlert);

        startActivity(intent);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Tracking stops when the screen leaves for anything other than the confirmation screen.
        // onStop repeats the same check.
        if(!loadNewActivity) {
            Toolbox.locationManagerStopTracking(getApplicationContext());
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if(!loadNewActivity) {
            Toolbox.locationManagerStopTracking(getApplicationContext());
        }
    }
    @Override
    protected void onDestroy() {
        // The dialog is bound to this screen's window, so it cannot be shown again once it closes.
        if(dialog != null && context == this) {
            // The context == this check limits this to the latest Dashboard, so an older instance
            // finishing after a newer one has started leaves the shared dialog alone.
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    public boolean checkCallPermission() {
        // Before Android 6, permissions are granted at install, so this reports true without
        // checking.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkLocationPermission() {
        // Has no version check; getButtons calls it only on Android 6 and later.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
             return true;
        }else{
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Location is first in every code 1 request, so grantResults[0] is its answer. On
                // grant, tracking starts and the dialog is hidden but kept.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toolbox.locationManagerStartTracking(getApplicationContext());
                    if(dialog != null && dialog.isShowing()) {
                        dialog.hide();
                    }
                }
                return;
            }
            case 2: {
                // No action is taken for the call permission result under code 2.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
        }
    }

    private Boolean getForceCall(int pos){
        Boolean forceCall = false;
        // Positions past the end of the list give false.
        if(alertForceCallList.size() > pos) {
            forceCall = alertForceCallList.get(pos);
        }
        return forceCall;
    }

    /**
     * One static dialog is shared. It is built on the latest Dashboard context and kept until a
     * button dismisses it and sets it to null, or the Dashboard that it was built on closes. hide keeps the instance, so a later call shows the
     * same dialog again. The OK listener is replaced on each call according to openGPSSettings.
     */
    public static void openDialog(boolean openGPSSettings) {
        // Built once on the latest context. Cancel dismisses it and clears the field, so the next
        // call rebuilds it.
        if(dialog == null) {
            dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_gps);
            dialog_ok = dialog.findViewById(R.id.dialog_ok);
            Button dialogButtonCancel = dialog.findViewById(R.id.dialog_cancel);
            // if button is clicked, close the custom dialog
            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                }
            });
            dialog.setTitle(R.string.location_title);
        }

        if (dialog_ok != null) {
            // When true, OK opens the system location settings; when false, it opens this app's
            // details page, where permissions can be granted.
            if (openGPSSettings) {
                dialog_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        context.startActivity(myIntent);
                        dialog.dismiss();
                        dialog = null;
                    }
                });
            } else {
                dialog_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);

                        dialog.dismiss();
                        dialog = null;
                    }
                });
            }
        }

        // If the context's window is gone, show throws a BadTokenException, or an
        // IllegalStateException can occur. Both are swallowed, leaving the dialog unshown.
        try {

            if (!dialog.isShowing()) {
                dialog.show();
            }
        }catch (WindowManager.BadTokenException e){

        }catch (IllegalStateException e1){

        }
    }

    public static void hideDialog(){
        // Hides without dismissing, so a later openDialog shows the same instance.
        if(dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }

}

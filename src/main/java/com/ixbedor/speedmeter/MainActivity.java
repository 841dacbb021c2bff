/*
 * Shows the device's GPS speed in the unit chosen in Prefs and keeps a stored top speed for each
 * unit. It also plays a looping alarm while the shown speed is above the shown limit. onCreate
 * binds the views, attaches listeners and starts a clock runnable. It then either shows the
 * permission panel or starts GPS updates and a location-settings check. onResume reloads the
 * limit, theme colours and top speed from Prefs. updateAlarm reads speed and limit back from
 * speedText and limitText, so both must hold plain integers before it runs.
 */
package com.ixbedor.speedmeter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import app.speedmeter.ClockTickRunnable;
import app.speedmeter.DismissDialogAndFinishListener;
import app.speedmeter.DismissDialogListener;
import app.speedmeter.ExitDialogHelper;
import app.speedmeter.FlipViewListener;
import app.speedmeter.HideBannerAndRefreshListener;
import app.speedmeter.HideBannerListener;
import app.speedmeter.OrientationToggleListener;
import app.speedmeter.PermissionChecker;
import app.speedmeter.Prefs;
import app.speedmeter.ResolvableResultListener;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements LocationListener  {
    public TextView speedText;
    public TextView gpsStatusText;
    public ImageView gpsIcon;
    public ImageView rotateScreenIcon;
    public TextView limitText;
    public ImageView     optionsMenuIcon;
    public RelativeLayout mainLayout;
    public RelativeLayout permissionLayout;
    public ImageView   alarmIcon;
    public TextView limitUnitText;
    public TextView speedUnitText;
    public LinearLayout alarmLayout;
    public LinearLayout speedLayout;
    public TextView topSpeedText;
    public TextView topSpeedAltText;
    public FrameLayout hudLayout;
    public PermissionChecker avalability_checker;
    public TextView hudText;
    public ImageView hudIcon;
    public LinearLayout hudContainer;
    /**
     * Request code for the location permission request; startLocationUpdates sends it and
     * onRequestPermissionsResult matches it.
     */
    public int permission_request_code = 1;
    public Button deny_btn;
    public Button allow_btn;
    /**
     * Last speed passed to updateTopSpeed, truncated to a whole number in the current unit.
     */
    public int current_speed;
    public int orientationState;
    public int hudState;
    public TextView timeText;
    /**
     * Created in onCreate and released in onDestroy; onStop and the settings menu item stop it,
     * after which updateAlarm's prepare call makes it playable again.
     */
    public MediaPlayer alarmPlayer;


    /**
     * Value written to the stored top speed when the user resets it from the menu.
     */
    public static  final int  zero = 0;


    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 214:

                if (resultCode == RESULT_CANCELED) { //user chose not to make required location settings changes
                    Log.e("GPS", "User denied to access location");
                }
                break;

            case 516:

                LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

                if (!gps_enabled) {
                    // ask the user to turn on GPS
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 516);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ExitDialogHelper exitDialogHelper = new ExitDialogHelper();
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps don't close it; only the two buttons
        // do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.exit_dialog);
        // Called after setContentView so the layout exists; it makes the dialog full width and
        // only as tall as its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


        final TextView txt_dialog = dialog.findViewById(R.id.text_dialog);
        txt_dialog.setText("Do You Really Want to Exit ?");

        final Button btn_no = dialog.findViewById(R.id.btn_No);
        final Button btn_yes = dialog.findViewById(R.id.btn_yes);
        final LinearLayout lv_btn = dialog.findViewById(R.id.lv_btns);
        final LinearLayout lv_txt = dialog.findViewById(R.id.lv_textview);

        // Dark mode is 1: the button and text areas get the dark colours; any other value keeps
        // the layout's own colours.
        int darkmode = Prefs.getDarkMode();
        if (darkmode == 1) {
            lv_btn.setBackgroundColor(getColor(R.color.self_color));
            lv_txt.setBackgroundColor(getColor(R.color.self_color));
            txt_dialog.setTextColor(getColor(R.color.self_made_dark));
        }

        // The No listener gets the helper and the dialog. The Yes listener also gets this
        // activity, so it can act on the screen as well as the dialog.
        btn_no.setOnClickListener(new DismissDialogListener(exitDialogHelper, dialog));

        btn_yes.setOnClickListener(new DismissDialogAndFinishListener(exitDialogHelper, dialog, this));
        dialog.show();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; after it the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        speedText = findViewById(R.id.tv_speed);
        timeText = findViewById(R.id.time);
        speedUnitText = findViewById(R.id.tv_speedunit);
        gpsStatusText = findViewById(R.id.gps2);
        gpsIcon = findViewById(R.id.gpsview);
        rotateScreenIcon = findViewById(R.id.rotatescreen);
        limitText = findViewById(R.id.limit);
        optionsMenuIcon = findViewById(R.id.opt_menu_black);
        mainLayout = findViewById(R.id.relative_layout_main);
        permissionLayout = findViewById(R.id.relative_permission);
        alarmIcon = findViewById(R.id.alarmicon);
        limitUnitText = findViewById(R.id.tv_limit_unit);
        alarmLayout = findViewById(R.id.layout_alarm);
        LinearLayout m1 = findViewById(R.id.layout_alarm_mini);
        speedLayout = findViewById(R.id.lv_spd1212);
        topSpeedText = findViewById(R.id.tv_topSpeed);
        topSpeedAltText = findViewById(R.id.tv_topSpeed1);
        hudLayout = findViewById(R.id.lv_hud);
        hudContainer = findViewById(R.id.lv_hud2);
        hudText = findViewById(R.id.txt_hud1);
        hudIcon = findViewById(R.id.img_hud1);
        deny_btn = findViewById(R.id.btn_deny);
        allow_btn = findViewById(R.id.btn_allow);


        rotateScreenIcon.setOnClickListener(new OrientationToggleListener(this));

        hudLayout.setOnClickListener(new FlipViewListener(this));

        allow_btn.setOnClickListener(new HideBannerAndRefreshListener(this));

        deny_btn.setOnClickListener(new HideBannerListener(this));


        // Handler on the main thread so the runnable can touch views; the first tick runs after 10
        // ms, and the runnable gets the handler so it can post again.
        final Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new ClockTickRunnable(this, handler), 10L);


        // MediaPlayer.create returns a player that is already prepared. Looping keeps the alarm
        // sounding until updateAlarm pauses it.
        alarmPlayer = MediaPlayer.create(this, R.raw.alrm);
        alarmPlayer.setLooping(true);


        // set keep screen on
        boolean screen = Prefs.prefs.getBoolean("screen", true);
        // The "screen" preference defaults to true, so the display stays on unless the user turned
        // it off.
        if (screen)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();


        // set full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The same checker decides here, in onResume and in requestFusedLocation whether location
        // permission is held.
        avalability_checker = new  PermissionChecker (this, this);

        // Shows the "searching" state before any fix arrives; a null location leaves speedText
        // untouched.
        onLocationChanged((Location) null);

        // Without permission only the panel is shown; its allow and deny buttons take it from
        // there.
        if (!avalability_checker.hasLocationPermission()) {

            permissionLayout.setVisibility(View.VISIBLE);
        } else {
            startLocationUpdates();
            requestFusedLocation();
        }


    }

    @Override
    public void onLocationChanged(Location location) {
        // Update speed
        if (location == null) {
            // A null location is sent on purpose from onCreate and startLocationUpdates to reset
            // the status line.
            gpsStatusText.setText("Gps Searching...");
            gpsIcon.setBackground(getDrawable(R.drawable.gps));
        }
        else {
            gpsStatusText.setText("Gps Connected");
            gpsIcon.setImageResource(R.drawable.gpsfixed);

            // mps = meters per second (SI unit), also used for any other unit value
            String speedUnit = Prefs.getSpeedUnit();

            // Factors are per 1 m/s: 3.28084 ft/s, 1.943844 knots, 3.6 km/h and 2.23694 mph.
            switch (speedUnit) {
                case "ft/sec":
                    double ft  = location.getSpeed() * 3.28084;
                    // speedText must be set before updateAlarm, because updateAlarm parses this
                    // text.
                    speedText.setText(String.valueOf((int) ft));
                    updateTopSpeed(ft, speedUnit);

                    updateAlarm();

                    break;
                case "mps":
                // Any unit string not listed falls here and is shown as raw m/s, with its top
                // speed kept under the "mps" key.
                default:
                    double speed = location.getSpeed();
                    speedText.setText(String.valueOf((int) speed));
                    updateAlarm();


                    updateTopSpeed(speed, "mps");


                    break;
                case "knots":
                    double knots = location.getSpeed() * 1.943844;
                    speedText.setText(String.valueOf((int) knots));
                    updateTopSpeed(knots, speedUnit);

                    updateAlarm();

                    break;
                case "Km/h":
                    double kmh = location.getSpeed() * 3.6;
                    speedText.setText(String.valueOf((int) kmh));
                    updateTopSpeed(kmh, speedUnit);
                    updateAlarm();


                    break;
                case "mph":
                    double mph = location.getSpeed() * 2.23694;
                    speedText.setText(String.valueOf((int) mph));
                    updateTopSpeed(mph, speedUnit);
                    updateAlarm();


                    break;
            }
        }

    }

    /**
     * No-op; status and provider changes don't alter the display, which changes only through
     * onLocationChanged.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }



    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        // Once released the player can't be used again, so nothing may call updateAlarm after this
        // point.
        alarmPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // After stop() the player needs prepare() before it can play again, and updateAlarm does
        // that on each call.
        alarmPlayer.stop();
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked; that is fine location, the first entry in the list
        // startLocationUpdates requests.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The same code that startLocationUpdates requests with.
        if (requestCode == permission_request_code) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Registers for GPS updates now that permission is in place; startLocationUpdates
                // checks both permissions again.
                startLocationUpdates();

                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                Boolean enabled = false;
                // LocationManager.isLocationEnabled exists from API 28 (P); older versions count
                // location as on if either the network or the GPS provider is on.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    enabled = lm.isLocationEnabled();
                } else {
                    Boolean net_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    Boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

                    enabled = net_enabled || gps_enabled;
                }

                // The settings check runs here only when location is off; in onCreate it runs
                // every time permission is already held.
                if (!enabled) {
                    requestFusedLocation();
                }
            }
        }
    }


    @Override
    public void onResume() {


        // Refreshed on each resume so a unit changed in SettingsActivity shows up on return.
        speedUnitText.setText(Prefs.getSpeedUnit());

        // Each unit keeps its own limit key, and a missing key reads as 0. The limit must be in
        // limitText before updateAlarm below parses it. An unlisted unit leaves limitText as it
        // was.
        switch (Prefs.getSpeedUnit()) {

            case "ft/sec":

                limitText.setText(String.valueOf(Prefs.prefs.getInt("feetLimit", 0)));
                limitUnitText.setText("ft/sec");
                break;

            case "mps":

                limitText.setText(String.valueOf(Prefs.prefs.getInt("meterlimit", 0)));
                limitUnitText.setText("mps");
                break;

            case "knots":

                limitText.setText(String.valueOf(Prefs.prefs.getInt("knotlimit", 0)));
                limitUnitText.setText("knots");
                break;

            case "Km/h":

                limitText.setText(String.valueOf(Prefs.getSpeedLimit()));
                limitUnitText.setText("Km/h");
                break;

            case "mph":

                limitText.setText(String.valueOf(Prefs.prefs.getInt("mileslimit", 0)));
                limitUnitText.setText("mph");


                break;
        }


        updateAlarm();
        //Dark mode is set and if not set , is set to light mode


        int dark_mode = Prefs.getDarkMode();
        // Value 1 turns views white on a dark background and sets the app night mode.
        if (dark_mode == 1){

            mainLayout.setBackgroundColor(getColor(R.color.full_dark));

            rotateScreenIcon.setColorFilter(getColor(R.color.white));
            alarmIcon.setColorFilter(getColor(R.color.white));
            optionsMenuIcon.setColorFilter(getColor(R.color.white));
            timeText.setTextColor(getColor(R.color.white));
            gpsStatusText.setTextColor(getColor(R.color.white));
            speedText.setTextColor(getColor(R.color.white));
            limitText.setTextColor(getColor(R.color.white));
            limitUnitText.setTextColor(getColor(R.color.white));
            speedUnitText.setTextColor(getColor(R.color.white));
            topSpeedText.setTextColor(getColor(R.color.white));
            topSpeedAltText.setTextColor(getColor(R.color.white));

            // night mode on
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        else  {

            // Inside this branch the value is not 1. A value of 0 hides speedLayout and uses the
            // light background colour. Any other value uses the blue drawables.
            int hud = Prefs.getDarkMode();

            // Called before the branch below, so the solid colour set for value 0 replaces the
            // drawable this method gives mainLayout.
            applyThemeColors();
            if (hud == 0) {
                speedLayout.setVisibility(View.GONE);
                mainLayout.setBackgroundColor(getColor(R.color.self_color));
            }
            else {
                speedLayout.setVisibility(View.GONE);
                hudLayout.setBackground(getDrawable(R.drawable.shapebackground_blue));
                hudContainer.setBackground(getDrawable(R.drawable.shapebackground_blue));

            }
        }


        // Shows the stored top speed for the current unit. The Km/h case labels it "km/h" in lower
        // case, as updateTopSpeed does.
        String units = Prefs.getSpeedUnit();
        switch (units) {

            case "ft/sec":

                int feet = Prefs.getFtTopSpeed();
                topSpeedText.setText(String.valueOf(feet) + " ft/sec");

                break;

            case "Km/h":

                int kmh = Prefs.getKmTopSpeed();
                topSpeedText.setText(String.valueOf(kmh) + " km/h");


                break;


            case "mps":

                int meters = Prefs.getMetersTopSpeed();
                topSpeedText.setText(String.valueOf(meters) + " mps");

                break;


            case "knots":

                int knots = Prefs.getKnots();
                topSpeedText.setText(String.valueOf(knots) + " knots");


                break;


            case "mph":

                int miles = Prefs.getMilesTopSpeed();
                topSpeedText.setText(String.valueOf(miles) + " mph");


                break;


        }

        super.onResume();


        // Checked on each resume, so the panel comes back if the permission was revoked while the
        // app was in the background.
        if (!avalability_checker.hasLocationPermission()) {

            permissionLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Builds the options menu on each call, anchored to the tapped view, and forces item icons to
     * show.
     */
    public void clickEvent(View v) {

        MenuBuilder popup = new MenuBuilder(this);
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.items_menu, popup);
        MenuPopupHelper menuHelper = new MenuPopupHelper(this, popup, v, false, R.attr.popupMenuStyle, 0);
        menuHelper.setForceShowIcon(true);

        popup.setCallback(new MenuBuilder.Callback() {

            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.setting:

                        Intent in = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(in);
                        // Stops the alarm so it doesn't keep sounding while the settings screen is
                        // open.
                        alarmPlayer.stop();
                        break;
                    // Writes zero under the same per-unit key that updateTopSpeed reads and
                    // writes, so the next fix starts a new maximum.
                    case R.id.reset_tpspd: {
                        String s = Prefs.getSpeedUnit();

                        switch (s) {
                            case "Km/h":

                                Prefs.editor.putInt( "km_tpspd", zero);
                                Prefs.editor.apply();

                                break;
                            case "ft/sec":

                                Prefs.editor.putInt( "ft_tpspd", zero);
                                Prefs.editor.apply();

                                break;
                            case "mph":

                                Prefs.editor.putInt( "miles_tpspd", zero);
                                Prefs.editor.apply();

                                break;
                            case "mps":

                                Prefs.editor.putInt("meters_tpspd", zero);
                                Prefs.editor.apply();

                                break;

                            case "knots":

                                Prefs.editor.putInt("knots", zero);
                                Prefs.editor.apply();

                                break;

                        }

                        // Shows a bare "0" without the unit suffix until the next updateTopSpeed
                        // or onResume rewrites it.
                        topSpeedText.setText(String.valueOf(zero));
                        break;
                    }

                }
                return true;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });
        // tryShow returns false when the popup has no anchor view to attach to.
        if (!menuHelper.tryShow()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }


    /**
     * Light-theme colouring: the light background drawable and black text and icon tints. It
     * matches the white tinting done in onResume's dark branch.
     */
    public final void applyThemeColors() {

        mainLayout.setBackground(getDrawable(R.drawable.shapebackground));

        speedText.setTextColor(getColor(R.color.colorblack));

        speedUnitText.setTextColor(getColor(R.color.colorblack));

        topSpeedAltText.setTextColor(getColor(R.color.colorblack));

        topSpeedText.setTextColor(getColor(R.color.colorblack));

        timeText.setTextColor(getColor(R.color.colorblack));

        limitText.setTextColor(getColor(R.color.colorblack));

        gpsStatusText.setTextColor(getColor(R.color.colorblack));

        limitUnitText.setTextColor(getColor(R.color.colorblack));

        rotateScreenIcon.setColorFilter(getColor(R.color.colorblack));
        alarmIcon.setColorFilter(getColor(R.color.colorblack));
        optionsMenuIcon.setColorFilter(getColor(R.color.colorblack));
    }


    /**
     * The "alarm" preference at 1 turns the alarm on. Both texts must parse as integers, or
     * Integer.parseInt throws NumberFormatException.
     */
    public final void updateAlarm(){
        int alarmValue = Prefs.prefs.getInt("alarm", 0);

        if (alarmValue == 1){
            alarmLayout.setVisibility(View.VISIBLE);


            int currentSpeed = Integer.parseInt(speedText.getText().toString());
            int allowedSpeed = Integer.parseInt(limitText.getText().toString());

            // prepare only works after stop. Right after create, or while playing, it throws
            // IllegalStateException, which is caught and printed so the checks below still run.
            try {
                alarmPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The comparison is strict. Example: with limit 50, speed 51 starts the alarm and
            // speed 50 pauses it if it is playing.
            if (currentSpeed > allowedSpeed){
                alarmPlayer.setVolume(80, 80);



                alarmPlayer.start();

            }else {

                if (alarmPlayer.isPlaying()) {
                    alarmPlayer.pause();

                }
            }

        }else{
            alarmLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Returns at once without permission. Otherwise it asks Play services whether the device
     * settings meet a high-accuracy request.
     */
    public final void requestFusedLocation() {

        boolean permission_status = avalability_checker.hasLocationPermission();

        // check location permission before continuing
        if (!permission_status)
            return;


        final LocationRequest locreq = new LocationRequest();

        locreq.setWaitForAccurateLocation(true);
        // high accuracy priority
        locreq.setPriority(Priority.PRIORITY_HIGH_ACCURACY);

        ArrayList<LocationRequest> locationList = new ArrayList<LocationRequest>();
        locationList.add(locreq);

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        // setAlwaysShow(true) marks location as required for the continued use of the app in the
        // settings prompt.
        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(locationList).setAlwaysShow(true).build();

        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(settingsRequest);
        ResolvableResultListener resultListener = new ResolvableResultListener(this);
        // The result is delivered on the main thread to a listener that holds this activity.
        task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, resultListener);
    }

    public void startLocationUpdates() {

        // Acquire a reference to the system Location Manager
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Register the listener with the Location Manager to receive location updates
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED & checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // This is reached only when both fine and coarse permission are granted, as the GPS
            // provider needs fine location and approximate fixes carry no speed. Every GPS fix is
            // delivered, with no minimum time (0 ms) or distance (0 m).
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            // Resets the status to "searching" until the first GPS fix arrives.
            this.onLocationChanged((Location) null);


        } else {
            //for requesting the run time permission
            String[] permission_list = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,};
            int request_code = permission_request_code;

            // Rejects request codes that don't fit in 16 bits by throwing; the code 1 passes.
            validateRequestPermissionsRequestCode(request_code);
            requestPermissions(permission_list, request_code);
        }
    }

    /**
     * Truncates the speed, then compares it with the stored maximum for the unit. It stores and
     * shows it only if strictly greater; otherwise it shows the stored value. Example: stored 80,
     * speed 85.7 km/h stores 85, while 80.9 km/h shows 80.
     */
    public final void updateTopSpeed(double speed, String speedUnit) {

        current_speed = (int) speed;



        switch (speedUnit) {
            case "ft/sec":

                if (current_speed > Prefs.getFtTopSpeed()){

                    Prefs.editor.putInt( "ft_tpspd", current_speed);
                    Prefs.editor.apply();

                    topSpeedText.setText(String.valueOf(current_speed) + " ft/sec");
                }else {
                    topSpeedText.setText(String.valueOf(Prefs.getFtTopSpeed()) + " ft/sec");
                }


                break;
            case "Km/h":
                if (current_speed > Prefs.getKmTopSpeed()){

                    Prefs.editor.putInt( "km_tpspd", current_speed);
                    Prefs.editor.apply();

                    topSpeedText.setText(String.valueOf(current_speed) + " km/h");
                }else {
                    topSpeedText.setText(String.valueOf(Prefs.getKmTopSpeed()) + " km/h");
                }


                break;
            case "mps":
                if (current_speed > Prefs.getMetersTopSpeed()){

                    Prefs.editor.putInt( "meters_tpspd", current_speed);
                    Prefs.editor.apply();

                    topSpeedText.setText(String.valueOf(current_speed) + " mps");
                }else {
                    topSpeedText.setText(String.valueOf(Prefs.getMetersTopSpeed()) + " mps");
                }
                break;
            case "knots":

                // The knots maximum uses the key "knots", the same key the reset menu item clears.
                if (current_speed > Prefs.getKnots()){

                    Prefs.editor.putInt( "knots", current_speed);
                    Prefs.editor.apply();

                    topSpeedText.setText(String.valueOf(current_speed) + " knots");
                }else {
                    topSpeedText.setText(String.valueOf(Prefs.getKnots()) + " knots");
                }


                break;

            case "mph":
                if (current_speed > Prefs.getMilesTopSpeed()){

                    Prefs.editor.putInt( "miles_tpspd", current_speed);
                    Prefs.editor.apply();

                    topSpeedText.setText(String.valueOf(current_speed) + " mph");
                }else {
                    topSpeedText.setText(String.valueOf(Prefs.getMilesTopSpeed()) + " mph");
                }
                break;
        }
    }
}

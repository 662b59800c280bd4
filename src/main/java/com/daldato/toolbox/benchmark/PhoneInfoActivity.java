/*
 * Shows a two-column list of device facts that is built once, when the activity is created.
 * buildPhoneInfoList reads each value from Build, string resources and PhoneInfoHelper into one
 * map per row, and a SimpleAdapter binds each map to a row layout. The sensor rows share a single
 * sensor list fetched at the start of the build. Each check method scans that list for one sensor
 * type and returns a localized supported or unsupported string. The Back key is intercepted to
 * show a quit confirmation, and the options menu reports a click event before running the update
 * check, the about dialog or finish.
 */
package com.daldato.toolbox.benchmark;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.daldato.toolbox.benchmark.ui.AboutDialog;
import com.daldato.toolbox.benchmark.update.UpdateHelper;
import com.daldato.toolbox.benchmark.utils.PhoneInfoHelper;
import com.daldato.toolbox.benchmark.utils.StatsReporter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhoneInfoActivity extends ListActivity {
    private StatsReporter tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ListActivity needs this layout to contain a ListView with the id android:id/list, or it
        // throws a RuntimeException when the content is set.
        setContentView(R.layout.phone_info);
        // The from-keys and to-ids pair up by position: each row's phone_info_title value goes to
        // R.id.phone_info_title and its phone_info_result value to R.id.phone_info. A map without
        // one of these keys leaves that view with empty text.
        ListAdapter adapter = new SimpleAdapter(PhoneInfoActivity.this, buildPhoneInfoList(),
                R.layout.listconfig_phoneinfo, new String[] {
                        "phone_info_title", "phone_info_result"
                }, new int[] {
                        R.id.phone_info_title, R.id.phone_info
                });
        setListAdapter(adapter);

    }

    /**
     * Returns one HashMap per row, in the order shown on screen, and every map uses the same two
     * keys the adapter reads. Each value is read only here, so the list is a snapshot taken in
     * onCreate; onResume does not rebuild it.
     */
    private List buildPhoneInfoList() {
        List phoneInfoList = new ArrayList();
        // Fetched once here and handed to each sensor check below, rather than each check querying
        // the device itself.
        List sensors = PhoneInfoHelper.getSensorList(PhoneInfoActivity.this);

        // manufacturer
        Map brandList = new HashMap();
        brandList.put("phone_info_title", getString(R.string.phone_info_brand));
        // TextUtils.isEmpty treats null and a zero-length string alike, so either one falls back
        // to the unknown-device string. The model row below has no such fallback.
        if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
            brandList.put("phone_info_result", Build.MANUFACTURER);
        } else {
            brandList.put("phone_info_result", getString(R.string.unknow_device));
        }
        phoneInfoList.add(brandList);

        // model
        Map modelList = new HashMap();
        modelList.put("phone_info_title", getString(R.string.phone_info_model));
        modelList.put("phone_info_result", Build.MODEL);
        phoneInfoList.add(modelList);

        // cpu name
        Map cpuNameList = new HashMap();
        cpuNameList.put("phone_info_title", getString(R.string.phone_info_cpu_name));
        cpuNameList.put("phone_info_result", PhoneInfoHelper.getCpuProcessor());
        phoneInfoList.add(cpuNameList);

        // cpu core
        Map cpuCoreList = new HashMap();
        cpuCoreList.put("phone_info_title", getString(R.string.phone_info_cpu_core));
        // Only a result of exactly 2 selects the two-core string. Every other value, including 0
        // or anything above 2, shows the one-core string.
        if (PhoneInfoHelper.getCpuLoadState() == 2) {
            cpuCoreList.put("phone_info_result", getString(R.string.phone_info_cpu_number_two));
        } else {
            cpuCoreList.put("phone_info_result", getString(R.string.phone_info_cpu_number_one));
        }
        phoneInfoList.add(cpuCoreList);

        // cpu model
        Map cpuModelList = new HashMap();
        cpuModelList.put("phone_info_title", getString(R.string.phone_info_cpu_model));
        cpuModelList.put("phone_info_result", PhoneInfoHelper.getCpuHardware());
        phoneInfoList.add(cpuModelList);

        // cpu frequency
        Map cpuFrequencyList = new HashMap();
        cpuFrequencyList.put("phone_info_title", getString(R.string.phone_info_cpu_frequency));
        // A range is shown only when frequency info is present and the minimum is non-null;
        // otherwise the row shows the unknown-device string. The maximum is not checked. Each end
        // goes through the MHz format string, and the two are joined as "min ~ max".
        if (PhoneInfoHelper.hasCpuFreqInfo()) {
            String temp = PhoneInfoHelper.getMinCpuFreq();
            if (temp != null) {
                cpuFrequencyList.put("phone_info_result", getString(R.string.phone_info_unit_MHZ, temp)
                        + " ~ "
                        + getString(R.string.phone_info_unit_MHZ, PhoneInfoHelper.getMaxCpuFreqText()));
            } else {
                cpuFrequencyList.put("phone_info_result", getString(R.string.unknow_device));
            }

        } else {
            cpuFrequencyList.put("phone_info_result", getString(R.string.unknow_device));
        }
        phoneInfoList.add(cpuFrequencyList);

        // system
        Map systemList = new HashMap();
        systemList.put("phone_info_title", getString(R.string.phone_info_system));
        systemList.put("phone_info_result", Build.VERSION.RELEASE);
        phoneInfoList.add(systemList);

        // kernel
        Map kernelVersionList = new HashMap();
        kernelVersionList.put("phone_info_title", getString(R.string.phone_info_kernelversion));
        kernelVersionList.put("phone_info_result", PhoneInfoHelper.getKernelVersion());
        phoneInfoList.add(kernelVersionList);

        // baseband
        Map basebandList = new HashMap();
        basebandList.put("phone_info_title", getString(R.string.phone_info_baseband));
        basebandList.put("phone_info_result", PhoneInfoHelper.getBasebandVersion());
        phoneInfoList.add(basebandList);

        // firmware
        Map firmwareList = new HashMap();
        firmwareList.put("phone_info_title", getString(R.string.phone_info_firmware));
        firmwareList.put("phone_info_result", Build.DISPLAY);
        phoneInfoList.add(firmwareList);

        // ram
        Map ramList = new HashMap();
        ramList.put("phone_info_title", getString(R.string.phone_info_ram));
        // Available and total RAM each go through the MB format string and are joined with " / ",
        // available first. Internal storage below uses the same pattern with MB, and the SD card
        // uses it with the G format.
        ramList.put("phone_info_result",
                getString(R.string.phone_info_unit_MB, PhoneInfoHelper.getAvailableMemory(this)) + " / "
                        + getString(R.string.phone_info_unit_MB, PhoneInfoHelper.getTotalMemory()));
        phoneInfoList.add(ramList);

        // rom
        Map romList = new HashMap();
        romList.put("phone_info_title", getString(R.string.phone_info_memory));
        romList.put("phone_info_result",
                getString(R.string.phone_info_unit_MB, PhoneInfoHelper.getDataAvailableSize()) + " / "
                        + getString(R.string.phone_info_unit_MB, PhoneInfoHelper.getDataTotalSize()));
        phoneInfoList.add(romList);

        // sdcard
        Map sdcardList = new HashMap();
        sdcardList.put("phone_info_title", getString(R.string.phone_info_sdcard));
        sdcardList.put("phone_info_result", getString(R.string.phone_info_unit_G, PhoneInfoHelper
                .getAvailableStorageSize())
                + " / " + getString(R.string.phone_info_unit_G, PhoneInfoHelper.getTotalStorageSize()));
        phoneInfoList.add(sdcardList);

        // screen
        Map screenList = new HashMap();
        screenList.put("phone_info_title", getString(R.string.phone_info_srceen));
        screenList.put("phone_info_result", PhoneInfoHelper.getScreenResolution(this));
        phoneInfoList.add(screenList);

        // screen_density
        Map densityList = new HashMap();
        densityList.put("phone_info_title", getString(R.string.phone_info_srceen_dpi));
        // The density value is passed as the argument of the DPI format string rather than shown
        // raw.
        densityList.put("phone_info_result", getString(R.string.phone_info_unit_DPI, PhoneInfoHelper
                .getScreenDensity(this)));
        phoneInfoList.add(densityList);

        // multitouch
        Map multitouchList = new HashMap();
        multitouchList.put("phone_info_title", getString(R.string.phone_info_multitouch));
        // Unlike the sensor rows, this row is decided by inspecting the MotionEvent class, not by
        // the sensor list.
        multitouchList.put("phone_info_result", checkMultitouch());
        phoneInfoList.add(multitouchList);

        // accelerometer
        Map accelerometerList = new HashMap();
        accelerometerList.put("phone_info_title", getString(R.string.phone_info_accelerometer));
        accelerometerList.put("phone_info_result", checkAccelerometer(sensors));
        phoneInfoList.add(accelerometerList);

        // magnetic_field
        Map magneticFieldList = new HashMap();
        magneticFieldList.put("phone_info_title", getString(R.string.phone_info_magnetic_field));
        magneticFieldList.put("phone_info_result", checkMagneticField(sensors));
        phoneInfoList.add(magneticFieldList);

        // orientation
        Map orientationList = new HashMap();
        orientationList.put("phone_info_title", getString(R.string.phone_info_orientation));
        orientationList.put("phone_info_result", checkOrientation(sensors));
        phoneInfoList.add(orientationList);

        // gyroscope
        Map gyroscopeList = new HashMap();
        gyroscopeList.put("phone_info_title", getString(R.string.phone_info_gyroscope));
        gyroscopeList.put("phone_info_result", checkGyroscope(sensors));
        phoneInfoList.add(gyroscopeList);

        // Light
        Map lightList = new HashMap();
        lightList.put("phone_info_title", getString(R.string.phone_info_light));
        lightList.put("phone_info_result", checkLight(sensors));
        phoneInfoList.add(lightList);

        // pressure
        Map pressureList = new HashMap();
        pressureList.put("phone_info_title", getString(R.string.phone_info_pressure));
        pressureList.put("phone_info_result", checkPressure(sensors));
        phoneInfoList.add(pressureList);

        // temperature
        Map temperatureList = new HashMap();
        temperatureList.put("phone_info_title", getString(R.string.phone_info_temperature));
        temperatureList.put("phone_info_result", checkTemperature(sensors));
        phoneInfoList.add(temperatureList);

        // proximity
        Map proximityList = new HashMap();
        proximityList.put("phone_info_title", getString(R.string.phone_info_proximity));
        proximityList.put("phone_info_result", checkProximity(sensors));
        phoneInfoList.add(proximityList);

        Map imeiList = new HashMap();
        imeiList.put("phone_info_title", getString(R.string.phone_imei));
        imeiList.put("phone_info_result", PhoneInfoHelper.getDeviceId(PhoneInfoActivity.this));
        phoneInfoList.add(imeiList);

        return phoneInfoList;
    }

    /**
     * Scans the sensor list until the first accelerometer and stops there. An empty list, or one
     * without that type, yields the unsupported string. The list is raw, so each element must be a
     * Sensor, or the assignment inside the loop throws ClassCastException.
     */
    public String checkAccelerometer(List sensors) {
        String ret = "";
        // The flag, not ret, selects the fallback after the loop, because ret starts out as an
        // empty string that either branch overwrites.
        Boolean isFindRes = false;
        Iterator<Sensor> sensor = sensors.iterator();
        while (sensor.hasNext()) {
            Sensor mSensor = sensor.next();
            if (mSensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                isFindRes = true;
                ret = getString(R.string.phone_info_support);
                break;
            }
        }
        if (!isFindRes) {
            ret = getString(R.string.phone_info_unsupport);
        }
        return ret;
    }

    /**
     * Same scan as checkAccelerometer, matching Sensor.TYPE_MAGNETIC_FIELD. Several sensors of
     * that type give the same answer as one, since the loop breaks on the first match.
     */
    public String checkMagneticField(List sensors) {
        String ret = "";
        Boolean isFindRes = false;
        Iterator<Sensor> sensor = sensors.iterator();
        while (sensor.hasNext()) {
            Sensor mSensor = sensor.next();
            if (mSensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                isFindRes = true;
                ret = getString(R.string.phone_info_support);
                break;
            }
        }
        if (!isFindRes) {
            ret = getString(R.string.phone_info_unsupport);
        }
        return ret;
    }

    /**
     * Matches Sensor.TYPE_ORIENTATION in the shared list. Its result is independent of the
     * magnetic-field row, even though both read the same list.
     */
    public String checkOrientation(List sensors) {
        String ret = "";
        Boolean isFindRes = false;
        Iterator<Sensor> sensor = sensors.iterator();
        while (sensor.hasNext()) {
            Sensor mSensor = sensor.next();
            if (mSensor.getType() == Sensor.TYPE_ORIENTATION) {
                isFindRes = true;
                ret = getString(R.string.phone_info_support);
                break;
            }
        }
        if (!isFindRes) {
            ret = getString(R.string.phone_info_unsupport);
        }
        return ret;
    }

    /**
     * Returns the support string only if some sensor in the list reports Sensor.TYPE_GYROSCOPE;
     * otherwise it returns the unsupported string.
     */
    public String checkGyroscope(List sensors) {
        String ret = "";
        Boolean isFindRes = false;
        Iterator<Sensor> sensor = sensors.iterator();
        while (sensor.hasNext()) {
            Sensor mSensor = sensor.next();
            if (mSensor.getType() == Sensor.TYPE_GYROSCOPE) {
                isFindRes = true;
                ret = getString(R.string.phone_info_support);
                break;
            }
        }
        if (!isFindRes) {
            ret = getString(R.string.phone_info_unsupport);
        }
        return ret;
    }

    /**
     * Light-sensor check using the same first-match scan; the string returned is always one of the
     * two support resources.
     */
    public String checkLight(List sensors) {
        String ret = "";
        Boolean isFindRes = false;
        Iterator<Sensor> sensor = sensors.iterator();
        while (sensor.hasNext()) {
            Sensor mSensor = sensor.next();
            if (mSensor.getType() == Sensor.TYPE_LIGHT) {
                isFindRes = true;
                ret = getString(R.string.phone_info_support);
                break;
            }
        }
        if (!isFindRes) {
            ret = getString(R.string.phone_info_unsupport);
        }
        return ret;
    }

    /**
     * Pressure check; like the other checks, it reads only the list passed in and never queries
     * the device itself.
     */
    public String checkPressure(List sensors) {
        String ret = "";
        Boolean isFindRes = false;
        Iterator<Sensor> sensor = sensors.iterator();
        while (sensor.hasNext()) {
            Sensor mSensor = sensor.next();
            if (mSensor.getType() == Sensor.TYPE_PRESSURE) {
                isFindRes = true;
                ret = getString(R.string.phone_info_support);
                break;
            }
        }
        if (!isFindRes) {
            ret = getString(R.string.phone_info_unsupport);
        }
        return ret;
    }

    /**
     * Temperature check matching Sensor.TYPE_TEMPERATURE exactly. A sensor of any other type, even
     * a related one, counts as no match.
     */
    public String checkTemperature(List sensors) {
        String ret = "";
        Boolean isFindRes = false;
        Iterator<Sensor> sensor = sensors.iterator();
        while (sensor.hasNext()) {
            Sensor mSensor = sensor.next();
            if (mSensor.getType() == Sensor.TYPE_TEMPERATURE) {
                isFindRes = true;
                ret = getString(R.string.phone_info_support);
                break;
            }
        }
        if (!isFindRes) {
            ret = getString(R.string.phone_info_unsupport);
        }
        return ret;
    }

    /**
     * Proximity check; the last sensor row built in buildPhoneInfoList uses this result.
     */
    public String checkProximity(List sensors) {
        String ret = "";
        Boolean isFindRes = false;
        Iterator<Sensor> sensor = sensors.iterator();
        while (sensor.hasNext()) {
            Sensor mSensor = sensor.next();
            if (mSensor.getType() == Sensor.TYPE_PROXIMITY) {
                isFindRes = true;
                ret = getString(R.string.phone_info_support);
                break;
            }
        }
        if (!isFindRes) {
            ret = getString(R.string.phone_info_unsupport);
        }
        return ret;
    }
    /**
     * Decides support by reflection: it lists the methods that MotionEvent itself declares and
     * reports support only when both getPointerCount and getPointerId are among them.
     * getDeclaredMethods leaves out inherited methods, and the answer depends on the platform's
     * MotionEvent class, not on the touch hardware.
     */
    public String checkMultitouch() {
	    boolean getPointerCountResult = false;
		boolean getPointerIdResult = false;
		Method[] ms = MotionEvent.class.getDeclaredMethods();
		for (Method m : ms) {
			if (m.getName().equals("getPointerCount")) {
				getPointerCountResult = true;
			}
			if (m.getName().equals("getPointerId")) {
				getPointerIdResult = true;
			}
		}
		if (getPointerCountResult && getPointerIdResult) {
			return getString(R.string.phone_info_support);
		} else {
            return getString(R.string.phone_info_unsupport);
		}
    }   
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a new confirmation dialog on each Back press. Cancel runs PhoneInfoCancelListener,
     * whose onClick is empty, so it only closes the dialog; the positive button is handled by
     * PhoneInfoExitListener.
     */
    private void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.warning_title);
        builder.setMessage(R.string.quit_desc);
        builder.setNegativeButton(R.string.cancel, new PhoneInfoCancelListener(this));
        builder.setPositiveButton(R.string.sure, new PhoneInfoExitListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.layout.menu_layout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_update:
                StatsReporter.getInstance(PhoneInfoActivity.this)
                        .report(PhoneInfoActivity.this, "click", "menu_update", 1);
                UpdateHelper.startManualCheck(PhoneInfoActivity.this);
                break;
            case R.id.menu_about:
                StatsReporter.getInstance(PhoneInfoActivity.this)
                        .report(PhoneInfoActivity.this, "click", "menu_about", 1);
                AboutDialog.show(PhoneInfoActivity.this);
                break;
            case R.id.menu_exit:
                StatsReporter.getInstance(PhoneInfoActivity.this)
                        .report(PhoneInfoActivity.this, "click", "menu_quit", 1);
                PhoneInfoActivity.this.finish();
                break;
        }
        return false;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

}

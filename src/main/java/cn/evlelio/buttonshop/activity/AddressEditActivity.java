/*
 * Lets the user create or change one delivery address: the stored user's address, if any, is
 * loaded, a province/city table is read from a bundled plist, and two linked spinners are built
 * from it. readPlist must run before initViews, because the province adapter and the prefill step
 * both index the lists it fills. Spinner callbacks keep pName/pCode and cName/cCode in step with
 * the visible choice. The radio buttons keep genderCode current. On confirm the typed fields are
 * checked one after another, and the first failure shows a toast and keeps the screen open.
 */
package cn.evlelio.buttonshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.bean.AddressInfo;
import cn.evlelio.buttonshop.bean.UserInfo;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

import com.longevitysoft.android.util.Stringer;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Edits one delivery address. On confirm it returns the AddressInfo under the AddressBundle extra
 * with RESULT_OK. Back and cancel return RESULT_CANCELED.
 */
public class AddressEditActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    private EditText target_name_et;
    /**
     * Accepts an optional 3–4 digit prefix with an optional hyphen or whitespace after it, then
     * 7–8 digits, so "010-12345678" and "13812345678" (read as "138" plus eight digits) both
     * match, while "12345" does not.
     */
    public static final String telExp = "^(((\\d{3,4})|(\\d{3,4}))(-|\\s)?)?\\d{7,8}$";
    private EditText phonenum_et;
    private EditText detail_et;
    // 性别选项
    private RadioButton male_cb;
    private RadioButton female_cb;
    /**
     * 1 for male and 2 for female, starting at 1. It is copied into the address's sex field as
     * text on confirm.
     */
    private int genderCode = 1;

    // 省份与城市联动
    private Spinner province_sp, city_sp;
    /**
     * Parallel lists: the same index in a name list and its code list describes one province or
     * one city. The city pair is replaced each time a province is chosen.
     */
    private ArrayList<String> provinceNameArray, cityNameArray, cityCodeArray, provinceCodeArray;
    /**
     * The plist root dictionary, keyed by "provinces", "provcodes", and "prov"/"code" followed by
     * a province code.
     */
    private Map<String, PListObject> provinceCities;
    private ArrayAdapter<String> provinceAdapter;
    /**
     * The current province and city selection, set by the prefill or by spinner callbacks, and
     * joined with commas on confirm.
     */
    private String pName, pCode, cName, cCode;

    // BUTTONS
    private Button cancel_btn;
    private Button confirm_btn;

    /**
     * Extra key the caller uses to read the returned AddressInfo.
     */
    public static final String AddressBundle = "AddressBundle";
    private AddressInfo addressInfo;
    /**
     * When true, the next onItemSelected call is ignored and the flag is cleared.
     */
    private boolean initing = false;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored user supplies both the address to prefill (possibly null) and the user id
        // written back on confirm.
        userInfo = SharedPreferencesUtil.getUserInfo(this);
        addressInfo = userInfo.getAddressInfo();
        setContentView(R.layout.address_edit);


        readPlist();
        initViews();
    }

    /**
     * @param info 填充收货地址信息对话框
     */
    private void initAddressInfo(AddressInfo info) {
        target_name_et.setText(info.getName());
        // Concatenating with "" turns the phone value into text for setText.
        phonenum_et.setText(info.getDeliveryPhone() + "");
        detail_et.setText(info.getAddressDetail());
        // Any value other than 2 checks male. The change listeners are already registered by
        // initViews, so checking a button also updates genderCode.
        if (info.getSex() == 2) {
            female_cb.setChecked(true);
        } else {
            male_cb.setChecked(true);
        }
        // A region code has the form "provinceCode,cityCode", the same form onClick builds, e.g.
        // "12,34" gives pCode "12" and cCode "34".
        if (info.getRegionCode() != null) {
            String[] split = info.getRegionCode().split(",");

            if (split.length >= 2) {
                // Selecting the province below triggers a spinner callback that must not reload
                // the city list this method is about to fill.
                initing = true;
                pCode = split[0];
                int pIndex = provinceCodeArray.indexOf(pCode);
                pName = provinceNameArray.get(pIndex);
                province_sp.setSelection(pIndex);
                // A province's cities are listed under "prov" plus its code (names) and "code"
                // plus its code (codes), e.g. code "12" uses keys "prov12" and "code12".
                cityNameArray = reflectArray(provinceCities.get("prov" + pCode));
                ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this, R.layout.arrayadapter_item,
                        cityNameArray);
                city_sp.setAdapter(cityAdapter);
                cityCodeArray = reflectArray(provinceCities.get("code" + pCode));

                cCode = split[1];
                int cIndex = cityCodeArray.indexOf(cCode);
                cName = cityNameArray.get(cIndex);
                city_sp.setSelection(cIndex);
                // Registered only after the prefilled city is selected, so later user picks update
                // cCode and cName.
                city_sp.setOnItemSelectedListener(this);
            }
        }
    }

    /**
     * 解析plist文件
     */

    private void readPlist() {
        // Parse errors are only printed. The handler's plist is read afterwards regardless.
        PListXMLParser parser = new PListXMLParser();
        PListXMLHandler handler = new PListXMLHandler();
        parser.setHandler(handler);

        try {
            parser.parse(getAssets().open("proviceAndCity.plist"));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
        Dict root = (Dict) actualPList.getRootElement();
        // Every list lookup in this class goes through this map.
        provinceCities = root.getConfigMap();
        // Names and codes come from separate keys but share positions, so index i in each
        // describes the same province.
        provinceNameArray = reflectArray(provinceCities.get("provinces"));
        provinceCodeArray = reflectArray(provinceCities.get("provcodes"));

    }

    /**
     * Reads the private field "str" of the plist object by reflection and splits its text on
     * commas, so "a,b,c" becomes a three-item modifiable list. A reflection failure is printed and
     * leaves str null.
     */
    private ArrayList<String> reflectArray(PListObject pListObject) {
        Stringer str = null;
        try {
            Field declaredField = pListObject.getClass().getDeclaredField("str");
            declaredField.setAccessible(true);
            str = (Stringer) declaredField.get(pListObject);
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        return new ArrayList<String>(Arrays.asList(str.getBuilder().toString().split(",")));
    }

    @Override
    public void onClick(View v) {
        // Back and cancel behave the same. In the confirm case, each break that follows a failed
        // check leaves the activity open for correction.
        switch (v.getId()) {
            case R.id.back: {
                setResult(RESULT_CANCELED);
                finish();
            }
            break;
            case R.id.cancel_btn: {
                setResult(RESULT_CANCELED);
                finish();
            }
            break;
            case R.id.confirm_btn: {
                String tName = target_name_et.getText().toString().trim();
                // After trimming, the name must be 1 to 16 characters long.
                if (tName.length() > 16 || "".equals(tName)) {
                    ShowToastCenterUtil.showToast(AddressEditActivity.this,
                            getString(R.string.target_name_toolong));
                    break;
                }
                String phone = phonenum_et.getText().toString().trim();
                if (!phone.matches(telExp)) {
                    ShowToastCenterUtil.showToast(AddressEditActivity.this, getString(R.string.phonenum_et_hint));
                    break;
                }
                String detail = detail_et.getText().toString().trim();
                // After trimming, the detail must be 1 to 50 characters long.
                if (detail.length() > 50 || "".equals(detail)) {
                    ShowToastCenterUtil.showToast(AddressEditActivity.this, getString(R.string.detail_toolong));
                    break;
                }
                // Province and city must both have a name before saving.
                if ("".equals(pName)) {
                    ShowToastCenterUtil.showToast(AddressEditActivity.this, getString(R.string.nop));
                    break;
                }
                if ("".equals(cName)) {
                    ShowToastCenterUtil.showToast(AddressEditActivity.this, getString(R.string.noc));
                    break;
                }
                // Fills the same object taken from the stored user, or the empty one made in
                // initViews, and then returns it in the result intent.
                addressInfo.setName(tName);
                addressInfo.setSex(genderCode + "");
                addressInfo.setDeliveryPhone(phone);
                // Built in the comma form that initAddressInfo splits when the screen is opened
                // again.
                addressInfo.setRegionCode(pCode + "," + cCode);
                addressInfo.setRegionName(pName + "," + cName);
                addressInfo.setAddressDetail(detail);
                addressInfo.setUserId(userInfo.getData().getUserId());
                Intent intent = new Intent();
                intent.putExtra(AddressBundle, addressInfo);
                setResult(RESULT_OK, intent);
                finish();

            }
            break;

            default:
                break;
        }

    }

    @Override
    protected boolean initViews() {

        View back = findViewById(R.id.back);
        back.setOnClickListener(this);

        target_name_et = (EditText) findViewById(R.id.target_name_et);
        phonenum_et = (EditText) findViewById(R.id.phonenum_et);
        detail_et = (EditText) findViewById(R.id.detail_et);

        male_cb = (RadioButton) findViewById(R.id.male_cb);
        male_cb.setOnCheckedChangeListener(this);
        female_cb = (RadioButton) findViewById(R.id.female_cb);
        female_cb.setOnCheckedChangeListener(this);

        province_sp = (Spinner) findViewById(R.id.province_sp);
        // Uses the list filled by readPlist, so readPlist must already have run.
        provinceAdapter = new ArrayAdapter<String>(this, R.layout.arrayadapter_item, provinceNameArray);
        province_sp.setAdapter(provinceAdapter);
        city_sp = (Spinner) findViewById(R.id.city_sp);

        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
        // A stored address is prefilled. Otherwise a fresh AddressInfo is created so that confirm
        // always has an object to fill.
        if (addressInfo != null) {
            initAddressInfo(addressInfo);
        }
        if (addressInfo == null) {
            addressInfo = new AddressInfo();
        }

        // Registered after prefilling; initing absorbs the first selection callback of a prefilled
        // province.
        province_sp.setOnItemSelectedListener(this);

        // onCreate does not use this return value.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (initing) {
            initing = false; // 跳过由initAddressInfo设置选中项引发的一次选择事件
        } else {
            // Choosing a province reloads both city lists and replaces the city adapter. cCode and
            // cName change only when the city spinner reports a selection.
            if (parent == province_sp) {
                pCode = provinceCodeArray.get(position);
                pName = provinceNameArray.get(position);
                cityNameArray = reflectArray(provinceCities.get("prov" + pCode));
                cityCodeArray = reflectArray(provinceCities.get("code" + pCode));
                ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this, R.layout.arrayadapter_item,
                        cityNameArray);
                city_sp.setAdapter(cityAdapter);
                city_sp.setOnItemSelectedListener(this);
            }
            if (parent == city_sp) {
                cCode = cityCodeArray.get(position);
                cName = cityNameArray.get(position);

            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the checked event updates the code. The matching unchecked event from the other
        // button is ignored, so genderCode always follows the checked button.
        if (buttonView == male_cb) {
            if (isChecked) {
                genderCode = 1; // 男
            }
        } else if (buttonView == female_cb) {
            if (isChecked) {
                genderCode = 2; // 女
            }
        }
    }

}

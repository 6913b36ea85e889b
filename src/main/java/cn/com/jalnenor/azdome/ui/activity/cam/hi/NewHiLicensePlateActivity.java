/*
 * Edits a text camera setting, sends it to the camera under the key "CAR_NUM", and returns the
 * value to the caller. The start value comes from the extra "arg_key_hi_setting_value".
 * currentValue holds the last value the camera accepted. The back view, the hardware back key and
 * a successful save all go through returnResult, which sends currentValue with result code 1. A
 * save is sent only when the input is at most 10 characters.
 */
package cn.com.jalnenor.azdome.ui.activity.cam.hi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.network.ResultCallback;
import cn.com.jalnenor.azdome.network.CamCommandClient;
import cn.com.library.base.activity.BaseCompatActivity;
import cn.com.library.utils.ToastUtil;

import com.blankj.utilcode.util.a;
import com.gyf.barlibrary.ImmersionBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewHiLicensePlateActivity extends BaseCompatActivity {

    @BindView(R.id.edit_text)
    TextView edit_text;
    @BindView(R.id.input_edit)
    EditText input_edit;

    /**
     * Starts as the literal text "null" and is replaced by the launch extra. After that it changes
     * only when the camera answers "Success".
     */
    private String currentValue = "null";


    @Override
    protected int getLayoutId() {

        return R.layout.activity_hi_car;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            currentValue = intent.getStringExtra("arg_key_hi_setting_value");
        }
        // Rejects input containing special characters
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            String specialChars = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？_]";
            Pattern pattern = Pattern.compile(specialChars);
            Matcher matcher = pattern.matcher(source.toString());
            if (matcher.find())
                return "";
            else
                return null;
        };

        // The text is set before the filter is attached, so the start value is not checked against
        // the character list.
        input_edit.setText(currentValue);
        input_edit.setFilters(new InputFilter[]{filter});
        // The filter does not limit length, so the text can exceed 10. The counter stays live and
        // turns the ic_editt_bar color once the length passes 10; for example, 11 characters shows
        // "11/10".
        edit_text.setText(currentValue.length() + "/10");
        input_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edit_text.setText(s.length() + "/10");
                if (s.length() > 10) {
                    edit_text.setTextColor(getResources().getColor(R.color.ic_editt_bar));
                } else {
                    edit_text.setTextColor(getResources().getColor(R.color.ic_bg_view));
                }
            }
        });

    }

    @OnClick({R.id.ijk_back, R.id.ijk_settings})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ijk_back:
                returnResult(currentValue);
                break;
            case R.id.ijk_settings:
                a.a(this);
                // Over 10 characters, no request is sent and the field shows an error instead.
                if (input_edit.getText().length() <= 10) {
                    new CamCommandClient().setParameter("CAR_NUM", input_edit.getText().toString(), new ResultCallback<String>() {
                        @Override
                        protected void onSuccess(String response) {
                            // Only a reply containing "Success" updates currentValue and closes
                            // the screen. A reply containing "5555" shows "not supported". Any
                            // other reply changes nothing and the screen stays open.
                            if (response.contains("Success")) {
                                currentValue = input_edit.getText().toString();
                                returnResult(currentValue);
                                ToastUtil.show(getResources().getString(R.string.note_settings_done));
                            } else if (response.contains("5555")) {
                                ToastUtil.show(getResources().getString(R.string.note_not_support));
                            }

                        }

                        @Override
                        protected void onError(Throwable e) {
                            // On a transport error the toast shows the exception text, and
                            // currentValue keeps its previous value.
                            ToastUtil.show(e.toString());
                        }
                    });
                } else {
                    input_edit.setError(getResources().getString(R.string.album_note));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // returnResult already finishes the activity. Returning false without calling super skips
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult(currentValue);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every exit path ends here, so the caller always gets result code 1 and a value under
     * "arg_key_hi_setting_result".
     */
    private void returnResult(String value) {
        Intent intent = new Intent();
        intent.putExtra("arg_key_hi_setting_result", value);
        setResult(1, intent);
        finish();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.ic_toolbar_)
                .init();
    }
}

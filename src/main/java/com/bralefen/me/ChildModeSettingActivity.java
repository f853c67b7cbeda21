/*
 * Shows one switch bound to the child-mode flag. It opens checked from
 * PreferenceManagerLite.isChildMode() and writes each toggle straight back under the "child_mode"
 * key, with no save button or confirmation.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.bralefen.base.BaseActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.kailin.yohoo.R;

/**
 * Turns child (teenager) mode on or off.
 */
public class ChildModeSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.me_child_mode_title);
        Switch toggle = new Switch(this);
        toggle.setText(R.string.me_child_mode_switch);
        // Set before the listener is attached, so loading the stored value does not fire a write
        // of that same value.
        toggle.setChecked(PreferenceManagerLite.isChildMode());
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                PreferenceManagerLite.setBoolean("child_mode", checked);
            }
        });
        setContentView(toggle);
    }
}

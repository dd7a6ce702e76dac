/*
 * A checkable bar that pairs a status label with a Switch, where clicking anywhere on the inflated
 * row toggles it and moving the switch itself also goes through setChecked. setChecked is the one
 * place that stores the state, refreshes the label and switch, and tells the listener, with a
 * dispatching flag stopping nested notifications. The checked state is saved across instance-state
 * round trips inside a Bundle alongside the parent's own state.
 */
package moe.shizuku.redirectstorage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import moe.shizuku.redirectstorage.R;

public class SwitchBar extends FrameLayout implements Checkable {

    private TextView statusText;
    private Switch toggleSwitch;

    private String checkedText;
    private String uncheckedText;

    private OnCheckedChangeListener listener = null;

    private boolean checked = false;
    private boolean dispatching = false;

    public SwitchBar(Context context) {
        this(context, null);
    }

    public SwitchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // With no attributes both texts stay null, so the label is set to null text in either
        // state.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchBar, defStyle, 0);
            // index 1: text shown when checked, index 0: text shown when unchecked
            checkedText = a.getString(1);
            uncheckedText = a.getString(0);
            a.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // The row is inflated unattached and then added with match-parent width (-1) and
        // wrap-content height (-2).
        View view = inflater.inflate(R.layout.switch_bar_widget_layout, this, false);
        statusText = (TextView) view.findViewById(R.id.toggleStatusText);
        toggleSwitch = (Switch) view.findViewById(R.id.toggleSwitch);
        addView(view, new FrameLayout.LayoutParams(-1, -2));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBarClicked(v);
            }
        });
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onSwitchCheckedChanged(buttonView, isChecked);
            }
        });
        // Runs only after both child views are found; called any earlier, updateView would return
        // at its null check.
        updateView();
    }

    final void onBarClicked(View v) {
        toggle();
    }

    final void onSwitchCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setChecked(isChecked);
    }

    @Override
    public void setChecked(boolean checked) {
        // This early return ends the loop through the switch: a bar click moving false to true
        // calls updateView, which sets the switch to true, whose listener calls setChecked(true)
        // again and stops here.
        if (this.checked == checked) return;
        this.checked = checked;

        updateView();

        // If the listener itself calls setChecked with a new value, the state and views update,
        // but the listener is not called again for that nested change.
        if (dispatching) {
            return;
        }

        dispatching = true;
        if (listener != null) {
            listener.onCheckedChanged(this, this.checked);
        }
        dispatching = false;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private void updateView() {
        if (statusText == null || toggleSwitch == null) return;

        statusText.setText(checked ? checkedText : uncheckedText);
        toggleSwitch.setChecked(checked);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("moe.shizuku.redirectstorage.superStates", super.onSaveInstanceState());
        bundle.putBoolean("moe.shizuku.redirectstorage.isChecked", checked);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            Parcelable superState = bundle.getParcelable("moe.shizuku.redirectstorage.superStates");
            super.onRestoreInstanceState(superState);
            // Goes through setChecked, so the listener fires when the restored value differs from
            // the current one.
            setChecked(bundle.getBoolean("moe.shizuku.redirectstorage.isChecked"));
        } else {
            // States not wrapped in a Bundle are passed to the parent unchanged, leaving the
            // checked state as it is.
            super.onRestoreInstanceState(state);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchBar switchBar, boolean isChecked);
    }

}
